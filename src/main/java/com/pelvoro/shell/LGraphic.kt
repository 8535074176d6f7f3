/*
 * Walks a graph of LNode objects one bitmap at a time, keeping in cursor the node to resume from
 * and the status code of the last step.
 */
package com.pelvoro.shell

import android.graphics.Bitmap
import app.core.Logger
import java.util.concurrent.atomic.AtomicInteger

class LGraphic(val name: String = "LGraphic-" + ID_GEN.incrementAndGet(), val root: LNode) {
    private var cursor: Pair<LNode?, Int>

    fun runOn(bitmap: Bitmap): Boolean {
        // A null node restarts the walk at root; route() yields one when a route's target or the
        // provider's node is null.
        val node = cursor.first ?: root
        Logger.debug(TAG, "$name.runOn(${cursor.first?.name})")
        cursor = node.route(bitmap)
        Logger.debug(TAG, "$name.runOn():${cursor.first?.name} = ${cursor.second}")
        // Fallback, retry and action-error steps still move the cursor but report false.
        return RET_SUCCESS == cursor.second
    }

    override fun toString(): String {
        return "[$name]"
    }

    companion object {
        const val TAG = "LGraphic"
        const val RET_SUCCESS = 1
        const val RET_FALLBACK = 0
        const val RET_RETRY = -1
        const val RET_FAILURE = -2
        const val RET_ACTION_ERR = -3
        val ID_GEN = AtomicInteger(0)
    }

    init {
        cursor = Pair(root, RET_SUCCESS)
    }
}
