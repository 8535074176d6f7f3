/*
 * Finds one template bitmap inside a target bitmap using OpenCVProcessor.matchTemplate, scaled by
 * how the target compares with a reference size that defaults to TemplateRoute's W by H. match
 * calls restrict for the search region, then the matcher, then validate, then the handler, and
 * subclasses can override restrict and validate to narrow the search or reject hits.
 */
package com.pelvoro.shell

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import app.core.Logger
import com.pelvoro.opencv.OpenCVProcessor
import com.pelvoro.opencv.RectWithConfidence
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min

open class TemplatePattern (val name : String,
                        private val template : Bitmap,
                        val size : PointF = PointF(TemplateRoute.W, TemplateRoute.H)) : IPattern{
    companion object {
        const val TAG : String = "TemplateRoute"

        val ID_GEN = AtomicInteger(0)
    }

    /**
     * Names come from a counter shared by all instances, so the first unnamed pattern is
     * TemplatePattern-1.
     */
    constructor(template : Bitmap, size : PointF)
        : this("TemplatePattern-${ID_GEN.incrementAndGet()}", template, size)

    open fun restrict(w: Int, h: Int): Rect {
        Logger.debug(TAG, "${this.name}.restrict($w, $h)")
        return Rect(0, 0, w, h)
    }

    open fun validate(parent : Rect, rect: RectWithConfidence): Boolean {
        Logger.debug(TAG, "${this.name}.validate($parent, $rect)")

        return parent.contains(rect.rect)
    }

    override fun match(target : Bitmap, handler : (rect: Rect) -> Boolean) : Boolean {
        Logger.debug(TAG, "${this.name}.match():w=${target.width}, h=${target.height}")

        val w = target.width
        val h = target.height

        // A 1280x720 target with the default 1920x1080 size gives min(0.667, 0.667) = 0.667; a
        // non-positive size dimension leaves the factor at 1.
        val factor = if (size.x <= 0 || size.y <= 0) {
            1f
        }else{
            min(w / size.x, h / size.y)
        }

        // restrict
        val region : Rect = restrict(w, h)
        // The region is compared with the unscaled template dimensions, and a too-small region
        // returns false before matching.
        if (region.width() < template.width || region.height() < template.height) {
            Logger.error(TAG, "match(roi=$region is smaller than template size.)")
            return false
        }
        Logger.debug(TAG, "match(roi=$region), factor = $factor")

        // match
        val r : RectWithConfidence? = OpenCVProcessor.matchTemplate(target, template, factor,
            region.left, region.top, region.width(), region.height(), 2.0f)
        if (r != null) {
            Logger.debug(TAG, "${this.name}.match($r)")

            val parent = Rect(0, 0, target.width, target.height)
            // The handler runs only after validate passes, and by default validate requires the
            // hit to lie within the target's bounds.
            if (validate(parent, r) && handler(r.rect)) {
                return true
            }
        }

        return false
    }

    override fun toString(): String {
        return "[$name]"
    }
}
