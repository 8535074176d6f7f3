/*
 * Holds a single static Tesseract instance and runs text recognition on ARGB pixel buffers. init
 * releases any earlier instance before creating a new one, recognize needs a prior init, and
 * release drops the instance. All state is one static field shared by every caller. recognize
 * thresholds the chosen region with OpenCV into a bitmap, passes the page mode and any non-empty
 * whitelist or blacklist to the engine, and returns the text, or an empty string on any failure.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.pelvoro.opencv.OpenCVProcessor;
import com.ocr.tess4.TessBaseAPI;

public class OcrEngine {
    private final static String tag = "OcrProcessor";

    private static TessBaseAPI tessApi;

    public static boolean init(int openCVId, String datapath, String language) {
        // Releasing first means a repeated init does not keep the earlier instance alive.
        release();

        tessApi = new TessBaseAPI();
        if (language == null || language.length() == 0) {
            language = "eng";
        }
        // The engine's boolean result is returned unchanged to the caller.
        return tessApi.a(datapath, language);
    }

    public static String recognize(int[] imageBuffer, int srcWidth, int srcHeight, Rect rect, int pagesegmode, int threshold1,
                                   int threshold2, String tessedit_char_whitelist, String tessedit_char_blacklist) {
        // An empty string is also returned when no text is found, so callers cannot tell a missing
        // init from an empty result.
        if (tessApi == null) {
            Log.e(tag, "请先调用createOCR初始化引擎");
            return "";
        }

        if (imageBuffer == null || srcWidth <= 0 || srcHeight <= 0) {
            Log.e(tag, "请传入合适的图片参数");
            return "";
        }

        // 扫描区域
        Rect imageRect = new Rect(0, 0, srcWidth, srcHeight);
        // A null or empty rect means the whole image. For example, a 640 by 480 buffer gives the
        // region (0,0,640,480) and a 640 by 480 bitmap.
        if (rect == null || rect.isEmpty()) {
            rect = imageRect;
        } else {
            // 如果指定了矩形参数,把该区域截取出来给Tesseract识别
            Log.v(tag, "rect.left:" + rect.left + " top:" + rect.top + " right:" + rect.right + " btm:" + rect.bottom);
            tessApi.a(rect);
            int recWidth = rect.width();
            int recHeight = rect.height();
        }

        int rectLeft = rect.left;
        int rectTop = rect.top;
        // For example, rect (100,50,300,150) gives a 200 by 100 region starting at column 100, row
        // 50.
        int rectWidth = rect.right - rect.left;
        int rectHeight = rect.bottom - rect.top;

        Bitmap bmp = Bitmap.createBitmap(rectWidth, rectHeight, Bitmap.Config.ARGB_8888);

        // 图片二值化
        OpenCVProcessor.threshold(imageBuffer, srcWidth, srcHeight, rectLeft, rectTop, rectWidth, rectHeight, threshold1, threshold2, bmp);
        tessApi.a(pagesegmode);

        if (tessedit_char_whitelist != null && !tessedit_char_whitelist.isEmpty()) {
            tessApi.b("tessedit_char_whitelist", tessedit_char_whitelist);
        }

        if (tessedit_char_blacklist != null && !tessedit_char_blacklist.isEmpty()) {
            tessApi.b("tessedit_char_blacklist", tessedit_char_blacklist);
        }

        String result = "";
        // 返回文字识别的结果
        try {
            tessApi.a(bmp);
            result = tessApi.e();
        } catch (Exception e) {
            Log.e(tag, "getText-error:" + e);
        }
        return result;
    }

    public static void release() {
        if (tessApi != null) {
            tessApi.c();
            tessApi = null;
        }
    }
}
