package tv.athena.klog.hide.writer

import android.os.Process
import app.core.BundleMessage
import app.core.LogConfig
import java.io.File
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import tv.athena.klog.api.IKLogFlush
import tv.athena.util.AppContext
import tv.athena.util.AppDirs

/**
 * Hands log lines to the writer thread, which appends them to the files in the app's log folder
 * (<app dir>/logs, the folder feedback uploads from).
 */
object LogWriter {
    val lock = ReentrantLock()
    val notEmpty: Condition = lock.newCondition()
    private val queue: Queue<BundleMessage> = LinkedList()
    private val logDir = "${AppDirs.getAppDir(AppContext.getContext())}${File.separator}logs"

    init {
        WriteLogThread(queue).apply { isDaemon = true }.start()
        post(BundleMessage.obtain().apply {
            what = 1
            logDir = this@LogWriter.logDir
            mmapDir = AppDirs.getCacheDir(AppContext.getContext()).absolutePath
            namePrefix = "logs"
            level = LogConfig.instance.level()
        })
    }

    fun logDir(): String = logDir

    fun write(level: Int, tag: String, file: String, func: String, line: Int, tid: Long, message: String) {
        post(BundleMessage.obtain().apply {
            what = 7
            this.level = level
            this.tag = tag
            fileName = file
            funcName = func
            this.line = line
            mid = tid
            pid = Process.myPid()
            msg = message
            size = message.length
        })
    }

    fun flush(callback: IKLogFlush?) {
        post(BundleMessage.obtain().apply {
            what = 2
            flushCallback = callback
        })
    }

    private fun post(message: BundleMessage) {
        lock.withLock {
            queue.add(message)
            notEmpty.signal()
        }
    }
}
