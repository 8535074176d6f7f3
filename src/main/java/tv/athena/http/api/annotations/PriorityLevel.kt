/*
 * Holds the integer codes that mark a network request's priority.
 */
package tv.athena.http.api.annotations

/**
 * 网络请求的优先级
 */
object PriorityLevel {
    const val HIGH = 1
    const val NORMAL = 2
}
