package app.core

import com.quaredex.http.BaseHttpRepository
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Reports the client's info (a JSON object, such as the device id) to the app server, in the
 * background; the answer is only logged.
 */
object ReportClientInfoRepository : BaseHttpRepository<ReportClientInfoApi>() {
    private const val TAG = "ReportClientInfoRepository"

    override fun getProductHost(): String = "https://dynamic.appservice.example/"

    override fun getTestHost(): String = "http://dynamic-test.appservice.example/"

    fun createService(reportValue: String) {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reportValue)
        getService().postClientInfo(body)
            .subscribeOn(Schedulers.io())
            .subscribe({ Logger.info(TAG, "client info reported: ${it.code} ${it.message}") },
                { Logger.error(TAG, "client info report failed: $it") })
    }
}
