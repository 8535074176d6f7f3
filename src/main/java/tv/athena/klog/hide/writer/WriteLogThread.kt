/*
 * Runs on its own foreground-priority thread and drains a shared queue of BundleMessage commands,
 * sending each one to FileLog according to its what code. While the queue is empty it waits on
 * LogWriter.notEmpty, so producers must add messages under LogWriter.lock and signal that
 * condition.
 */
package tv.athena.klog.hide.writer

import android.os.Process
import android.util.Log
import java.util.Queue
import kotlin.concurrent.withLock
import tv.athena.klog.api.KLog
import app.core.BundleMessage
import tv.athena.util.kotlin.TAG

internal class WriteLogThread(private val mQueue: Queue<BundleMessage>) : Thread() {

    val TAG = "WriteLogThread"

    override fun run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND)
        while (true) {
            try {
                while (true) {
                    LogWriter.lock.withLock {
                        try {
                            if (mQueue.isEmpty()) {
                                // await gives up the lock while waiting. Because this is an if and
                                // not a loop, a spurious wakeup just polls null and goes round
                                // again.
                                LogWriter.notEmpty.await()
                            }
                            mQueue.poll()?.run {
                                handleMessage(this)
                            }
                        } catch (e: Exception) {
                            // A failure in one message is logged, and the loop moves on to the
                            // next.
                            KLog.d(TAG, e.message ?: "")
                        }
                    }
                }
            } catch (e: Exception) {
                Log.i(TAG(), "handleMessage exception:${e.message}")
            }
        }
    }

    fun handleMessage(msg: BundleMessage?) {
        when (msg?.what) {
            1 -> {
                FileLog.open(msg.logDir, msg.mmapDir, msg.namePrefix, msg.level, 0)
            }

            2 -> {
                FileLog.flush(true)
                // The callback runs only after the flush call returns, and it always reports true.
                msg.flushCallback?.callback(true)
            }

            3 -> {
                FileLog.close()
            }

            4 -> {
                FileLog.level(msg.level)
            }

            5 -> {
                // The maximum file size is carried in the tid field.
                FileLog.fileMaxSize(msg.tid)
            }

            6 -> {
                FileLog.useConsoleLog(msg.use)
            }

            7 -> {
                FileLog.logWrite(
                    msg.level,
                    msg.fileName,
                    msg.funcName,
                    msg.tag,
                    msg.line,
                    msg.size,
                    msg.mid,
                    msg.pid,
                    msg.msg
                )
            }

            else -> {}
        }

        // The message is recycled after every code, unknown ones included; a null message is
        // skipped.
        msg?.recycleUnchecked()
    }

    private fun init() {}
}
