/*
 * Singleton HTTP repository over VersionApi that supplies production and test base hosts and
 * fetches version information for this app.
 */
package app.core

import com.quaredex.http.BaseHttpRepository
import com.quaredex.http.CommonModel
import com.pelvoro.app.utils.update.VersionInfo
import io.reactivex.Observable

object AppVersionDataResposity: BaseHttpRepository<VersionApi>() {
    override fun getProductHost(): String {
            return "https://dynamic.service.example/"
        }

    override fun getTestHost(): String {
            return "https://dynamic-test.service.example/"
        }
    /**
     * Uses the running app's package name as the lookup key; the result arrives asynchronously as
     * an Observable.
     */
    fun getGamePkgData(): Observable<CommonModel<VersionInfo>> {
       return getService().getVersionInfo(BasicConfig.getInstance().appContext.packageName)
    }
}
