/*
 * Contract for fetching data remotely, with hooks to save and load a cache.
 */
package app.core

import io.reactivex.Observable

interface IDataFetcher<R> {

    fun fetchData(): Observable<R>

    fun saveToCache(data: R)

    fun loadFromCache(): R?

    fun loadFromRemote(): Observable<R>
}
