/*
 * Stand-in for the tess OCR engine (tess-two, wrapped as com.ocr.tess4 with obfuscated member
 * names), which is not served: init checks for <datapath>/tessdata/<lang>.traineddata as tess does
 * and keeps the settings and image it is given; there is no recogniser here, so the text of any
 * image is empty.
 */
package com.ocr.tess4;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TessBaseAPI {
    private boolean ready;
    private Rect rectangle;
    private int pageSegMode;
    private final Map<String, String> variables = new HashMap<>();
    private Bitmap image;

    /** init(datapath, language) */
    public boolean a(String datapath, String language) {
        ready = datapath != null && new File(new File(datapath, "tessdata"), language + ".traineddata").isFile();
        return ready;
    }

    /** setRectangle */
    public void a(Rect rect) {
        rectangle = new Rect(rect);
    }

    /** setPageSegMode */
    public void a(int mode) {
        pageSegMode = mode;
    }

    /** setVariable */
    public boolean b(String name, String value) {
        variables.put(name, value);
        return true;
    }

    /** setImage */
    public void a(Bitmap bitmap) {
        if (!ready) {
            throw new IllegalStateException("engine not initialised");
        }
        image = bitmap;
    }

    /** getUTF8Text */
    public String e() {
        if (image == null) {
            throw new IllegalStateException("no image set");
        }
        return "";
    }

    /** end */
    public void c() {
        ready = false;
        image = null;
    }
}
