/*
 * A Glide DataFetcher that turns a prefixed string model into a PNG byte stream of an app icon.
 * loadData resolves the model to PackageInfo, either for an installed package or for an APK file
 * on disk, and loads the icon from its applicationInfo. It renders the icon to a Bitmap,
 * compresses it to PNG in memory and hands a ByteArrayInputStream to the callback. cleanup later
 * closes that stream.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PackageIconFetcher implements DataFetcher<InputStream> {
    private static final String TAG = "pv";
    private Context context;
    private String source;

    private InputStream stream;

    public PackageIconFetcher(Context context, String source) {
        // Only the application context is kept, so a fetcher does not hold on to a shorter-lived
        // context it was given.
        this.context = context.getApplicationContext();
        this.source = source;
    }

    /**
     * Runs the whole load synchronously on the calling thread. Exceptions go to onLoadFailed. When
     * no package info or icon is found, loadIconStream returns null and that null reaches
     * onDataReady.
     */
    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            stream = loadIconStream();
        } catch (Exception e) {
            Logger.logException(TAG, "Failed to load data from asset manager", e);
            callback.onLoadFailed(e);
            return;
        }
        callback.onDataReady(stream);
    }

    @Override
    public void cleanup() {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException e) {
            // do nothing
        }
    }

    /**
     * Nothing is in flight to stop, because loadData finishes all its work before returning.
     */
    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    private InputStream loadIconStream() {
        Drawable drawable = null;

        try {
            PackageInfo info = findPackageInfo();
            if (info == null) return null;
            drawable = info.applicationInfo.loadIcon(context.getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (drawable == null) return null;

        return drawableToStream(drawable);
    }

    /**
     * Chooses the lookup from the model's prefix. "data:packageName/pkg.name" queries the
     * installed package "pkg.name". "data:packageFilePath/" followed by a path parses that APK
     * file. Any other model gives null.
     */
    private PackageInfo findPackageInfo() throws PackageManager.NameNotFoundException {
        if (source.startsWith(PackageIconModelLoader.PACKAGE_NAME_PREFIX)) {
            return context.getPackageManager().getPackageInfo(removePrefix(PackageIconModelLoader.PACKAGE_NAME_PREFIX), PackageManager.GET_SHARED_LIBRARY_FILES);
        } else if (source.startsWith(PackageIconModelLoader.PACKAGE_FILE_PATH_PREFIX)) {
            return context.getPackageManager().getPackageArchiveInfo(removePrefix(PackageIconModelLoader.PACKAGE_FILE_PATH_PREFIX), PackageManager.GET_SHARED_LIBRARY_FILES);
        } else {
            return null;
        }
    }

    private String removePrefix(String prefix) {
        return source.replaceAll(prefix, "");
    }

    private InputStream drawableToStream(Drawable drawable) {
        Bitmap bitmap = drawableToBitmap(drawable);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable is not redrawn; its getBitmap result is returned directly.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // Drawables with no intrinsic size report -1, so each side is raised to at least 1 to keep
        // createBitmap from getting a non-positive size.
        if (w <= 0) w = 1;
        if (h <= 0) h = 1;

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
