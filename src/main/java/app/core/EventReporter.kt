package app.core

/**
 * Counts of the framework's events (share, third-party sign-in) by their statistics code, through
 * the statistics SDK.
 */
object EventReporter {

    @JvmStatic
    fun report(scode: Int, uri: String, countName: String, count: Int) {
        reportEvent(scode, uri, countName, count.toLong())
    }

    @JvmStatic
    fun reportEvent(scode: Int, uri: String, countName: String, count: Long) {
        AnalyticsReporter.reportEvent(0, uri, countName, mapOf("scode" to scode, "count" to count))
    }
}
