package tv.athena.http

import app.core.Axis
import app.core.FileTransferApi
import app.core.FrameworkTestSupport
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.Url
import tv.athena.http.api.callback.IProgressListener
import tv.athena.httpadapter.httpExecute

@RunWith(RobolectricTestRunner::class)
class HttpServiceTest {
    private val url = "http://files.example/files/script-pack.txt"
    private val data = File("stubs/standin/data/files/script-pack.txt").readBytes()
    private lateinit var http: IHttpService

    interface BadApi {
        @Get
        fun get(@Url url: String, @Header(key = "X-Count") count: Int): IRequest<String>
    }

    @Before
    fun setUp() {
        FrameworkTestSupport.start()
        http = Axis.getService(IHttpService::class.java)!!
    }

    @Test
    fun annotatedInterfaceRequestsRunThroughCreate() {
        val api = http.create(FileTransferApi::class.java)

        val whole = api.downloadFile(url).execute()!!
        assertEquals(200, whole.getStatusCode())
        assertArrayEquals(data, whole.getResult()!!.readBytes())

        // the @Header argument goes out as the Range header
        val rest = api.downloadContinueFile(url, "bytes=6000-").execute()!!
        assertEquals(206, rest.getStatusCode())
        assertEquals(data.size - 6000, rest.getResult()!!.readBytes().size)

        assertEquals(String(data), httpExecute { this.url = this@HttpServiceTest.url }!!.getResult())
    }

    @Test
    fun multipartPartsCarryTheirNameFileNameAndTypeAndParamsGoAsFields() {
        val file = File.createTempFile("notes", ".txt").apply { writeText("a feedback log") }
        val part = tv.athena.http.api.MultipartFile("text/plain", "file", "notes.txt", file)

        val answer = http.create(FileTransferApi::class.java)
            .uploadFile("http://files.example/files/upload", listOf(part), hashMapOf("nyy" to "{}"))
            .execute()!!.getResult()!!

        assertTrue(answer, answer.contains("\"name\":\"file\",\"fileName\":\"notes.txt\",\"size\":14"))
        assertTrue(answer, answer.contains("\"fields\":{\"nyy\":\"{}\"}"))
    }

    @Test
    fun retryCountSendsAFailedRequestAgain() {
        val before = StandInServer.start().requests.count { it.endsWith("/files/missing.txt") }
        http.config().setCurrentRetryCount(2).apply()
        try {
            val response = http.create(FileTransferApi::class.java).downloadFile("http://files.example/files/missing.txt").execute()!!
            assertEquals(404, response.getStatusCode())
        } finally {
            http.config().setCurrentRetryCount(0).apply()
        }
        assertEquals(3, StandInServer.start().requests.count { it.endsWith("/files/missing.txt") } - before)
    }

    @Test
    fun aRetriedUploadWritesItsBodyAgainAndCountsItsProgressFromTheStart() {
        val file = File.createTempFile("notes", ".txt").apply { writeText("a feedback log") }
        val part = tv.athena.http.api.MultipartFile("text/plain", "file", "notes.txt", file)
        val written = CopyOnWriteArrayList<Long>()
        http.config().setCurrentRetryCount(2).apply()
        try {
            val upload = http.create(FileTransferApi::class.java).uploadFile("http://files.example/files/missing.txt", listOf(part), hashMapOf())
            upload.setProgressListener(object : IProgressListener {
                override fun onProgress(total: Long, current: Long) {
                    if (current == total) written.add(current)
                }
            })
            assertEquals(404, upload.execute()!!.getStatusCode())
        } finally {
            http.config().setCurrentRetryCount(0).apply()
        }
        assertEquals(3, written.size)
    }

    @Test(expected = IllegalArgumentException::class)
    fun headerOfAnotherTypeThanStringIsRefused() {
        http.create(BadApi::class.java).get(url, 3)
    }
}
