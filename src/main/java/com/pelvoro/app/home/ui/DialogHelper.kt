/*
 * Shows a full-width, centered, dimmed confirm/cancel dialog built from a layout resource, and
 * reports the user's choice through one Boolean callback. show first shows the dialog so its
 * window exists, then styles it, and finally finds the message and the two buttons by id and wires
 * them.
 */
package com.pelvoro.app.home.ui

import android.app.AlertDialog
import android.content.Context
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.autotap.app.R

object DialogHelper{

    fun show(context: Context,
             confirmOrCancel: (Boolean) -> Unit,
             @StringRes msgResId: Int = R.string.have_no_script_selected,
             @LayoutRes layoutId: Int = R.layout.common_confirm_layout,
             @IdRes confirmId: Int = R.id.tvConfirm,
             @IdRes cancelId: Int = R.id.tvCancel,
             @IdRes descId: Int = R.id.tvDesc,
             cancelable: Boolean = false) {
        val dialog = AlertDialog.Builder(context).create()
        dialog.setCanceledOnTouchOutside(cancelable)
        dialog.setCancelable(cancelable)
        // Content is set only after show(), and the view lookups below need that layout, so the id
        // arguments must name views inside layoutId.
        dialog.show()
        val win = dialog.window
        win.setContentView(layoutId)
        win.setBackgroundDrawable(null)
        win.setGravity(Gravity.CENTER)
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        win.setWindowAnimations(R.style.top_popwin_anim_style)
        val lp = dialog.window!!.attributes
        // At 0.8 the content behind is darkened to 80 percent, but only because FLAG_DIM_BEHIND is
        // added below.
        lp.dimAmount = 0.8f
        win.attributes = lp
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val desc = win.findViewById<TextView>(descId)
        desc.setText(msgResId)
        val cancelBtn = win.findViewById<TextView>(cancelId)
        // Each button dismisses before calling back. When cancelable, back or outside taps close
        // the dialog without calling back at all.
        cancelBtn.setOnClickListener {
            dialog.dismiss()
            confirmOrCancel(false)
        }
        val confirmBtn = win.findViewById<TextView>(confirmId)
        confirmBtn.setOnClickListener {
            dialog.dismiss()
            confirmOrCancel(true)
        }
    }
}
