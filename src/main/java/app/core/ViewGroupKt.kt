/*
 * Inflates a layout resource with this group as parent for layout params, without attaching the
 * view.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 获取布局View
 * .inflate(R.layout.item_demo)
 */
fun ViewGroup.inflate(layoutResId: Int): View {
    return LayoutInflater.from(context).inflate(layoutResId, this, false)
}
