package com.pelvoro.utils;

import android.opengl.GLES20;

import java.nio.IntBuffer;

/**
 * Frames read on the game's GL thread: the hook on the game's onDrawFrame calls onCaptureHook()
 * before the game draws and captureFrame() after it. A frame is read only when one has been asked
 * for (requestFrame), at screenWidth x screenHeight, which the container's callback sets from the
 * game window.
 */
public class ScreenCapture {
    public static int screenWidth;
    public static int screenHeight;

    private static final Object FRAME_LOCK = new Object();
    private static volatile boolean hooked;
    private static boolean requested;
    private static Snapshot frame;

    /** GL thread, before the game draws: the GL hook runs in this process. */
    public static void onCaptureHook() {
        hooked = true;
    }

    /** GL thread, after the game drew: reads the frame when one was asked for. */
    public static void captureFrame() {
        int w = screenWidth, h = screenHeight;
        synchronized (FRAME_LOCK) {
            if (!requested || w <= 0 || h <= 0) {
                return;
            }
        }
        IntBuffer buffer = IntBuffer.allocate(w * h);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        int[] raw = buffer.array();
        int[] rows = new int[w * h];
        // GL rows start at the bottom
        for (int i = 0; i < h; i++) {
            System.arraycopy(raw, i * w, rows, (h - i - 1) * w, w);
        }
        synchronized (FRAME_LOCK) {
            frame = new Snapshot(rows, w, h);
            requested = false;
            FRAME_LOCK.notifyAll();
        }
    }

    /** The next frame the GL hook reads, or null when no GL hook runs or none came within timeoutMs. */
    static Snapshot requestFrame(long timeoutMs) {
        if (!hooked) {
            return null;
        }
        synchronized (FRAME_LOCK) {
            frame = null;
            requested = true;
            long end = System.currentTimeMillis() + timeoutMs;
            try {
                for (long left = timeoutMs; frame == null && left > 0; left = end - System.currentTimeMillis()) {
                    FRAME_LOCK.wait(left);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            requested = false;
            return frame;
        }
    }

    /**
     * One frame's pixels, row by row from the top, each in the raw GL byte order read as an int
     * (0xAABBGGRR: red in the low byte).
     */
    public static class Snapshot {
        private final int[] pixels;
        private final int width;
        private final int height;

        public Snapshot(int[] pixels, int width, int height) {
            this.pixels = pixels;
            this.width = width;
            this.height = height;
        }

        public int getPixel(int x, int y) {
            return pixels[y * width + x];
        }

        public int[] getPixels() {
            return pixels;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
