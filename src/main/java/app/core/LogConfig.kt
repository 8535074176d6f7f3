package app.core

/**
 * The level below which LogImpl drops verbose, debug and info lines (tv.athena.klog.api.b.a values).
 */
class LogConfig private constructor() {
    private var logLevel = tv.athena.klog.api.b.a.a()

    fun level(): Int = logLevel

    companion object {
        @JvmStatic
        val instance = LogConfig()
    }
}
