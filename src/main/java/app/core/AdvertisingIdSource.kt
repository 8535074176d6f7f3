/*
 * Serves as the Rx source that emits the device's advertising ID info once per subscription; the
 * Play services lookup must not run on the main thread, which is why AdvertisingIdGetter
 * subscribes on the io scheduler.
 */
package app.core

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class AdvertisingIdSource(private val context: Context) : ObservableOnSubscribe<AdvertisingIdClient.Info> {

    override fun subscribe(emitter: ObservableEmitter<AdvertisingIdClient.Info>) {
        try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            if (info != null) {
                emitter.onNext(info)
            }else{
                emitter.onComplete()
            }
        } catch (e: Exception) {
            // A failed lookup ends the stream with onComplete instead of onError, so the saver is
            // simply never called.
            emitter.onComplete()
            e.printStackTrace()
        }

    }

}
