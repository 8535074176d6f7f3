/*
 * Declares the HTTP calls for transfers, which IHttpService turns into requests: a plain GET for a
 * whole download, a GET with a Range header for resuming, and a multipart POST for uploads.
 */
package app.core

import java.io.InputStream
import tv.athena.http.api.IRequest
import tv.athena.http.api.IUpLoadRequest
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.PartList
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParamMap
import tv.athena.http.api.annotations.Url

//网络请求的service接口

interface FileTransferApi {

    @Get
    fun downloadFile(@Url url: String): IRequest<InputStream>

    @Get
    fun downloadContinueFile(@Url url: String, @Header(key = "Range") range: String): IRequest<InputStream>

    @Post
    fun uploadFile(@Url url: String, @PartList file: List<tv.athena.http.api.MultipartFile>, @PostParamMap param: HashMap<String, String>): IUpLoadRequest<String>
}
