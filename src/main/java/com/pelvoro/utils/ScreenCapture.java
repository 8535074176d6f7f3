package com.pelvoro.utils;

import android.opengl.GLES20;

import java.nio.IntBuffer;

/**
 * The game's frames, read on its GL thread around each drawn frame (hooked onDrawFrame), and the
 * size of the game's window.
 */
public class ScreenCapture {
    public static int screenWidth;
    public static int screenHeight;

    private static volatile boolean frameStarted;
    private static volatile int[] lastFrame;

    /** Before the game draws a frame. */
    public static void onCaptureHook() {
        frameStarted = true;
    }

    /** After the game drew the frame: reads its pixels (RGBA bytes, rows from the bottom). */
    public static void captureFrame() {
        if (!frameStarted || screenWidth <= 0 || screenHeight <= 0) {
            return;
        }
        frameStarted = false;
        IntBuffer pixels = IntBuffer.allocate(screenWidth * screenHeight);
        GLES20.glReadPixels(0, 0, screenWidth, screenHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        lastFrame = pixels.array();
    }
}
