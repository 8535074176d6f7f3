package com.yy.sdk.crashreport

import android.os.Looper
import app.core.Axis
import app.core.CrashLogger
import app.core.FrameworkTestSupport
import com.yy.sdk.crashreport.anr.CatonChecker
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.StandInServer
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import java.io.File

/**
 * Crash and ANR reports as the app's start sets them up (CrashReporter.init, once per process).
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class CrashReportTest {
    companion object {
        private val original = Thread.getDefaultUncaughtExceptionHandler()
        private var handedOn: Throwable? = null
        // the runtime's handler, which ends the process on a real device
        private val runtime = Thread.UncaughtExceptionHandler { _, e -> handedOn = e }

        @BeforeClass
        @JvmStatic
        fun runtimeHandler() {
            Thread.setDefaultUncaughtExceptionHandler(runtime)
        }

        @AfterClass
        @JvmStatic
        fun restore() = Thread.setDefaultUncaughtExceptionHandler(original)
    }

    private lateinit var server: StandInServer
    private val crashDB get() = File(RuntimeEnvironment.getApplication().filesDir, "CrashDB_<crash-app-id>")

    @Before
    fun setUp() {
        server = StandInServer.start()
        KLog.info("CrashReportTest", "before the crash")
        // MainApplication's CrashReporter.init -> CrashService.start ran at the sandbox's first app start;
        // the handler is JVM-wide, so it is put back over the runtime's as in one process
        start()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun crashOnTheMainThreadIsUploadedWithTheLogFilesThenHandedOn() {
        val crash = IllegalStateException("boom")
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Looper.getMainLooper().thread, crash)

        val upload = server.bodies.single { it.startsWith("/crash/upload type=crash") }
        val logs = Axis.getService(ILogService::class.java)!!.getLogFiles()!!.take(2).map { it.name }
        assertTrue(upload, logs.isNotEmpty() && logs.all { upload.contains("$it:") })
        val crashId = upload.substringAfter("crashId=").substringBefore(" ")
        assertTrue(upload, upload.contains("crash_$crashId.txt:"))
        assertSame(crash, handedOn)
        // taken with 201: the report is no longer kept, its stack file is gone
        assertEquals(0, crashDB.list()!!.size)
        assertTrue(!File(ReportUtils.getDumpDirectory(), "crash_$crashId.txt").exists())
    }

    @Test
    fun crashWhoseUploadFailedIsKeptAndSentOnTheNextStart() {
        val installed = Thread.getDefaultUncaughtExceptionHandler()
        server.stop()
        start()
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Looper.getMainLooper().thread, IllegalStateException("offline"))
        val kept = crashDB.list()!!.single().removeSuffix(".rep")
        assertTrue(File(ReportUtils.getDumpDirectory(), "crash_$kept.txt").exists())

        server = StandInServer.start()
        start()
        Thread.setDefaultUncaughtExceptionHandler(installed)

        FrameworkTestSupport.waitFor { crashDB.list()!!.isEmpty() }
        assertEquals(1, server.bodies.count { it.startsWith("/crash/upload type=crash crashId=$kept ") })
        assertTrue(!File(ReportUtils.getDumpDirectory(), "crash_$kept.txt").exists())
    }

    /** A start of the process (over the runtime's handler), as CrashService.start begins the crash SDK. */
    private fun start() = Thread.setDefaultUncaughtExceptionHandler(runtime).also { CrashReport.init(CrashReport.CrashReportBuilder().setAppId("<crash-app-id>")
        .setContext(RuntimeEnvironment.getApplication()).setLogger(CrashLogger())) }

    @Test
    fun mainThreadBlockedIsReportedAsAnAnrWithItsSamplesAndTheLogFiles() {
        // the sampler that start began samples on a background looper, which Robolectric empties after each
        // test: begun again for this one, as in a new process
        CatonChecker::class.java.getDeclaredField("s_INS").apply { isAccessible = true }.set(null, null)
        CatonChecker.getIns().start(CatonChecker.DEFAULT_SAMPLE_INTERVAL)
        // the main thread (this one) does not answer for 4 s; the detector MainApplication's start began sees it
        BlockedMainThreadShadow.blocked = true
        Thread.sleep(4000)
        BlockedMainThreadShadow.blocked = false

        FrameworkTestSupport.waitFor { server.bodies.any { it.startsWith("/crash/upload type=anr") } }
        val upload = server.bodies.single { it.startsWith("/crash/upload type=anr") }
        val crashId = upload.substringAfter("crashId=").substringBefore(" ")
        assertTrue(server.bodies.contains("/crash/report type=anr crashId=$crashId files=[]"))
        // the main thread's samples of the last 10 s, the system's message, the log files
        val samples = Regex("crash_traces.txt:(\\d+)").find(upload)!!.groupValues[1].toInt()
        assertTrue(upload, samples > 1000)
        assertTrue(upload, upload.contains("crash_$crashId.log:"))
        val logs = CrashReport.getUserLogList().map { File(it).name }
        assertTrue(upload, logs.isNotEmpty() && logs.all { upload.contains("$it:") })
        // taken: the report's own files are gone, KLog's live log files stay
        FrameworkTestSupport.waitFor { !File(ReportUtils.getDumpDirectory(), "crash_$crashId.log").exists() }
        assertTrue(CrashReport.getUserLogList().all { File(it).exists() })
    }
}
