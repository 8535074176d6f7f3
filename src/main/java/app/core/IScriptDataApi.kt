package app.core

import com.quaredex.http.CommonModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 脚本相关web api
 */
interface IScriptDataApi {

    /**
     * 脚本使用统计
     */
    @FormUrlEncoded
    @POST("/pelvoRo/script/use")
    fun postUsing(@Field("data") data: String): Observable<CommonModel<String>>

    /**
     * 观察脚本使用统计数量
     */
    @GET("/pelvoRo/script/stat")
    fun getUsingCount(@Query("id") id: String): Observable<CommonModel<Long>>
}
