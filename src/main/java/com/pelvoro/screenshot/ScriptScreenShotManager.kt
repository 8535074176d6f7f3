package com.pelvoro.screenshot

import android.content.Context
import android.content.Intent

/**
 * The script side of MediaProjection capture: binds ScreenShotService and starts capturing, asking
 * the user for consent first (MediaProjectionRequestActivity) when no projection exists yet.
 */
class ScriptScreenShotManager(private val context: Context) {
    private val local = LocalScreenShotManager.getInstance(context)

    init {
        local.bindService {
            if (local.isMediaProjectionPermissionAllowed()) {
                local.startScreenShot()
            } else {
                context.startActivity(Intent(context, MediaProjectionRequestActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    fun release() {
        local.pauseScreenShot()
    }
}
