package com.pelvoro.shell

import android.graphics.Bitmap
import android.graphics.Rect

interface IPattern {
    /** True when the pattern is found in target and handler accepts the rect it is found at. */
    fun match(target: Bitmap, handler: (rect: Rect) -> Boolean): Boolean
}
