package app.core

import com.quaredex.http.BaseHttpRepository
import com.quaredex.http.LocalCacheInterceptor
import io.reactivex.Observable
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Response

object GamePkgDataRepository : BaseHttpRepository<GamePkgApi>() {

    override val productHost: String
        get() {
            return "http://cdn.pkgdata.example/"
        }

    override val testHost: String
        get() {
            return "http://cdn.pkgdata.example/"
        }


    fun getGamePkgData(): Observable<Response<okhttp3.ResponseBody>> {
        return getService().downloadGamePkgFile()
    }

    override fun createOkHttpBuild(): OkHttpClient.Builder {
        val buildRaw = super.createOkHttpBuild()
        val cacheDir = GamePkgCache.getPkgLocalCacheFile()
        val cache = Cache(cacheDir, 300 * 1024L)
        buildRaw.cache(cache)
        buildRaw.a(LocalCacheInterceptor())
        return buildRaw
    }
}
