/*
 * Formats strings with String.format, skipping formatting when no arguments are given and
 * returning the pattern unchanged on any exception.
 */
package app.core

/**
 * 字符串格式化 核心
 */
@JvmName("formatCompatOf")
fun formatCompat(format: String, vararg args: Any?): String = format.formatCompat(*args)

fun String.formatCompat(vararg args: Any?): String {
    try {
        return if (args.isNotEmpty()) String.format(this, *args) else this
    } catch (e: Exception) {
        // 格式化失败时返回原字符串
    }
    return this
}
