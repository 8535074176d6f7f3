/*
 * Stores crash timestamps as one comma-separated string of milliseconds, such as "1000,2000", in a
 * private preferences file. Each read rebuilds a new mutable list.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import tv.athena.util.AppContext

internal object CrashPref {
    private var prefs: SharedPreferences? = null

    private fun getSharedPrefs(): SharedPreferences {
        if (null == prefs) {
            val appContext = AppContext.getContext()
            // If the context is null, prefs stays null and the !! below throws
            // NullPointerException.
            prefs = appContext?.getSharedPreferences(CrashPrefKeys.PREF_NAME, Context.MODE_PRIVATE)
        }
        return prefs!!
    }

    fun getCrashTimeStamps(): MutableList<Long> {
        val timesStr = getSharedPrefs().getString(CrashPrefKeys.CRASH_TIME_KEY, "")
        return if (TextUtils.isEmpty(timesStr)) {
            ArrayList<Long>()
        } else {
            // dropLastWhile discards empty trailing pieces; a non-numeric piece makes toLong throw
            // NumberFormatException.
            timesStr.split(",").dropLastWhile { it.isEmpty() }.map { it.toLong() }.toMutableList()
        }
    }

    fun putCrashTimeStamps(times: List<Long>) {
        val stringBuilder = StringBuilder()
        for (time in times) {
            // Commas go only between values, and an empty list is stored as "", which reads back
            // as an empty list.
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append(",")
            }
            stringBuilder.append(time)
        }
        // apply writes asynchronously.
        getSharedPrefs().edit().putString(CrashPrefKeys.CRASH_TIME_KEY, stringBuilder.toString()).apply()
    }
}
