package app.core

import android.content.Intent

/**
 * Set on an AeFragmentActivity: receives its activity results; onReset when the activity goes.
 */
interface ActivityResultCallback {

    /** true when the result was handled. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean

    fun onReset()
}
