/*
 * Shows toasts through one reused Toast, so each new message replaces the text of the one before
 * it.
 */
package com.pelvoro.app.utils

import android.content.Context
import android.support.annotation.StringRes
import app.core.BasicConfig
import android.widget.Toast

object ToastUtil {
    
    var sToast: Toast? = null
    
    fun showToast(context:Context, text:String) {
        if (sToast == null) {
            // Created with the first caller's context and kept for every later call, so
            // LENGTH_LONG applies to all messages.
            sToast = Toast.makeText(context, "", Toast.LENGTH_LONG)
        }
        sToast?.setText(text)
        sToast?.show()
    }

    /** A string resource's text, shown as showToast does. */
    fun show(@StringRes resId: Int) {
        // Takes the application context from BasicConfig, so callers need no context of their own.
        val context = BasicConfig.getInstance().appContext
        showToast(context, context.getString(resId))
    }
    
}
