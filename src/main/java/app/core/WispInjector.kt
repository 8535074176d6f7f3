/*
 * Hands an activity, a platform fragment or a support-library fragment to
 * BundleAssembly.injectBundle through companion overloads, so no instance is needed.
 */
package app.core

import android.app.Activity
import android.app.Fragment

class WispInjector {

    companion object {
        fun inject(activity: Activity) {
            BundleAssembly.injectBundle(activity)
        }

        fun inject(fragment: Fragment) {
            BundleAssembly.injectBundle(fragment)
        }

        fun inject(fragment: android.support.v4.app.Fragment) {
            BundleAssembly.injectBundle(fragment)
        }
    }
}
