package tv.athena.platform.components

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import app.core.ActivityResultCallback

/**
 * The activity that share and third-party sign-in run from: the results of the activities they
 * start go to the callback they set here. A result without data comes as an empty Intent.
 */
open class AeFragmentActivity : AppCompatActivity() {

    private var activityResultCallback: ActivityResultCallback? = null

    fun setActivityResultCallback(callback: ActivityResultCallback) {
        activityResultCallback = callback
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        activityResultCallback?.onActivityResult(requestCode, resultCode, data ?: Intent())
    }

    override fun onDestroy() {
        activityResultCallback?.onReset()
        activityResultCallback = null
        super.onDestroy()
    }
}
