/*
 * Toggles a text row between collapsed and expanded when tapped, acting only while the expand
 * indicator is visible, and records the row's position in the shared set of unfolded positions.
 */
package com.pelvoro.app.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

class ExpandToggleClickListener(private val expandView:ImageView, private val bodyView:TextView,
                                private val addLineAction: AddLineAction,
                                private val unfoldedPositions:HashSet<Int>, private val position:Int,
                                private val unfoldStrSetter: UnfoldStrSetter, private val lineCountMap:HashMap<String, Int>,
                                private val str:String): View.OnClickListener {
    override fun onClick(view: View) {
        if (expandView.visibility == View.VISIBLE) {
            // One line or fewer counts as collapsed, so the tap expands; more lines collapse it
            // again.
            if (bodyView.lineCount <= 1) {
                addLineAction()
                unfoldedPositions.add(position)
            } else {
                // Passes the cached line count for this text, or null if none is stored, with no
                // layout.
                unfoldStrSetter(lineCountMap[str], null)
                unfoldedPositions.remove(position)
            }
        }
    }
}
