/*
 * Pairs a pattern with an optional next LNode and exposes both through IRoute, and its action
 * accepts every rectangle by returning true. W and H are the reference resolution that
 * TemplatePattern scales against by default.
 */
package com.pelvoro.shell

import android.graphics.Rect
import app.core.Logger
import java.util.concurrent.atomic.AtomicInteger

open class TemplateRoute(val name : String,
                    private val pattern: IPattern,
                    val to: LNode? = null) : IRoute {
    companion object {
        const val TAG = "TemplateRoute"

        const val W = 1920.0f
        const val H = 1080.0f

        val ID_GEN = AtomicInteger(0)
    }

    /**
     * Uses its own counter, separate from TemplatePattern's, so the first unnamed route is
     * TemplateRoute-1.
     */
    constructor(pattern: IPattern, to: LNode? = null)
            : this("TemplateRoute-${ID_GEN.incrementAndGet()}", pattern, to)

    override fun pattern(): IPattern {
        return pattern
    }

    override fun to(): LNode? {
        Logger.debug(TAG, "${this.name}.to($to)")

        return to
    }

    override fun action(rect: Rect): Boolean {
        return true;
    }

    override fun toString(): String {
        return "[$name]"
    }
}
