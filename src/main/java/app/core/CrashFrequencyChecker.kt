/*
 * Keeps a sliding-window count of recent crashes, stored only in CrashPref. Recording a crash
 * first drops timestamps older than 150000 ms and then appends the current time. The check reports
 * frequent crashing when three or more timestamps remain. Each call reads a fresh list, edits it
 * and writes it back, except the check, which never writes.
 */
package app.core

internal object CrashFrequencyChecker {

    /**
     * Window in milliseconds, 150000 ms being 2.5 minutes.
     */
    private const val frequencyTime: Long = 150000
    private const val frequencyCount: Long = 3

    fun addCrashCountRecord() {
        val crashTimes = CrashPref.getCrashTimeStamps()
        val now = System.currentTimeMillis()
        deleteExpiredRecord(crashTimes, now, frequencyTime)
        crashTimes.add(now)
        CrashPref.putCrashTimeStamps(crashTimes)
    }

    fun decreaseCrashCount() {
        val crashTimes = CrashPref.getCrashTimeStamps()
        if (crashTimes.isNotEmpty()) {
            // Index 0 is the earliest appended record; expired entries are not pruned first.
            crashTimes.removeAt(0)
        }
        CrashPref.putCrashTimeStamps(crashTimes)
    }

    private fun deleteExpiredRecord(times: MutableList<Long>, nowTime: Long, expiredTime: Long) {
        val toDelete = ArrayList<Long>()
        for (state in times) {
            // Strictly greater, so a stamp exactly 150000 ms old is kept; with now 200000, stamp
            // 40000 (age 160000) goes and 60000 (age 140000) stays.
            if (nowTime - state > expiredTime) {
                toDelete.add(state)
            }
        }
        times.removeAll(toDelete)
    }

    /**
     * 用于返回是否是崩溃频繁
     *
     * @return true，则表示频繁，否则为false
     */
    fun crashFrequencyCheck(): Boolean {
        val crashTimes = CrashPref.getCrashTimeStamps()
        val now = System.currentTimeMillis()
        // Pruning here is in memory only. Example: stamps 10 s, 60 s and 200 s old leave two, and
        // 2 < 3 gives false.
        deleteExpiredRecord(crashTimes, now, frequencyTime)
        return crashTimes.size >= frequencyCount
    }
}
