package tv.athena.klog.api

/**
 * KLog under the short name part of the tree calls: a = info, b = verbose, c = debug, d = warn,
 * a(tag, format, error, args) = error.
 */
object a {
    @JvmStatic
    fun a(tag: String, message: String) = KLog.info(tag, message)

    @JvmStatic
    fun a(tag: String, message: () -> Any?) = KLog.info(tag, message)

    @JvmStatic
    fun a(tag: String, format: String, error: Throwable?, vararg args: Any?) = KLog.error(tag, format, error, *args)

    @JvmStatic
    fun b(tag: String, message: String) = KLog.verbose(tag, message)

    @JvmStatic
    fun c(tag: String, message: String) = KLog.debug(tag, message)

    @JvmStatic
    fun d(tag: String, message: String) = KLog.warn(tag, message)
}
