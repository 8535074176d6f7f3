/*
 * Looks up the advertising ID on the RxSchedulers io scheduler, then hands the result to
 * AdvertisingIdSaver on the Android main thread.
 */
package app.core

import android.content.Context
import io.reactivex.Observable

object AdvertisingIdGetter {
    fun getAndSaveAdvertisingId(context: Context) {
        Observable.create(AdvertisingIdSource(context))
                .subscribeOn(RxSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AdvertisingIdSaver)
    }
}
