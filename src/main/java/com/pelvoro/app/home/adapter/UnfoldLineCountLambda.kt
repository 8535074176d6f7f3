/*
 * Decides whether a text needs a fold control, measuring it only when no line count is supplied.
 * It lays the text out at screen width minus 58dp and caches the count per string. Multi-line text
 * goes to the unfold setter; otherwise the full text is shown and the indicator hidden.
 */
package com.pelvoro.app.home.adapter

import android.text.Layout
import android.text.StaticLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.Function2
import com.pelvoro.app.utils.DimenUtils

class UnfoldLineCountLambda(private val str: String, private val bodyView: TextView,
                            private val lineCountMap: HashMap<String, Int>,
                            private val setUnfoldStr: UnfoldStrSetter,
                            private val expandEndMap: HashMap<String, Int>,
                            private val expandView: ImageView):Function2<Int?, Int?, Unit> {

    override fun invoke(end: Int?, lineCount: Int?) {
        var layout: StaticLayout? = null
        // Measure the text only when no cached line count was passed in
        val count = (lineCount ?: {
            layout = StaticLayout(str, bodyView.paint, DimenUtils.displayMetrics.widthPixels - DimenUtils.dpToPx(58f), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
            layout!!.lineCount.also {
                lineCountMap[str] = it
            }
        }.invoke())

        if (count > 1) {
            // layout is still null when a cached lineCount was passed, so the setter gets a layout
            // only after a fresh measure.
            setUnfoldStr(end, layout)
        } else {
            bodyView.text = str
            // A single-line text records its full length as the expand end, e.g. 12 for a
            // 12-character string.
            expandEndMap[str] = str.length
            expandView.visibility = View.GONE
        }
    }
}
