/*
 * Builds, styles and shows a centred, full-width dialog from a layout resource, and returns it
 * already visible so the caller can look up its views and dismiss it.
 */
package app.core

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager

object DialogCommentUtils {

    fun showMiddleDialog(context: Context?, layoutResId: Int): AlertDialog {
        val builder = AlertDialog.Builder(context)
        val dialog = builder.create()
        val window = dialog.window
        // A transparent background means only the inflated layout's own drawing shows.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        window.setGravity(Gravity.CENTER)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val lp = dialog.window!!.attributes
        // The dim takes effect together with FLAG_DIM_BEHIND below, darkening the screen behind
        // the dialog strongly.
        lp.dimAmount = 0.8f
        dialog.window!!.attributes = lp
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.setCanceledOnTouchOutside(true)
        val contentView = LayoutInflater.from(context).inflate(layoutResId, null)
        // Zero spacing lets the content fill the dialog from edge to edge.
        dialog.setView(contentView, 0, 0, 0, 0)
        dialog.show()
        return dialog
    }

    interface AlertCallback {
        fun onClick(isLeft: Boolean) {}
    }

}
