/*
 * Retrofit interface that fetches the game package config file as a raw, unparsed response.
 */
package app.core

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET

interface GamePkgApi {
    //此处的路径是文件相对在BASE_URL上的数据路径
    @GET("gamepkg/pkgname.cfg")
    fun downloadGamePkgFile(): Observable<Response<ResponseBody>>

}
