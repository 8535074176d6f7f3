package app.core

import com.quaredex.http.BaseHttpRepository
import com.quaredex.http.CommonModel
import com.pelvoro.app.utils.update.VersionInfo
import io.reactivex.Observable

object AppVersionDataResposity: BaseHttpRepository<IVersionDataApi>() {
    override val productHost: String
        get() {
            return "https://dynamic-test.service.example/"
        }

    override val testHost: String
        get() {
            return "https://dynamic.service.example/"
        }
    fun getGamePkgData(): Observable<CommonModel<VersionInfo>> {
       // Version info is requested by this app's own package name.
       return getService().getVersionInfo(BasicConfig.getInstance().appContext.packageName)
    }
}
