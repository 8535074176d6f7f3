package tv.athena.klog.api

/**
 * The log level values that LogConfig and LogImpl compare and LogWriter writes.
 */
object LogLevel {
    const val VERBOSE = 0
    const val DEBUG = 1
    const val INFO = 2
    const val WARN = 3
    const val ERROR = 4
}
