package app.core

/**
 * Counts of the framework's events (share, third-party sign-in, the HTTP client's return codes) by their statistics code, through
 * the statistics SDK.
 */
object EventReporter {

    @JvmStatic
    fun report(scode: Int, uri: String, countName: String, count: Int) {
        reportEvent(scode, uri, countName, count.toLong())
    }

    /** A request's return code and how long it took (ms), by the statistics code of the app's requests. */
    @JvmStatic
    fun report(scode: Int, uri: String, timeConsumption: Long, code: String) {
        AnalyticsReporter.reportEvent(0, uri, code, mapOf("scode" to scode, "cost" to timeConsumption))
    }

    @JvmStatic
    fun reportEvent(scode: Int, uri: String, countName: String, count: Long) {
        AnalyticsReporter.reportEvent(0, uri, countName, mapOf("scode" to scode, "count" to count))
    }
}
