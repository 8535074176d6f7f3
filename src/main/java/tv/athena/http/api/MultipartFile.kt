package tv.athena.http.api

import java.io.File

/**
 * A file part of a multipart body: its MIME type, form field name, file name and file.
 */
class MultipartFile(
    private val mimeType: String,
    private val name: String,
    private val fileName: String?,
    private val file: File
) : IMultipartBody {
    override fun getFileName(): String? = fileName

    override fun getFile(): File = file

    override fun getName(): String = name

    override fun getMimeType(): String = mimeType
}
