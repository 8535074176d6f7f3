package tv.athena.klog.api

import java.io.File

/**
 * The log files, reached through Axis: feedback and crash reports flush them and attach them.
 */
interface ILogService {
    /**
     * Writes what the writer thread still holds to the files; returns once it is on disk.
     */
    fun flush()

    /**
     * The files in the app's log folder, newest first; null when there is no folder.
     */
    fun getLogFiles(): Array<File>?
}
