/*
 * Wraps an OkHttp request body so that the bytes it writes during upload are reported to an
 * optional progress listener. writeTo sends the wrapped body's output through a counting
 * ForwardingSink with a buffer on top of the given sink, then flushes that buffer. Content type
 * and length are taken unchanged from the wrapped body.
 */
package tv.athena.http

import android.util.Log
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer
import tv.athena.http.api.callback.IProgressListener
import java.io.IOException

/**
 *
 * 封装带了进度回调的 RequestBody
 *
 */
internal class ProgressRequestBody constructor(
    var requestBody: RequestBody,
    var callback: IProgressListener?
) : RequestBody() {

    private var bufferedSink: BufferedSink? = null

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // Each call wraps its own sink, so a retried request writes to the new one and counts from 0.
        bufferedSink = wrapSink(sink).buffer()
        requestBody.writeTo(bufferedSink!!)
        // Without this flush, bytes still held in the buffer would not reach the real sink before
        // writeTo returns.
        bufferedSink?.flush()
    }

    @Throws(IOException::class)
    override fun contentLength(): Long {
        return requestBody.contentLength()
    }

    //包装Sink "记录"写入的字节数
    private fun wrapSink(sink: Sink): Sink {
        return object : ForwardingSink(sink) {
            internal var bytesWritten: Long = 0
            internal var totalLength = 0L

            @Throws(IOException::class)
            override fun write(source: Buffer, byteCount: Long) {
                // Bytes are passed on before they are counted. For example, a 20000-byte body
                // written in chunks of 8192, 8192 and 3616 bytes reports (20000, 8192), (20000,
                // 16384) and then (20000, 20000).
                super.write(source, byteCount)
                // The total is read on the first write. A value of 0 is read again on every write,
                // and -1 is passed to the listener unchanged.
                if (totalLength == 0L) {
                    totalLength = contentLength()
                    Log.d("ProgressRequestBody", "ProgressRequestBody contentLength : ${totalLength}")
                }
                //增加当前写入的字节数
                bytesWritten += byteCount
                //回调
                callback?.onProgress(totalLength, bytesWritten)
            }
        }
    }

}
