/*
 * Retrofit endpoint that requests new version info for an appId, wrapped in CommonModel.
 */
package app.core

import com.quaredex.http.CommonModel
import com.pelvoro.app.utils.update.VersionInfo
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface VersionApi {
    /**
     * 获取新版本信息
     */
    @GET("/version/getNew")
    fun getVersionInfo(@Query("appId") appId: String): Observable<CommonModel<VersionInfo>>
}
