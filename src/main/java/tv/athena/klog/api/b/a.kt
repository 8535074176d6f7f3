package tv.athena.klog.api.b

/**
 * The log level values under their short names: a = verbose, b = debug, c = info (warn and error
 * follow as 3 and 4).
 */
object a {
    @JvmStatic
    fun a() = 0

    @JvmStatic
    fun b() = 1

    @JvmStatic
    fun c() = 2
}
