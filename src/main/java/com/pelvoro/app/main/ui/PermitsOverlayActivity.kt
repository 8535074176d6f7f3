/*
 * Hosts a guide screen. buildIntent packs a name, folder and hints as extras. onCreate chooses
 * which fragment to show by checking whether EXTRA_NAME is present, and passes the whole extras
 * bundle on as that fragment's arguments.
 */
package com.pelvoro.app.main.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.autotap.app.R
import com.pelvoro.app.base.BaseActivity

class PermitsOverlayActivity : BaseActivity() {
    companion object {
        const val EXTRA_NAME = "extras_name"
        const val EXTRA_FOLDER = "extras_folder"
        const val EXTRA_HINTS = "extras_hints"
        val TAG: String = PermitsOverlayActivity::class.java.simpleName!!
        /**
         * folder and hints default to empty strings. All three extras are always written, so an
         * intent from buildIntent always carries EXTRA_NAME.
         */
        fun buildIntent(
            context: Context,
            name: String,
            folder: String = "",
            hints: String = ""
        ): Intent {
            val intent = Intent(context, PermitsOverlayActivity::class.java)
            intent.putExtra(EXTRA_NAME, name)
            intent.putExtra(EXTRA_HINTS, hints)
            intent.putExtra(EXTRA_FOLDER, folder)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        setContentView(R.layout.permits_activity_layout)
        // The fragment is added only on first creation. After recreation, the fragment manager
        // restores the existing one, so this avoids stacking a duplicate.
        if (savedInstanceState == null) {
            // commitNow applies the transaction synchronously, so the fragment is attached before
            // onCreate returns.
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.contentContainer,
                    // no animation named: the notification-access guide
                    if (intent.hasExtra(EXTRA_NAME)) PermitsOverlayFragment.newInstance(intent.extras)
                    else NotificationPermissionFragment.newInstance(intent.extras)
                ).commitNow()
        }
    }
}
