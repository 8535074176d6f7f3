/*
 * Shows DialogHelper's dialog with every default and passes the callback straight through.
 */
package com.pelvoro.app.home.ui

import android.content.Context

object SelectedNoScriptDialog {
    fun showDialog(context: Context, confirmOrCancel: (Boolean) -> Unit) {
        DialogHelper.show(context, confirmOrCancel)
    }
}
