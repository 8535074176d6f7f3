package tv.athena.crash.api

/**
 * Told of each crash (its report id and the exception) before the report is written.
 */
interface ICrashCallback {
    fun crashGenerated(crashId: String, error: Throwable)
}
