/*
 * Declares a Retrofit GET call for the forced-update version data, sent with user, time, nounce
 * and productId query values.
 */
package app.core

import com.pelvoro.app.main.models.ForceVersion
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface ForceVersionApi {
    /**
     * 获取强制更新的版本号
     */

    @GET("/api/1/forceversion/getAll")
    fun getForceVersion(@Query("user") u: String, @Query("time") t: String,
                        @Query("nounce") n: String, @Query("productId") pi: String):
            Observable<ForceVersion>
}
