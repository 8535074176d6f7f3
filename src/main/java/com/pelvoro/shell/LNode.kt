/*
 * Models one state of the graph: every route in ways must match the bitmap, then one of them,
 * picked round-robin, is acted on and followed. When too few routes match, route() spends a retry
 * budget; when that runs out, failure() tries the fallback routes in order, then hands control to
 * the provider's node.
 */
package com.pelvoro.shell

import android.graphics.Bitmap
import android.graphics.Rect
import app.core.Logger
import java.util.concurrent.atomic.AtomicInteger

open class LNode(val name: String, var provider: LNodeProvider) {
    private val ways: MutableList<IRoute>
    // Round-robin index into ways
    private val foot: AtomicInteger
    /**
     * Steps left before a mismatch turns into failure(); reset to maxRetry() after a full match or
     * an exhausted budget.
     */
    private val retry: AtomicInteger
    private val failure: MutableList<IRoute>

    constructor(name: String = "LNode-" + ID_GEN.incrementAndGet(), parent: LNode? = null) : this(
        name,
        SimpleLNodeProvider(parent))

    fun way(route: IRoute): LNode {
        Logger.debug(TAG, "$name.way($route)")
        ways.add(route)
        return this
    }

    private fun maxRetry(): Int {
        // At least MAX_RETRY, more for nodes with many ways: 2 ways give 3, 5 ways give 5.
        return Math.max(MAX_RETRY, ways.size)
    }

    fun route(bitmap: Bitmap): Pair<LNode?, Int> {
        Logger.debug(TAG, "$name.route(retry = ${retry.get()})")
        val rects = require(bitmap)
        if (rects.size != ways.size) {
            // With a budget of 3, the first two mismatches return RET_RETRY on this node, and the
            // third resets the budget and calls failure().
            return if (retry.decrementAndGet() > 0) Pair(
                this,
                LGraphic.RET_RETRY
            ) else {
                retry.set(maxRetry())
                failure(bitmap)
            }
        }
        retry.set(maxRetry())
        // a node with no ways is where the walk ends
        if (ways.isEmpty()) return Pair(this, LGraphic.RET_SUCCESS)
        // foot keeps counting across calls, so with 3 ways successive steps pick 0, 1, 2, 0.
        val ci = foot.getAndIncrement() % ways.size
        Logger.debug(TAG, "$name.route(cursor = $ci)")
        // A failed action keeps the walk here with RET_ACTION_ERR; success moves to the route's
        // target, which may be null.
        return if (ways[ci].action(rects[ci])) Pair(
            ways[ci].to(),
            LGraphic.RET_SUCCESS
        ) else Pair(this, LGraphic.RET_ACTION_ERR)
    }

    fun fallback(route: IRoute): LNode {
        if (!failure.contains(route)) {
            failure.add(route)
        }
        return this
    }

    open fun failure(bitmap: Bitmap): Pair<LNode?, Int> {
        Logger.debug(TAG, "$name.failure():${failure.size}")
        if (failure.isEmpty()) {
            return Pair<LNode?, Int>(provider.get(), LGraphic.RET_FAILURE)
        }
        var route: IRoute? = null
        for (r in failure) {
            // The route's action runs through the match callback, and the first route whose match
            // returns true wins.
            val res = r.pattern().match(bitmap) { rect: Rect -> r.action(rect) }
            Logger.debug(TAG, "$name.failure($r) => $res")
            if (res) {
                route = r
                break
            }
        }
        Logger.debug(TAG, "$name.failure($route)")
        return if (route != null) {
            Pair(route.to(), LGraphic.RET_FALLBACK)
        } else Pair(provider.get(), LGraphic.RET_FAILURE)
    }

    /**
     * Gathers rects through each pattern's callback in ways order, stopping at the first failed
     * match; route() compares the count with ways.size.
     */
    open fun require(bitmap: Bitmap): List<Rect> {
        Logger.debug(TAG, "$name.require():${retry.get()}")
        val rects: MutableList<Rect> = ArrayList()
        for (r in ways) {
            Logger.debug(TAG, "$name.require($r)")
            val success = r.pattern().match(
                bitmap
            ) { rect: Rect -> rects.add(rect) }
            Logger.debug(TAG, "$name.require($r) => $success")
            if (!success) {
                break
            }
        }
        return rects
    }

    override fun toString(): String {
        return "[$name]"
    }

    open class SimpleLNodeProvider(val parent: LNode?) : LNodeProvider {
        override fun get(): LNode? {
            return parent
        }

        override fun isRoot(): Boolean {
            return parent == null
        }
    }

    companion object {
        const val TAG = "LNode"
        const val MAX_RETRY = 3
        val ID_GEN = AtomicInteger(0)
    }

    init {
        ways = ArrayList()
        foot = AtomicInteger(0)
        // ways is still empty here, so the first budget is MAX_RETRY.
        retry = AtomicInteger(maxRetry())
        failure = ArrayList()
    }
}
