package tv.athena.filetransfer

import android.content.ComponentName
import android.content.Intent
import app.core.Axis
import app.core.FrameworkTestSupport
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.FileTransferRoute
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.api.IFileTransferService
import tv.athena.filetransfer.api.Multipart
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.filetransfer.impl.service.FileTransferProcess

@RunWith(RobolectricTestRunner::class)
class FileTransferServiceTest {
    private val data = File("stubs/standin/data/files/script-pack.txt").readBytes()
    private lateinit var dir: File
    private lateinit var service: IFileTransferService

    private class Events : IFileTransferCallback {
        val seen = mutableListOf<String>()
        var percent = 0
        override fun onCanceled() { seen.add("canceled") }
        override fun onPaused() { seen.add("paused") }
        override fun onProgressChange(percent: Int) { this.percent = percent }
        override fun onFailure(result: String) { seen.add("failure $result") }
        override fun onComplete(result: String) { seen.add("complete $result") }
    }

    @Before
    fun setUp() {
        val app = FrameworkTestSupport.start()
        dir = File(app.filesDir, "downloads")
        // the host binds no service by itself: hand it the transfer service's binder
        val process = Robolectric.buildService(FileTransferProcess::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FileTransferProcess::class.java), process.onBind(Intent()))
        service = Axis.getService(IFileTransferService::class.java)!!
    }

    @Test
    fun downloadLandsInTheFileAndUploadArrives() {
        val download = Events()
        service.download(DownloadInfo("http://files.example/files/script-pack.txt", dir.path, "pack.txt"), download)
        FrameworkTestSupport.waitFor { download.seen.isNotEmpty() }
        assertEquals(listOf("complete ${dir.path}/pack.txt"), download.seen)
        assertArrayEquals(data, File(dir, "pack.txt").readBytes())

        val upload = Events()
        val parts = listOf(Multipart(File(dir, "pack.txt").path, "pack.txt", "text/plain", "file"))
        service.upload(UploadInfo("http://files.example/files/upload", parts, hashMapOf("nyy" to "1"), null), upload)
        FrameworkTestSupport.waitFor { upload.seen.isNotEmpty() }
        assertTrue(upload.seen[0], upload.seen[0].startsWith("complete {\"files\":[{\"name\":\"file\",\"fileName\":\"pack.txt\""))
        assertArrayEquals(data, FileTransferRoute.uploads.last().data)
    }

    @Test
    fun pausedDownloadContinuesToTheWholeFile() {
        val url = "http://files.example/files/script-pack.txt?pace=40"
        val events = Events()
        service.download(DownloadInfo(url, dir.path, "paused.txt"), events)
        // paused while its bytes arrive (a pause before the request is written leaves OkHttp 3.14's
        // pool a closed connection that the next call retries on without end)
        FrameworkTestSupport.waitFor { events.percent > 0 }
        service.pauseTask(url)
        FrameworkTestSupport.waitFor { events.seen.isNotEmpty() }
        assertEquals(listOf("paused"), events.seen)
        assertFalse(File(dir, "paused.txt").exists())

        service.continueTask(url, events)
        FrameworkTestSupport.waitFor { events.seen.size > 1 }
        assertEquals("complete ${dir.path}/paused.txt", events.seen[1])
        assertArrayEquals(data, File(dir, "paused.txt").readBytes())
    }

    @Test
    fun canceledDownloadLeavesNoFile() {
        val url = "http://files.example/files/script-pack.txt?pace=40"
        val events = Events()
        service.download(DownloadInfo(url, dir.path, "canceled.txt"), events)
        Thread.sleep(100)
        service.cancelTask(url)
        FrameworkTestSupport.waitFor { events.seen.isNotEmpty() }
        assertEquals(listOf("canceled"), events.seen)
        assertFalse(File(dir, "canceled.txt").exists() || File(dir, "canceled.txt.tmp").exists())
    }

    @Test
    fun missingFileFailsWithItsStatus() {
        val events = Events()
        service.download(DownloadInfo("http://files.example/files/none.txt", dir.path, "none.txt"), events)
        FrameworkTestSupport.waitFor { events.seen.isNotEmpty() }
        assertEquals(listOf("failure HTTP ERROR CODE 404"), events.seen)
    }
}
