/*
 * Blurs bitmaps with RenderScript's ScriptIntrinsicBlur through the single enum constant ONE,
 * which keeps the RenderScript context, the blur script and the input and output allocations
 * between calls. blurBitmap is synchronized because every call shares those allocations.
 * prepareScript rebuilds them only when the bitmap size differs from the previous call.
 */
package com.pelvoro.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.Glide;

import app.core.Logger;

public enum BlurBitmapUtils {
    ONE;
    private int width = 0;
    private int height = 0;
    private RenderScript script;
    private Allocation in = null;
    private Allocation out = null;
    private ScriptIntrinsicBlur blur;

    private void prepareScript(Context context, Bitmap inputBitmap) {
        if (script == null) {
            // The first caller's context creates the RenderScript instance used by all later
            // calls.
            script = RenderScript.create(context);
        }
        if (blur == null) {
            blur = ScriptIntrinsicBlur.create(script, Element.U8_4(script));
        }
        int currWidth = inputBitmap.getWidth();
        int currHeight = inputBitmap.getHeight();

        // A 200x100 bitmap after another 200x100 reuses both allocations; a 300x100 one replaces
        // them.
        if (in == null || width != currWidth || height != currHeight) {
            in = Allocation.createFromBitmap(script, inputBitmap);
        }

        if (out == null || (width != currWidth || height != currHeight)) {
            out = Allocation.createTyped(script, in.getType());
        }

        width = currWidth;
        height = currHeight;
    }

    private Bitmap reuse(Context context, int width, int height) {
        // The output comes from Glide's bitmap pool at the input's size in ARGB_8888.
        return Glide.get(context).getBitmapPool().get(width, height, Bitmap.Config.ARGB_8888);
    }

    public synchronized Bitmap blurBitmap(Context context, Bitmap inputBitmap, float radius) {
        Logger.debug("RoundImageWithReflection", "blurBitmap(), inputBitmap = " + inputBitmap);
        if (inputBitmap == null || inputBitmap.isRecycled()) {
            return null;
        }
        prepareScript(context, inputBitmap);
        Bitmap outputBitmap = reuse(context, inputBitmap.getWidth(), inputBitmap.getHeight());
        // ScriptIntrinsicBlur accepts radii above 0 up to 25.
        blur.setRadius(radius);
        in.copyFrom(inputBitmap);
        blur.setInput(in);
        blur.forEach(out);
        out.copyTo(outputBitmap);
        return outputBitmap;
    }

}
