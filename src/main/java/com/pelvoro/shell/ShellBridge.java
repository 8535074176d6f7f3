/*
 * Answers screen queries against one captured frame. lock() pops the latest snapshot from
 * ShellInterceptor, and every colour, image, pixel and OCR call reads that stored snapshot until
 * the next lock(). A 1×1 bitmap serves only as the lock flag; unlock() recycles it but keeps the
 * snapshot, so queries still work afterwards. Colour searches parse a comma-separated spec into
 * one root ColorInfo plus followers, then scan the region for the root. A root hit is kept only if
 * every follower matches at its offset from it. Image matching goes to OpenCVProcessor and text to
 * OcrEngine, each given the snapshot's pixels and size.
 */
package com.pelvoro.shell;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.pelvoro.opencv.OpenCVProcessor;
import com.pelvoro.opencv.RectWithConfidence;
import com.pelvoro.utils.ScreenCapture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.Logger;
import app.core.OcrEngine;

@android.support.annotation.Keep
public class ShellBridge {
    /**
     * One colour test. For a follower, a relative info's x and y are an offset from the point
     * where the root was found; for a non-relative info they are absolute pixel coordinates. The
     * colour is compared per channel with a tolerance taken from offset, or from threshold when
     * offset is 0.
     */
    public static class ColorInfo {
        public int x, y, color, threshold, offset;
        public boolean relative;

        public ColorInfo() {
        }
    }


    /**
     * Non-null and not recycled means locked; its pixels are never read.
     */
    private static Bitmap lock;
    /**
     * Frame read by every query; null until the first lock(), so a query that reads it before then
     * throws NullPointerException.
     */
    private static ScreenCapture.Snapshot snapshot;

    @Keep
    public static boolean lock() {
        // Locking twice without unlock() throws, so each lock() must be paired with an unlock().
        if (isLocked()) {
            throw new IllegalStateException("Please call unlock first while it's locked.");
        }
        snapshot = ShellInterceptor.obtain().pop();
        // Reached only with a null or already recycled flag, since a live one threw above.
        if (lock != null) {
            lock.recycle();
        }
        lock = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        return true;
    }

    private static boolean isLocked() {
        return lock != null && !lock.isRecycled();
    }

    @Keep
    public static void unlock() {
        // When not locked this only clears the field; the snapshot is left in place either way.
        if (lock != null && !lock.isRecycled()) {
            lock.recycle();
        }
        lock = null;
    }

    /**
     * Compares elements 0, 1 and 2 of the two arrays index by index, each needing a difference
     * below threshold.
     */
    private static boolean matchColorWithThreshold(int[] targetRGB, int[] cmpRGB, int threshold) {
        return Math.abs(targetRGB[0] - cmpRGB[0]) < threshold &&
                Math.abs(targetRGB[1] - cmpRGB[1]) < threshold &&
                Math.abs(targetRGB[2] - cmpRGB[2]) < threshold;
    }

    /**
     * Each channel must differ by strictly less than offset, or, without an offset, than
     * threshold; with neither the colour must be exact.
     */
    private static boolean matchColor(int src, int targetColor, int threshold, int offset) {
        int r1 = android.graphics.Color.red(targetColor), g1 = android.graphics.Color.green(targetColor),
                b1 = android.graphics.Color.blue(targetColor);

        int r2 = android.graphics.Color.red(src), g2 = android.graphics.Color.green(src),
                b2 = android.graphics.Color.blue(src);

        // With offset and threshold both 0 the tolerance is 1, so only an exact channel passes.
        // Offset 16 lets differences 0 to 15 pass. A negative offset is non-zero but floors to 1,
        // so it also demands an exact colour.
        int tolerance = Math.max(offset != 0 ? offset : threshold, 1);
        // red and blue are compared crosswise
        boolean result = Math.abs(r1 - b2) < tolerance && Math.abs(g1 - g2) < tolerance && Math.abs(b1 - r2) < tolerance;
        return result;
    }

