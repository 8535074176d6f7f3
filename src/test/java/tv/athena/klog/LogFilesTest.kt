package tv.athena.klog

import app.core.Axis
import app.core.FrameworkTestSupport
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog

@RunWith(RobolectricTestRunner::class)
class LogFilesTest {
    @Test
    fun linesLoggedThroughKLogAreInTheListedLogFiles() {
        FrameworkTestSupport.start()
        KLog.info("LogFilesTest", "config %s loaded", "autotap")
        KLog.error("LogFilesTest", "upload failed", IllegalStateException("no network"))

        val service = Axis.getService(ILogService::class.java)!!
        service.flush()
        val text = service.getLogFiles()!!.joinToString("\n") { it.readText() }

        assertTrue(text, text.contains("I/LogFilesTest") && text.contains("config autotap loaded"))
        assertTrue(text, text.contains("E/LogFilesTest") && text.contains("IllegalStateException: no network"))
    }
}
