/*
 * Stand-in for the OpenCV native library (libopencv.so / libopencv_64.so) behind
 * com.pelvoro.opencv.OpenCVProcessor, which is built for Android only and whose JNI names would not
 * match after the app's rename: a Robolectric shadow (registered in robolectric.properties) that
 * answers OpenCVProcessor's natives in Java. Template matching is normalised correlation on grey
 * levels over the region of interest (a coarse pass on a shrunken copy first when the search is
 * large, then the full-size pass around the coarse best); threshold binarises a region.
 * matchTemplate's third argument scales the template; it accepts a match from a correlation of
 * ACCEPT; matchTemplate2 accepts one from its threshold argument. Their last argument and
 * detectHoughCircles have no counterpart here.
 */
package standin.opencv;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.pelvoro.opencv.OpenCVProcessor;
import com.pelvoro.opencv.RectWithConfidence;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = OpenCVProcessor.class, isInAndroidSdk = false)
public class ShadowOpenCVProcessor {
    static final float ACCEPT = 0.8f;
    /** Pixel products above which a coarse pass runs first. */
    private static final long COARSE_WORK = 20_000_000L;

    @Implementation
    protected static RectWithConfidence matchTemplate(Object searchImage, Object keyImage, float scale,
                                                      int roiX, int roiY, int roiW, int roiH, float unused) {
        Bitmap search = (Bitmap) searchImage;
        Bitmap key = (Bitmap) keyImage;
        if (scale > 0 && scale != 1f) {
            key = Bitmap.createScaledBitmap(key, Math.max(1, Math.round(key.getWidth() * scale)),
                    Math.max(1, Math.round(key.getHeight() * scale)), true);
        }
        int w = search.getWidth(), h = search.getHeight();
        int[] pixels = new int[w * h];
        search.getPixels(pixels, 0, w, 0, 0, w, h);
        return match(pixels, w, h, key, roiX, roiY, roiW, roiH, ACCEPT);
    }

    @Implementation
    protected static RectWithConfidence matchTemplate2(int[] buffer, int width, int height, Object keyImage,
                                                       float threshold, int roiX, int roiY, int roiW, int roiH,
                                                       float unused) {
        return match(buffer, width, height, (Bitmap) keyImage, roiX, roiY, roiW, roiH, threshold);
    }

    /** Writes the region binarised into mat: grey above lower becomes newColor's grey, the rest black. */
    @Implementation
    protected static void threshold(int[] buffer, int width, int height, int roiX, int roiY, int roiW, int roiH,
                                    int lower, int newColor, Object mat) {
        Bitmap out = (Bitmap) mat;
        int w = Math.min(roiW, out.getWidth()), h = Math.min(roiH, out.getHeight());
        int[] row = new int[w];
        for (int y = 0; y < h && roiY + y < height; y++) {
            for (int x = 0; x < w && roiX + x < width; x++) {
                int p = buffer[(roiY + y) * width + roiX + x];
                int grey = (((p >> 16) & 0xff) + ((p >> 8) & 0xff) + (p & 0xff)) / 3;
                int v = grey > lower ? (newColor & 0xff) : 0;
                row[x] = 0xff000000 | v << 16 | v << 8 | v;
            }
            out.setPixels(row, 0, w, 0, y, w, 1);
        }
    }

    private static RectWithConfidence match(int[] pixels, int width, int height, Bitmap key,
                                            int roiX, int roiY, int roiW, int roiH, float accept) {
        int tw = key.getWidth(), th = key.getHeight();
        int left = Math.max(0, roiX), top = Math.max(0, roiY);
        int right = Math.min(width, roiX + roiW), bottom = Math.min(height, roiY + roiH);
        if (right - left < tw || bottom - top < th) {
            return null;
        }
        float[] image = grey(pixels);
        int[] keyPixels = new int[tw * th];
        key.getPixels(keyPixels, 0, tw, 0, 0, tw, th);
        float[] tpl = grey(keyPixels);

        int x0 = left, y0 = top, x1 = right - tw, y1 = bottom - th;
        long work = (long) (x1 - x0 + 1) * (y1 - y0 + 1) * tw * th;
        int f = 1;
        while (work / ((long) f * f * f * f) > COARSE_WORK && tw / (f * 2) >= 4 && th / (f * 2) >= 4) {
            f *= 2;
        }
        if (f > 1) {
            int sw = width / f, sh = height / f;
            double[] coarse = best(shrink(image, width, height, f), sw, shrink(tpl, tw, th, f), tw / f, th / f,
                    x0 / f, y0 / f, Math.min(x1 / f, sw - tw / f), Math.min(y1 / f, sh - th / f));
            if (coarse == null) {
                return null;
            }
            int cx = (int) coarse[0] * f, cy = (int) coarse[1] * f;
            x0 = Math.max(x0, cx - f);
            y0 = Math.max(y0, cy - f);
            x1 = Math.min(x1, cx + f);
            y1 = Math.min(y1, cy + f);
        }
        double[] found = best(image, width, tpl, tw, th, x0, y0, x1, y1);
        if (found == null || found[2] < accept) {
            return null;
        }
        int x = (int) found[0], y = (int) found[1];
        return new RectWithConfidence(new Rect(x, y, x + tw, y + th), (float) found[2]);
    }

    /** The best top-left in [x0..x1]x[y0..y1] as {x, y, correlation}, or null when the range is empty. */
    private static double[] best(float[] image, int width, float[] tpl, int tw, int th, int x0, int y0, int x1, int y1) {
        int n = tw * th;
        double tSum = 0;
        for (float v : tpl) tSum += v;
        double tMean = tSum / n;
        float[] centred = new float[n];
        double tVar = 0;
        for (int i = 0; i < n; i++) {
            centred[i] = (float) (tpl[i] - tMean);
            tVar += centred[i] * centred[i];
        }
        double[] best = null;
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                double sum = 0, sum2 = 0, cross = 0;
                for (int j = 0; j < th; j++) {
                    int base = (y + j) * width + x, t = j * tw;
                    for (int i = 0; i < tw; i++) {
                        float v = image[base + i];
                        sum += v;
                        sum2 += v * v;
                        cross += centred[t + i] * v;
                    }
                }
                double var = sum2 - sum * sum / n;
                double score;
                if (tVar < 1e-6 || var < 1e-6) {
                    // a flat template or window: alike when both are flat at the same level
                    score = tVar < 1e-6 && var < 1e-6 ? 1 - Math.abs(sum / n - tMean) / 765 : 0;
                } else {
                    score = cross / Math.sqrt(tVar * var);
                }
                if (best == null || score > best[2]) {
                    best = new double[]{x, y, score};
                }
            }
        }
        return best;
    }

    private static float[] grey(int[] pixels) {
        float[] out = new float[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            out[i] = ((p >> 16) & 0xff) + ((p >> 8) & 0xff) + (p & 0xff);
        }
        return out;
    }

    private static float[] shrink(float[] grey, int width, int height, int f) {
        int sw = width / f, sh = height / f;
        float[] out = new float[sw * sh];
        for (int y = 0; y < sh * f; y++) {
            for (int x = 0; x < sw * f; x++) {
                out[(y / f) * sw + x / f] += grey[y * width + x] / (f * f);
            }
        }
        return out;
    }
}
