/*
 * Fetches from remote and rejects any response whose code is nonzero or whose data is null.
 * Accepted responses are cached. On any error in the chain it returns the cached value, and throws
 * if the cache is empty.
 */
package app.core

import com.quaredex.http.CommonModel
import io.reactivex.Observable

/**
 * web端请求数据基类
 */
abstract class HttpDataFetcher<R : CommonModel<*>> : IDataFetcher<R> {

    override fun fetchData(): Observable<R> {
        return loadFromRemote()
            .map { CommonModelValidator.validate(it) }
            .doOnNext { saveToCache(it) }
            .onErrorReturn {
                return@onErrorReturn loadFromCache() ?: throw IllegalArgumentException("cache is null")
            }
    }

    /**
     * [CommonModel] 校验器
     */
    private object CommonModelValidator {
        fun <R : CommonModel<*>> validate(it: R): R {
            // The throw here happens inside map, so onErrorReturn swaps a rejected response for
            // the cached copy.
            if (it.code != 0 || it.data == null) {
                throw IllegalArgumentException("http error code = ${it.code}, http error meg = ${it.message}")
            }
            return it
        }
    }
}