    /**
     * A relative ci is tested at every pixel of the region, x outer and y inner, so with findFirst
     * the hit returned is the topmost one in the leftmost matching column. A non-relative ci is
     * tested only at its own (ci.x, ci.y), whatever the region. When infos is non-empty, a hit is
     * kept only if findChildColorInfo accepts it.
     */
    private static List<Point> findColorInfo(boolean findFirst, int x, int y, int width, int height, ColorInfo ci, List<ColorInfo> infos) {
        List<Point> fpl = new ArrayList<>();
        boolean isSubInfo = !infos.isEmpty();
        if (ci.relative) {
            for (int i = x; i < (x + width); i++) {
                for (int j = y; j < (y + height); j++) {
                    if (matchColor(snapshot.getPixel(i, j), ci.color, ci.threshold, ci.offset)) {
                        Point point = new Point(i, j);
                        if (isSubInfo) {
                            if (findChildColorInfo(x, y, width, height, point, infos)) {
                                fpl.add(point);
                                // Stops at the first pixel that also passes every follower, not
                                // merely the first pixel of the root colour.
                                if (findFirst) {
                                    return fpl;
                                }
                            }
                        } else {
                            fpl.add(point);
                            if (findFirst) {
                                return fpl;
                            }
                        }
                    }
                }
            }
        } else if (matchColor(snapshot.getPixel(ci.x, ci.y), ci.color, ci.threshold, ci.offset)) {
            Point point = new Point(ci.x, ci.y);
            if (isSubInfo) {
                if (findChildColorInfo(x, y, width, height, point, infos)) {
                    fpl.add(point);
                }
            } else {
                fpl.add(point);
            }
        }
        return fpl;
    }

    /**
     * True when every follower matches, and for an empty list; the first miss returns false. A
     * relative follower is read at point plus its (x, y): with a root hit at (50,60) and a
     * follower at (5,-3), the pixel read is (55,57). A non-relative follower is read at its fixed
     * spot.
     */
    private static boolean findChildColorInfo(int x, int y, int width, int height, Point point, List<ColorInfo> infos) {
        for (ColorInfo ci : infos) {
            int pointRGB = ci.relative
                    ? snapshot.getPixel(point.x + ci.x, point.y + ci.y)
                    : snapshot.getPixel(ci.x, ci.y);
            if (!matchColor(pointRGB, ci.color, ci.threshold, ci.offset)) {
                return false;
            }
        }
        return true;
    }

    @Nullable
    public static Point[] findColorsEx(boolean findFirst, Map<ColorInfo, List<ColorInfo>> infos, int x, int y, int width, int height, int color, int threshold, int level) {
        List<Point> fl = new ArrayList<>();

        if (x < 0 || y < 0 || width <= 0 || height <= 0) {
            fl.add(new Point(-1, -1));
            return fl.toArray(new Point[fl.size()]);
        }

        if (x >= snapshot.getWidth() || x + width > snapshot.getWidth()
                || y >= snapshot.getHeight() || y + height > snapshot.getHeight()) {
            return null;
        }

        // string2info puts at most one root in the map, so this loop runs once or not at all; an
        // empty map falls through to (-1,-1).
        for (ColorInfo key : infos.keySet()) {
            List<Point> pl = findColorInfo(findFirst, x, y, width, height, key, infos.get(key));
            for (Point p : pl) {
                fl.add(p);
            }
        }
        if (fl.isEmpty()) {
            fl.add(new Point(-1, -1));
            return fl.toArray(new Point[fl.size()]);
        }


        return fl.toArray(new Point[fl.size()]);
    }

