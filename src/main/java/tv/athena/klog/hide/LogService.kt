package tv.athena.klog.hide

import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import tv.athena.klog.api.IKLogFlush
import tv.athena.klog.api.ILogService
import tv.athena.klog.hide.writer.LogWriter

class LogService : ILogService {

    override fun flush() {
        val done = CountDownLatch(1)
        LogWriter.flush(object : IKLogFlush {
            override fun callback(finish: Boolean) {
                done.countDown()
            }
        })
        done.await(3, TimeUnit.SECONDS)
    }

    override fun getLogFiles(): Array<File>? {
        val files = File(LogWriter.logDir()).listFiles { file -> file.isFile } ?: return null
        return files.sortedByDescending { it.lastModified() }.toTypedArray()
    }
}
