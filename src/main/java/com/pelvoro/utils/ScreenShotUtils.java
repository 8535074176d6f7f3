package com.pelvoro.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pelvoro.accessibility.AshmemBitmapService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.core.ActivityStateHelper;
import app.core.Logger;

/**
 * The current frame of the game's screen for the script: from the GL hook when it runs, else the
 * last frame written to AshmemBitmapService (MediaProjection capture), else the game activity's
 * window drawn into a bitmap.
 */
public class ScreenShotUtils {
    private static final String TAG = "ScreenShotUtils";
    private static final long FRAME_TIMEOUT_MS = 1000;

    public static class ScreenImageInfo extends ScreenCapture.Snapshot {
        public ScreenImageInfo(int[] pixels, int width, int height) {
            super(pixels, width, height);
        }

        /** From an Android bitmap (0xAARRGGBB), red and blue swapped into the GL order. */
        public ScreenImageInfo(Bitmap bitmap) {
            this(glOrder(bitmap), bitmap.getWidth(), bitmap.getHeight());
        }

        private static int[] glOrder(Bitmap bitmap) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                pixels[i] = (p & 0xff00ff00) | ((p << 16) & 0x00ff0000) | ((p >> 16) & 0xff);
            }
            return pixels;
        }
    }

    public static ScreenImageInfo getSnapshot() {
        ScreenCapture.Snapshot gl = ScreenCapture.requestFrame(FRAME_TIMEOUT_MS);
        if (gl != null) {
            return new ScreenImageInfo(gl.getPixels(), gl.getWidth(), gl.getHeight());
        }
        Bitmap written = AshmemBitmapService.readBitmap();
        if (written != null) {
            return new ScreenImageInfo(written);
        }
        Activity activity = ActivityStateHelper.getActivityRef().get();
        if (activity == null) {
            Logger.error(TAG, "getSnapshot(): no frame and no activity");
            return null;
        }
        Bitmap drawn = drawWindow(activity.getWindow().getDecorView());
        return drawn == null ? null : new ScreenImageInfo(drawn);
    }

    private static Bitmap drawWindow(final View decor) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return draw(decor);
        }
        final Bitmap[] out = new Bitmap[1];
        final CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                out[0] = draw(decor);
                done.countDown();
            }
        });
        try {
            done.await(FRAME_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return out[0];
    }

    private static Bitmap draw(View decor) {
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }
}
