/*
 * Copies an Activity's intent extras or a Fragment's arguments into the object through a
 * reflectively loaded "$$BundleBinder" class that implements BundleHandler. Any other object type
 * is logged and ignored, and load or injection failures are caught and logged rather than thrown.
 */
package app.core

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import android.util.Log

object BundleAssembly {

    private const val TAG = "BundleAssembly"

    fun injectBundle(obj: Any) {
        if (obj !is Activity && obj !is Fragment && obj !is android.support.v4.app.Fragment) {
            Log.e(TAG, "$obj can't inject Bundle, because it isn't activity or fragment")
            return
        }
        try {
            val handler =
                    Class.forName("${obj::class.java.canonicalName}\$\$" + "BundleBinder")
                    .newInstance()
            // A loaded class that does not implement BundleHandler is skipped without logging.
            if (handler is BundleHandler) {
                var bundle: Bundle? = null
                when (obj) {
                    is Activity -> bundle = obj.intent.extras
                    is Fragment -> bundle = obj.arguments
                    is android.support.v4.app.Fragment -> bundle = obj.arguments
                }
                // A null bundle, such as an Activity started without extras, skips injection
                // silently.
                bundle?.let {
                    handler.inject(it, obj)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "$obj inject Bundle fail, the reason is ${e.message}")
        }
    }

    interface BundleHandler {
        fun inject(bundle: Bundle, obj: Any)
    }

}
