/*
 * Acts as the Rx consumer for advertising ID lookups, storing a non-empty ID in MultiProcessPref
 * under the key "AdvertisingId" and logging the value in every case.
 */
package app.core

import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient

object AdvertisingIdSaver : Consumer<AdvertisingIdClient.Info> {

    override fun accept(info: AdvertisingIdClient.Info) {
        saveAdvertisingId(info)
    }

    fun saveAdvertisingId(info: AdvertisingIdClient.Info) {
        //save id
        if (info.id.length > 0) {
            MultiProcessPref.getInstance().putString("AdvertisingId", info.id)
        }
        Log.e("nemo", "nemo --- advertisingId = ${info.id}")
    }
}
