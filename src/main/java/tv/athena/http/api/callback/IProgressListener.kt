package tv.athena.http.api.callback

/**
 * Told the bytes of a request body written so far.
 */
interface IProgressListener {
    fun onProgress(total: Long, current: Long)
}