    @Nullable
    private static ColorInfo getColorInfo(String str, int degree) {
        String[] c = str.split("\\|");
        if (c.length < 3) {
            return null;
        }
        ColorInfo ci = new ColorInfo();
        for (int i = 0; i < c.length; i++) {
            switch (i) {
                case 0: {
                    ci.x = Integer.parseInt(c[i]);
                    break;
                }
                case 1: {
                    ci.y = Integer.parseInt(c[i]);
                    break;
                }
                case 2: {
                    String[] color = c[i].split("-");
                    if (color.length > 1) {
                        String[] sr = color[0].split("x");
                        ci.color = Integer.parseInt(sr[sr.length > 1 ? sr.length - 1 : 0], 16);
                        String[] of = color[1].split("x");
                        ci.offset = Integer.parseInt(of[of.length > 1 ? of.length - 1 : 0], 16);
                    } else {
                        String[] sr = color[0].split("x");
                        ci.color = Integer.parseInt(sr[sr.length > 1 ? sr.length - 1 : 0], 16);
                    }
                    break;
                }
                case 3: {
                    ci.threshold = Integer.parseInt(c[i]);
                    break;
                }
                default: {
                    break;
                }
            }
            ci.relative = true;//默认是有颜色的话都是相对坐标
            // Runs after every field, so threshold becomes degree on the first pass. A fourth
            // field overrides it, and a fourth field of 0 with no offset falls back to degree
            // again.
            if (ci.threshold == 0 && ci.offset == 0) {
                ci.threshold = degree;
            }
        }
        Logger.debug("ShellBridge", "string2info: relative:" + ci.relative + " color:" + Integer.toHexString(ci.color) + " x:" + ci.x + " y:" + ci.y + " degree:" + ci.threshold + " offset:" + ci.offset);
        return ci;
    }

    @Nullable
    private static Map<ColorInfo, List<ColorInfo>> string2info(String vertex, int degree) {
        List<ColorInfo> cl = new ArrayList<>();
        String[] arr = vertex.split(",");
        Map<ColorInfo, List<ColorInfo>> infos = new HashMap<>();
        for (String str : arr) {
            Logger.debug("ShellBridge", "point:" + str);
            ColorInfo ci = getColorInfo(str, degree);
            if (ci != null) {
                cl.add(ci);
            }
        }
        if (cl.isEmpty()) {
            return infos;
        }
        ColorInfo root = cl.get(0);
        cl.remove(0);
        infos.put(root, cl);

        return infos;
    }

    @Nullable
    @Keep
    public static Point findColor(int x, int y, int width, int height, String vertex, int degree, int color, int threshold, int level) {
        // A region past the snapshot edge gives null, which is turned into (-1,-1) here. Every
        // other result has at least one element, so fl[0] is the first hit or (-1,-1).
        Point[] fl = findColorsEx(true, string2info(vertex, degree), x, y, width, height, color, threshold, level);
        if (fl == null) {
            return new Point(-1, -1);
        }
        return fl[0];
    }

    @Nullable
    @Keep
    public static Point[] findColors(int x, int y, int width, int height, String vertex, int degree, int color, int threshold, int level) {
        // Unlike findColor, this passes null through for a region past the snapshot edge; no hit
        // gives [(-1,-1)].
        return findColorsEx(false, string2info(vertex, degree), x, y, width, height, color, threshold, level);

    }

    @Nullable
    @Keep
    public static Point[] findAllColorInRegionEx(boolean findFirst, int color, int offset, int x, int y, int width, int height) {
        if (x < 0 || y < 0 || width <= 0 || height <= 0) {
            return null;
        }

        if (x >= snapshot.getWidth() || x + width > snapshot.getWidth()
                || y >= snapshot.getHeight() || y + height > snapshot.getHeight()) {
            return null;
        }

        ColorInfo ci = new ColorInfo();
        ci.relative = true;
        // x and y are not read for a relative ci with no followers; the region scan supplies every
        // position tested.
        ci.x = 0;
        ci.y = 0;
        // Only offset decides the match (0: the exact colour).
        ci.threshold = 0;
        ci.offset = offset;
        ci.color = color;

        List<Point> pl = findColorInfo(findFirst, x, y, width, height, ci, new ArrayList<ColorInfo>());
        if (pl.isEmpty()) {
            return null;
        }
        return pl.toArray(new Point[pl.size()]);
    }

    @Nullable
    @Keep
    public static Point[] findAllColorInRegion(int color, int offset, int x, int y, int width, int height) {
        return findAllColorInRegionEx(false, color, offset, x, y, width, height);
    }

