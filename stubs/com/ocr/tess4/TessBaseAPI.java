/*
 * Stand-in for the tess OCR engine (tess-two, wrapped as com.ocr.tess4 with obfuscated member
 * names), which is built for Android only: each call is handed on to Tesseract through tess4j's
 * C API binding (TessAPI1), which loads the system's libtesseract through JNA (Debian's
 * libtesseract-dev, Tesseract 5.3, on Arm and x86 alike; tess4j's bundled libraries are for Windows
 * only). init checks for <datapath>/tessdata/<lang>.traineddata as tess-two does and gives Tesseract
 * that tessdata folder; the text comes back trimmed, as tess-two gives it.
 */
package com.ocr.tess4;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.sun.jna.Pointer;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.TessAPI1;

import java.io.File;
import java.nio.ByteBuffer;

public class TessBaseAPI {
    private boolean ready;
    private ITessAPI.TessBaseAPI handle;
    private boolean hasImage;

    /** init(datapath, language) */
    public boolean a(String datapath, String language) {
        ready = datapath != null && new File(new File(datapath, "tessdata"), language + ".traineddata").isFile();
        if (ready) {
            handle = TessAPI1.TessBaseAPICreate();
            ready = TessAPI1.TessBaseAPIInit3(handle, new File(datapath, "tessdata").getPath(), language) == 0;
        }
        return ready;
    }

    /** setRectangle */
    public void a(Rect rect) {
        if (ready) {
            TessAPI1.TessBaseAPISetRectangle(handle, rect.left, rect.top, rect.width(), rect.height());
        }
    }

    /** setPageSegMode */
    public void a(int mode) {
        if (ready) {
            TessAPI1.TessBaseAPISetPageSegMode(handle, mode);
        }
    }

    /** setVariable */
    public boolean b(String name, String value) {
        return ready && TessAPI1.TessBaseAPISetVariable(handle, name, value) != 0;
    }

    /** setImage: the bitmap's pixels as RGBA bytes */
    public void a(Bitmap bitmap) {
        if (!ready) {
            throw new IllegalStateException("engine not initialised");
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        ByteBuffer rgba = ByteBuffer.allocateDirect(pixels.length * 4);
        for (int pixel : pixels) {
            rgba.putInt((pixel << 8) | (pixel >>> 24));
        }
        rgba.flip();
        TessAPI1.TessBaseAPISetImage(handle, rgba, width, height, 4, width * 4);
        hasImage = true;
    }

    /** getUTF8Text */
    public String e() {
        if (!hasImage) {
            throw new IllegalStateException("no image set");
        }
        Pointer text = TessAPI1.TessBaseAPIGetUTF8Text(handle);
        if (text == null) {
            return "";
        }
        String result = text.getString(0, "UTF-8").trim();
        TessAPI1.TessDeleteText(text);
        return result;
    }

    /** end */
    public void c() {
        if (handle != null) {
            TessAPI1.TessBaseAPIEnd(handle);
            TessAPI1.TessBaseAPIDelete(handle);
            handle = null;
        }
        ready = false;
        hasImage = false;
    }
}
