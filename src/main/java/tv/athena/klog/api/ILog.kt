package tv.athena.klog.api

/**
 * What KLog writes through: LogImpl prints to the console in debug builds and hands each line to the
 * log writer.
 */
interface ILog {
    fun v(tag: String, message: () -> Any?)
    fun v(tag: String, format: String, vararg args: Any?)
    fun i(tag: String, message: () -> Any?)
    fun i(tag: String, format: String, vararg args: Any?)
    fun d(tag: String, message: () -> Any?)
    fun d(tag: String, format: String, vararg args: Any?)
    fun w(tag: String, message: () -> Any?)
    fun w(tag: String, format: String, vararg args: Any?)
    fun e(tag: String, message: () -> Any?, error: Throwable?)
    fun e(tag: String, format: String, error: Throwable?, vararg args: Any?)
}
