package com.pelvoro.utils;

import android.graphics.Bitmap;
import android.opengl.GLException;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GlScreenshotUtils {

    /**
     * Reads w*h pixels from the framebuffer of the GL context current on the calling thread. It
     * returns null if glReadPixels raises a GLException.
     */
    public static Bitmap readPixelsToBitmap(int x, int y, int w, int h, GL10 gl) {
        int bitmapBuffer[] = new int[w * h];
        int bitmapSource[] = new int[w * h];
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        intBuffer.position(0);
        try {
            gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
            for (int i = 0; i < h; i++) {
                //remember, that OpenGL bitmap is incompatible with Android bitmap
                //and so, some correction need.
                for (int j = 0; j < w; j++) {
                    int pix = bitmapBuffer[i * w + j];
                    // GL RGBA bytes land in little-endian ints as 0xAABBGGRR. Swapping the R and B
                    // bytes gives Android's 0xAARRGGBB, e.g. 0xFF0000FF becomes 0xFFFF0000 (opaque
                    // red).
                    int pb = (pix >> 16) & 0xff;
                    int pr = (pix << 16) & 0x00ff0000;
                    int pix1 = (pix & 0xff00ff00) | pr | pb;
                    // GL rows start at the bottom, so row i goes to row h-i-1 to flip the image
                    // upright.
                    bitmapSource[(h - i - 1) * w + j] = pix1;
                }
            }
            return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
        } catch (GLException e) {
            return null;
        }
    }
}
