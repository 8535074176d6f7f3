/*
 * Wraps Glide to put remote images or drawable resources into ImageViews, to warm Glide's caches,
 * to fetch Bitmaps away from any view, and to build resized image URLs. Most public load methods
 * first check that the view's context leads to a live Activity. They then pick a RequestManager
 * from an Activity, a Fragment or the view's context and hand it to one of two private
 * requestImage cores, which differ in caching and transform rules; requestResource does the same
 * for resource ids. An empty url never reaches Glide and instead shows the fallback drawable, if
 * there is one. Screen sizes used for URL sizing are cached in two static fields.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quaredex.utils.ScreenUtils;

import java.util.Locale;
import tv.athena.klog.api.KLog;

public class ImageLoader {

    /**
     * Tag for KLog output; getBitmap logs its failures under it.
     */
    public static final String LOG_TAG = "Image";

    /**
     * Starts a view-less load of url so it lands in Glide's caches. It uses the same option rules
     * as the ten-argument requestImage with two differences: cacheAll keeps only the fetched
     * source data (DATA) rather than ALL, and centerInside, not a resolution flag, decides whether
     * dontTransform is called. A positive size forces a square decode, e.g. size 200 asks for
     * 200x200; 0 or less keeps the original size.
     */
    public static Target<?> buildImageRequest(Context context, String url, int size, boolean centerInside, boolean centerCrop, boolean cacheAll,
                                       BitmapTransformation transformation, DecodeFormat decodeFormat, RequestListener listener) {
        RequestManager requestManager = Glide.with(context);
        RequestOptions requestOptions = new RequestOptions();
        if (decodeFormat != null)
            requestOptions.format(decodeFormat);
        if (centerCrop)
            requestOptions.centerCrop();
        if (cacheAll) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
        } else {
            // With caching off, the memory cache is bypassed too, so each call goes back to the
            // source.
            requestOptions.skipMemoryCache(true);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (!centerInside) {
            // dontTransform clears transforms set before it, which is why the custom
            // transformation is applied after this point.
            requestOptions.dontTransform();
        }

        if (transformation != null)
            requestOptions.transform(transformation);
        if (size > 0)
            requestOptions.override(size, size);
        RequestBuilder<Drawable> builder = requestManager.asDrawable().apply(requestOptions).load(url);
        if (listener != null) {
            builder.listener(listener);
        }
        return builder.preload();
    }

    /**
     * Walks the wrapper chain. An Activity answers through LifecycleUtils.isAlive, a
     * ContextWrapper defers to its base context, and a chain that ends without reaching an
     * Activity counts as invalid. As a result, a view built on the application context is skipped
     * by every guarded method.
     */
    private static boolean isContextValid(Context context) {
        if (null == context) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return LifecycleUtils.isAlive(activity);
        }
        if (context instanceof ContextWrapper) {
            return isContextValid(((ContextWrapper) context).getBaseContext());
        }
        return false;
    }

    private static boolean isFragmentValid(Fragment fragment) {
        return LifecycleUtils.isAlive(fragment);
    }

    /**
     * The guard checks the view's context, but the request is bound to the given activity. A null
     * imageView passes the guard, and requestResource then returns without loading.
     */
    public static void loadResource(Activity activity, int resId, ImageView imageView) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestResource(Glide.with(activity), resId, imageView, false);
    }

    public static void loadResource(Fragment fragment, int resId, ImageView imageView) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestResource(Glide.with(fragment), resId, imageView, false);
    }

    public static void loadResource(int resId, ImageView imageView) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestResource(Glide.with(imageView.getContext()), resId, imageView, false);
    }

    public static void loadResource(int resId, ImageView imageView, boolean centerCrop) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestResource(Glide.with(imageView.getContext()), resId, imageView, centerCrop);
    }

    /**
     * Uses the seven-argument core: RGB_565, DATA disk caching, no transformation, fallback or
     * placeholder.
     */
    public static void loadImage(String url, ImageView imageView) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestImage(Glide.with(imageView.getContext()), url, imageView);
    }

    /**
     * Same as the plain overload, but applies the given transformation.
     */
    public static void loadImage(String url, ImageView imageView, BitmapTransformation transformation) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestImage(Glide.with(imageView.getContext()), url, imageView, transformation, 0, null, DecodeFormat.PREFER_RGB_565);
    }

    /**
     * defaultResId is shown at once when url is empty, and is used as the error drawable when the
     * load fails.
     */
    public static void loadImage(String url, ImageView imageView, @DrawableRes int defaultResId) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestImage(Glide.with(imageView.getContext()), url, imageView, null, defaultResId, null, DecodeFormat.PREFER_RGB_565);
    }

    /**
     * placeholder is shown while the load runs.
     */
    public static void loadImage(String url, ImageView imageView, Drawable placeholder) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestImage(Glide.with(imageView.getContext()), url, imageView, null, 0, placeholder, DecodeFormat.PREFER_RGB_565);
    }

    public static void loadImage(Activity activity, String url, ImageView imageView) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestImage(Glide.with(activity), url, imageView);
    }

    public static void loadImage(Fragment fragment, String url, ImageView imageView) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestImage(Glide.with(fragment), url, imageView);
    }


    /**
     * Like loadImage(url, view, defaultResId), but decodes ARGB_8888, which keeps alpha at 4 bytes
     * per pixel instead of 2. For example, a 1000x1000 image takes about 4 MB instead of 2 MB.
     */
    public static void loadImage2(String url, ImageView imageView, @DrawableRes int defaultResId) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestImage(Glide.with(imageView.getContext()), url, imageView, null, defaultResId, null, DecodeFormat.PREFER_ARGB_8888);
    }


    /**
     * Positionally, isHighResolution fills the cacheAll slot of the ten-argument core, while the
     * core's own resolution slot gets false. So this overload always calls dontTransform, and the
     * flag only chooses caching: true caches ALL, false skips both caches.
     */
    public static void loadImage(String url, ImageView imageView, @DrawableRes final int resId, final boolean isHighResolution) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestImage(Glide.with(imageView.getContext()), url, imageView, false, false, resId, isHighResolution, null, DecodeFormat.PREFER_RGB_565, null);
    }

    /**
     * Passes true for the core's resolution flag, so dontTransform is not called, and false for
     * cacheAll, so nothing is cached. A null decodeFormat leaves Glide's default format in place.
     */
    public static void loadImage(String url, ImageView imageView, @DrawableRes final int resId, RequestListener listener) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestImage(Glide.with(imageView.getContext()), url, imageView, true, false, resId, false, null, null, listener);
    }

    /**
     * Caches ALL, calls dontTransform and decodes RGB_565; there is no fallback drawable because
     * resId is 0.
     */
    public static void loadImage(String url, ImageView imageView, RequestListener listener) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestImage(Glide.with(imageView.getContext()), url, imageView, false, false, 0, true, null, DecodeFormat.PREFER_RGB_565, listener);
    }

    /**
     * Same as loadImage(url, view, listener), plus resId as the empty-url and error drawable.
     */
    public static void loadImage2(String url, ImageView imageView, @DrawableRes final int resId, RequestListener listener) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestImage(Glide.with(imageView.getContext()), url, imageView, false, false, resId, true, null, DecodeFormat.PREFER_RGB_565, listener);
    }

    /**
     * Goes through the short requestImage chain, which ends with isHighResolution false, no crop,
     * ALL caching and RGB_565. Unlike loadImage(url, view), this caches ALL and calls
     * dontTransform.
     */
    public static void loadImage2(String url, ImageView imageView) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestImage(Glide.with(imageView.getContext()), url, imageView, false);
    }

    /**
     * The cast to the transformation type picks the overload that returns Target<?>. A bare null
     * would match both the listener and the transformation overloads, and the call would not
     * compile.
     */
    public static Target<?> loadImage3(String url, ImageView imageView, @DrawableRes int defaultResId) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return null;
        }
        return loadImage(url, imageView, defaultResId, (BitmapTransformation) null);
    }

    /**
     * Arguments shift here: isHighResolution becomes the core's centerCrop, and centerInside,
     * auto-unboxed, becomes its cacheAll. The resolution slot is fixed at false.
     */
    public static void loadImage(String url, ImageView imageView, @DrawableRes final int resId, final boolean isHighResolution, Boolean centerInside, BitmapTransformation transformation) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestImage(Glide.with(imageView.getContext()), url, imageView, false, isHighResolution, resId, centerInside, transformation, DecodeFormat.PREFER_RGB_565, null);
    }


    /**
     * As the overload above, but with cacheAll fixed at true.
     */
    public static void loadImage(String url, ImageView imageView, @DrawableRes final int resId, final boolean isHighResolution, BitmapTransformation transformation) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestImage(Glide.with(imageView.getContext()), url, imageView, false, isHighResolution, resId, true, transformation, DecodeFormat.PREFER_RGB_565, null);
    }

    /**
     * Returns the Target from into(imageView), or null when the guard fails, the view is null or
     * url is empty, so callers must check for null.
     */
    public static Target<?> loadImage(String url, ImageView imageView, @DrawableRes final int resId, BitmapTransformation transformation) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return null;
        }
        return requestImage(Glide.with(imageView.getContext()), url, imageView, false, false, resId, true, transformation, DecodeFormat.PREFER_RGB_565, null);
    }


    /**
     * Load image if activity is active
     */
    public static void loadImageIfActive(Activity activity, String url, ImageView imageView) {
        // Here the Activity itself is checked, not the view's context.
        if (!isContextValid(activity)) {
            return;
        }
        requestImage(Glide.with(activity), url, imageView, false);
    }

    /**
     * Load image if fragment is active
     */
    public static void loadImageIfActive(Fragment fragment, String url, ImageView imageView) {
        // Fragment liveness is checked instead of any context.
        if (!isFragmentValid(fragment)) {
            return;
        }
        requestImage(Glide.with(fragment), url, imageView, false);
    }

    /**
     * cacheAll is false, so nothing is kept in memory or on disk; decodes RGB_565 and uses
     * defaultResId as the fallback.
     */
    public static void loadImage(String url, ImageView imageView, boolean centerCrop, @DrawableRes int defaultResId) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestImage(Glide.with(imageView.getContext()), url, imageView, false, centerCrop, defaultResId, false, null, DecodeFormat.PREFER_RGB_565, null);
    }

    /**
     * ARGB_8888 with ALL caching and dontTransform, no fallback drawable.
     */
    public static void loadImage3(String url, ImageView imageView) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestImage(Glide.with(imageView.getContext()), url, imageView, false, false, 0, true, null, DecodeFormat.PREFER_ARGB_8888, null);
    }

    /**
     * Same as loadImage3(url, view), plus the centerCrop flag.
     */
    public static void loadImage(String url, ImageView imageView, boolean centerCrop) {
        if (null != imageView && !isContextValid(imageView.getContext())) {
            return;
        }
        requestImage(Glide.with(imageView.getContext()), url, imageView, false, centerCrop, 0, true, null, DecodeFormat.PREFER_ARGB_8888, null);
    }

    /**
     * Delegates to the five-argument form with isHighResolution false. That form adds no fallback,
     * cacheAll true, no transformation, RGB_565 and no listener.
     */
    private static void requestImage(RequestManager requestManager, String url, ImageView imageView, boolean centerCrop) {
        requestImage(requestManager, url, imageView, false, centerCrop);
    }

    private static void requestImage(RequestManager requestManager, String url, ImageView imageView, boolean isHighResolution, boolean centerCrop) {
        requestImage(requestManager, url, imageView, isHighResolution, centerCrop, 0, true, null, DecodeFormat.PREFER_RGB_565, null);
    }

    /**
     * Core for the flag-driven overloads. It returns null without a request when the manager or
     * view is missing or url is empty. Otherwise it sets options in this order: format, optional
     * centerCrop, caching, dontTransform when isHighResolution is false, error drawable, then the
     * custom transformation.
     */
    private static Target<?> requestImage(RequestManager requestManager, String url, ImageView imageView, boolean isHighResolution, boolean centerCrop,
                                   @DrawableRes int defaultResId, boolean cacheAll, BitmapTransformation transformation, DecodeFormat decodeFormat, RequestListener listener) {
        if (null == requestManager || null == imageView) {
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            if (defaultResId != 0) {
                // With an empty or null url, the fallback is set directly on the view and Glide is
                // never called, so listener gets no callback.
                imageView.setImageResource(defaultResId);
            }
            return null;
        }
        RequestOptions requestOptions = new RequestOptions();
        if (decodeFormat != null)
            requestOptions.format(decodeFormat);
        if (centerCrop)
            requestOptions.centerCrop();
        if (cacheAll) {
            // ALL keeps both the fetched data and the decoded, transformed result on disk.
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        } else {
            // Both caches are skipped, so every load fetches and decodes the image again.
            requestOptions.skipMemoryCache(true);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (!isHighResolution) {
            // dontTransform also stops into(ImageView) from choosing a transform from the view's
            // scale type.
            requestOptions.dontTransform();
        }
        if (defaultResId != 0) {
            requestOptions.error(defaultResId);
        }

        // Set after dontTransform, which would otherwise discard it.
        if (transformation != null)
            requestOptions.transform(transformation);
        RequestBuilder<Drawable> builder = requestManager.asDrawable().apply(requestOptions).load(url);
        if (listener != null) {
            builder.listener(listener);
        }
        // into cancels any earlier request on the same view before starting this one.
        return builder.into(imageView);
    }

    /**
     * Loads a drawable resource id; 0 returns without touching the view. Always uses RGB_565,
     * dontTransform and ALL disk caching.
     */
    private static void requestResource(RequestManager requestManager, int resId, ImageView imageView, boolean centerCrop) {
        if (null == requestManager || resId == 0 || null == imageView) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.format(DecodeFormat.PREFER_RGB_565);
        if (centerCrop) {
            requestOptions.centerCrop();
        }
        requestOptions.dontTransform();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestManager.asDrawable().apply(requestOptions).load(Integer.valueOf(resId)).into(imageView);
    }

    /**
     * Default for the plain overloads: no transformation, fallback or placeholder, and RGB_565.
     */
    private static void requestImage(RequestManager requestManager, String url, ImageView imageView) {
        requestImage(requestManager, url, imageView, null, 0, null, DecodeFormat.PREFER_RGB_565);
    }

    /**
     * Second core. It handles a null view or manager and an empty url the same way as the
     * ten-argument form. It differs in that it always caches source data only (DATA), never calls
     * dontTransform, supports a placeholder and returns nothing.
     */
    private static void requestImage(RequestManager requestManager, String url, ImageView imageView,
                                     BitmapTransformation transformation, @DrawableRes int defaultResId, Drawable placeholder,
                                     DecodeFormat decodeFormat) {
        if (null == requestManager || null == imageView) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (defaultResId != 0) {
                imageView.setImageResource(defaultResId);
            }
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.format(decodeFormat);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
        if (transformation != null)
            requestOptions.transform(transformation);
        if (defaultResId != 0) {
            requestOptions.error(defaultResId);
        }
        if (placeholder != null) {
            requestOptions.placeholder(placeholder);
        }
        requestManager.load(url).apply(requestOptions).into(imageView);
    }


    /**
     * Warms Glide's caches for url as a 68 dp square at low priority, and the listener hears the
     * outcome. The memory entry matches only 68 dp requests, while the DATA disk entry can serve
     * any size.
     */
    public static void preloadImage(Context context, String url, RequestListener listener) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.format(DecodeFormat.PREFER_RGB_565);
        requestOptions.priority(Priority.LOW);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(context).load(url).apply(requestOptions).listener(listener).preload(ScreenUtils.INSTANCE.dpToPx(68f), ScreenUtils.INSTANCE.dpToPx(68f));
    }

    /**
     * Same as the listener overload, without a listener.
     */
    public static void preloadImage(Context context, String url) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.format(DecodeFormat.PREFER_RGB_565);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
        requestOptions.priority(Priority.LOW);
        Glide.with(context).load(url).apply(requestOptions).preload(ScreenUtils.INSTANCE.dpToPx(68f), ScreenUtils.INSTANCE.dpToPx(68f));
    }

    /**
     * Fills only the disk cache with source data: the memory cache is skipped and the decode runs
     * at original size.
     */
    public static void preloadImage2(Context context, String url) {
        RequestOptions requestOptions = new RequestOptions().format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(true);
        Glide.with(context).load(url).apply(requestOptions).preload();
    }


    /**
     * Decodes url to a width by height Bitmap with no caching anywhere. The returned Target comes
     * from submit, so it can be waited on or cleared, and listener also receives the result.
     */
    public static Target<?> loadBitmap(Context context, String url, int width, int height, RequestListener<Bitmap> listener) {
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .dontAnimate();
        return Glide.with(context).asBitmap().load(url).apply(requestOptions).listener(listener).submit(width, height);
    }

    /**
     * Differs from loadBitmap by caching the decoded, resized result on disk (RESOURCE), so a
     * repeat call at the same size can skip fetching and decoding.
     */
    public static Target<?> loadBitmap2(Context context, String url, int width, int height, RequestListener<Bitmap> listener) {
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(true)
                .dontAnimate();
        return Glide.with(context).asBitmap().load(url).apply(requestOptions).listener(listener).submit(width, height);
    }

    /**
     * Uses preload instead of submit, so the Bitmap reaches only the listener and there is nothing
     * to wait on.
     */
    public static Target<?> loadBitmap3(Context context, String url, int width, int height, RequestListener<Bitmap> listener) {
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(true)
                .dontAnimate();
        return Glide.with(context).asBitmap().load(url).apply(requestOptions).listener(listener).preload(width, height);
    }

    /**
     * Original-size version of loadBitmap3 that returns no Target.
     */
    public static void preloadBitmap(Context context, String url, RequestListener<Bitmap> listener) {
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(true)
                .dontAnimate();
        Glide.with(context).asBitmap().load(url).apply(requestOptions).listener(listener).preload();
    }

    /**
     * Blocks the calling thread until Glide delivers a centre-cropped width by height Bitmap. Any
     * exception, interruption included, is logged and gives null.
     */
    public static Bitmap getBitmap(Context context, String url, int width, int height) {
        Bitmap bitmap = null;
        try {
            RequestOptions options = new RequestOptions().centerCrop();
            bitmap = (Bitmap) Glide.with(context).asBitmap().load(url).apply(options).submit(width, height).get();
        } catch (Exception e) {
            KLog.error(LOG_TAG, "getBitmap ", e, new Object[0]);
        }
        return bitmap;
    }

    /**
     * Replaces any query string with a processing query. For example, "a.jpg?v=2" with quality 80
     * and 300x400 becomes "a.jpg?x-oss-process=image/quality,Q_80/resize,w_300,h_400".
     */
    public static String buildOssUrl(String source, int quality, int width, int height) {
        int index = source.indexOf("?");
        // Only a '?' after the first character cuts the query; a source that starts with '?' is
        // kept whole.
        String url = index > 0 ? source.substring(0, index) : source;
        // Locale.US keeps the numbers in ASCII digits whatever the device locale.
        return String.format(Locale.US, "%s?x-oss-process=image/quality,Q_%d/resize,w_%d,h_%d", url, quality, width, height);
    }

    /**
     * Scales the cached screen bounds. For example, with a 1080x2340 screen and ratio 0.5, width
     * is 540 and height is (int)(max(1755, 1080) * 0.5) = 877.
     */
    public static String buildScaledOssUrl(String source, int quality, float ratio) {
        return buildOssUrl(source, quality, (int) (getMaxWidth() * ratio), (int) (getMaxHeight() * ratio));
    }

    /**
     * Screen-size caches; 0 means the size is not known yet.
     */
    static int cachedHeight;
    static int cachedWidth;

    /**
     * Returns 75% of the screen height, but never less than getMaxWidth, and stores the result.
     */
    private static int getMaxHeight() {
        if (cachedHeight > 0) {
            return cachedHeight;
        }

        cachedHeight = ScreenUtils.INSTANCE.getScreenHeight();
        if (cachedHeight == 0) {
            // The fallback is not stored, so the next call asks ScreenUtils again.
            return 1280;
        }

        cachedHeight = Math.max((int) (cachedHeight * 0.75f), getMaxWidth());
        return cachedHeight;
    }

    /**
     * Width is stored once ScreenUtils reports a non-zero value; while it reads 0, 720 is returned
     * and not stored.
     */
    private static int getMaxWidth() {
        if (cachedWidth == 0) {
            cachedWidth = ScreenUtils.INSTANCE.getScreenWidth();
        }
        if (cachedWidth == 0) {
            return 720;
        }
        return cachedWidth;
    }

    /**
     * Reads only the image header, since inJustDecodeBounds allocates no pixels, and returns
     * {width, height}.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A missing or undecodable file leaves outWidth and outHeight at -1.
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

}