    @Nullable
    @Keep
    public static Point findColorInRegion(int color, int offset, int x, int y, int width, int height) {
        // null here covers both a bad region and no hit.
        Point[] fl = findAllColorInRegionEx(true, color, offset, x, y, width, height);
        if (fl == null) {
            return null;
        }
        return fl[0];
    }

    @Nullable
    @Keep
    public static RectWithConfidence findImageInRegion(byte[] image, int size, int rx, int ry, int rWidth, int rHeight, float threshold) {
        // rWidth and rHeight act as right and bottom edges: rx=100 with rWidth=300 searches 200
        // pixels wide. An edge at or left of the origin gives null.
        if (rx < 0 || ry < 0 || (rWidth - rx) <= 0 || (rHeight - ry) <= 0) {
            return null;
        }
        // Decodes the first size bytes as the template; BitmapFactory returns null when they are
        // not a decodable image.
        Bitmap template = BitmapFactory.decodeByteArray(image, 0, size);
        Logger.debug("ShellBridge", "region: " + rx + ", " + ry + ", " + (rWidth - rx) + ", " + (rHeight - ry));
        RectWithConfidence ret = OpenCVProcessor.matchTemplate2(snapshot.getPixels(), snapshot.getWidth(), snapshot.getHeight(), template, threshold, rx, ry, (rWidth - rx), (rHeight - ry), 2.0f);
        if (ret == null) {
            Logger.debug("ShellBridge", "RectWithConfidence ret is null!");
        }
        return ret;
    }

    @Keep
    public static int getPixelAt(final int x, final int y) {
        int pixel = 0;
        // Negative coordinates give 0 without reading the snapshot.
        if (x >= 0 && y >= 0) {
            Logger.debug("ShellBridge", "getPixelAt():x = " + x + ", y = " + y);
            // Example of the swap below: 0xFF112233 becomes 0xFF332211, with alpha and green
            // unchanged.
            pixel = snapshot.getPixel(x, y);

            // swap the red and blue bytes
            return (pixel & ~(0x00ff00ff)) | ((pixel << 16) & 0x00ff0000) | ((pixel >> 16) & 0x000000ff);
        }
        return pixel;
    }

    @Keep
    public static int[] getPixelsAt(int... v) {
        int[] colors = new int[0];
        if (v != null && v.length > 0 && v.length % 2 == 0) {
            Logger.debug("ShellBridge", "getPixelsAt():v.length =matchTemplate2 " + v.length);
            int count = v.length / 2;
            colors = new int[count];
            for (int i = 0; i < count; i++) {
                int index = i * 2;
                int x = v[index];
                int y = v[index + 1];
                colors[i] = snapshot.getPixel(x, y);
            }
            Logger.debug("ShellBridge", "getPixelsAt():colors.length = " + colors.length);
        }
        return colors;
    }

    @Nullable
    @Keep
    public static boolean createOCR(int engineType, String searchPath, String language) {
        return OcrEngine.init(engineType, searchPath, language);
    }


    @Nullable
    @Keep
    public static String getText(int x, int y, int width, int height, int level, int width1, int weight2, String text, String lan) {
        // Turns x, y, width and height into a Rect of left, top, right and bottom; the remaining
        // arguments pass to OcrEngine unchanged.
        return OcrEngine.recognize(snapshot.getPixels(), snapshot.getWidth(), snapshot.getHeight(), new Rect(x, y, x + width, y + height), level, width1, weight2, text, lan);
    }


    @Nullable
    @Keep
    public static void releaseOCR() {
        OcrEngine.release();
    }

    @Keep
    @Nullable
    public static Point[] findColorGroup(int iRgbStandard, int iRgbSim, int iLeftX, int iTopY, int iRightX, int iDownY, int aryXDistance, int aryYDistance, boolean bReturnFirst) {
        return null;
    }

    @Keep
    public static Bitmap getCanvasImage() {
        return null;
    }

}
