package com.pelvoro.accessibility

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

/**
 * The app's accessibility service. While the app asks for a runtime permission in auto-grant mode,
 * it taps the system dialog's "Allow" button.
 */
class RobotAccessibilityService : AccessibilityService() {

    companion object {
        const val MODE_NONE = 0
        const val MODE_AUTO_GRANT = 1

        @Volatile
        private var instance: RobotAccessibilityService? = null

        @Volatile
        private var requestingPermission = false

        @Volatile
        private var mode = MODE_NONE

        @JvmStatic
        @JvmOverloads
        fun setRequestingPermission(requesting: Boolean, mode: Int = MODE_NONE) {
            requestingPermission = requesting
            this.mode = mode
        }

        /** Auto-grant while the service is enabled, else none. */
        @JvmStatic
        fun permissionMode(): Int = if (instance != null) MODE_AUTO_GRANT else MODE_NONE
    }

    override fun onServiceConnected() {
        instance = this
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        if (!requestingPermission || mode != MODE_AUTO_GRANT) return
        val root = rootInActiveWindow ?: return
        root.findAccessibilityNodeInfosByText("Allow").firstOrNull { it.isClickable }
            ?.performAction(AccessibilityNodeInfo.ACTION_CLICK)
    }

    override fun onInterrupt() {
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }
}
