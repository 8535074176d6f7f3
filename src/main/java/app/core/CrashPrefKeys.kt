/*
 * Names the preferences file and the key for crash timestamps.
 */
package app.core

internal object CrashPrefKeys {
    const val PREF_NAME = "CrashPref"

    /** 存储发生crash的时间 */
    const val CRASH_TIME_KEY = "crash_time_info"
}
