package app.core

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import com.yy.hiidostatis.inner.util.hdid.d

/**
 * The app's statistics events and device ids, through the statistics SDK.
 */
class AnalyticsReporter {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun reportEvent(uid: Long, eventId: String, label: String?, properties: Map<String, Any?>? = null) {
            val property = Property()
            properties?.forEach { (key, value) -> property.putString(key, value?.toString()) }
            HiidoSDK.instance().g().a(uid, eventId, label, property)
        }

        /** The statistics SDK's device id. */
        @JvmStatic
        fun getDevId(): String = HiidoSDK.instance().getHiidoDeviceId(BasicConfig.getInstance().appContext)

        /** The hardware device id the app's servers key their counts on. */
        @JvmStatic
        fun getHdid(): String = d.a(BasicConfig.getInstance().appContext)
    }
}
