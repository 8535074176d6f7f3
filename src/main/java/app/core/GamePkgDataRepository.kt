/*
 * Retrofit repository for the game package file; both host methods return the same address, so
 * every build fetches from the same place.
 */
package app.core

import com.quaredex.http.BaseHttpRepository
import com.quaredex.http.LocalCacheInterceptor
import io.reactivex.Observable
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Response

object GamePkgDataRepository : BaseHttpRepository<GamePkgApi>() {

    override fun getProductHost(): String {
            return "http://cdn.pkgdata.example/"
        }

    override fun getTestHost(): String {
            return "http://cdn.pkgdata.example/"
        }


    fun getGamePkgData(): Observable<Response<okhttp3.ResponseBody>> {
        return getService().downloadGamePkgFile()
    }

    override fun createOkHttpBuild(): OkHttpClient.Builder {
        val buildRaw = super.createOkHttpBuild()
        val cacheDir = GamePkgCache.getPkgOkHttpCacheFile()
        // Caps the OkHttp disk cache at 300 * 1024 = 307,200 bytes; requestGameApps relies on this
        // cache to spot an unchanged file.
        val cache = Cache(cacheDir, 300 * 1024L)
        buildRaw.cache(cache)
        buildRaw.addNetworkInterceptor(LocalCacheInterceptor())
        return buildRaw
    }
}
