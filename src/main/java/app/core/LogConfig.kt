package app.core

import tv.athena.klog.api.LogLevel

/**
 * The level below which LogImpl drops verbose, debug and info lines (LogLevel values).
 */
class LogConfig private constructor() {
    private var logLevel = LogLevel.VERBOSE

    fun level(): Int = logLevel

    companion object {
        @JvmStatic
        val instance = LogConfig()
    }
}
