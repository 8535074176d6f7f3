/*
 * Declares a Retrofit POST call that sends a caller-built body of client information and emits the
 * response wrapped in CommonModel.
 */
package app.core

import com.quaredex.http.CommonModel
import com.pelvoro.app.main.models.ReportClientInfo
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface ReportClientInfoApi{

    /*
     * 上报客户端信息
     */

    @POST("/clientInfo/report")
    fun postClientInfo(@Body body: RequestBody): Observable<CommonModel<ReportClientInfo>>
}
