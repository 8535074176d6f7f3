package com.pelvoro.screenshot

import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle

/** Asks the user for screen capture consent and hands the answer to ScreenShotService. */
class MediaProjectionRequestActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val manager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        startActivityForResult(manager.createScreenCaptureIntent(), LocalScreenShotManager.REQUEST_MEDIA_PROJECTION)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == LocalScreenShotManager.REQUEST_MEDIA_PROJECTION) {
            val local = LocalScreenShotManager.getInstance(this)
            local.bindService {
                local.mediaProjectionPermissionResult(resultCode, data)
                if (local.isMediaProjectionPermissionAllowed()) {
                    local.startScreenShot()
                }
            }
        }
        finish()
    }
}
