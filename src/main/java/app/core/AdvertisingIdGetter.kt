package app.core

import android.content.Context
import io.reactivex.Observable
import app.core.zx

object AdvertisingIdGetter {
    fun getAndSaveAdvertisingId(context: Context) {
        // The lookup blocks, so it runs on the io scheduler.
        Observable.create(AdvertisingIdSource(context))
                .subscribeOn(RxSchedulers.io())
                .observeOn(zx.a())
                .subscribe(AdvertisingIdSaver)
    }
}
