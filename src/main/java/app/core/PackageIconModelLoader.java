/*
 * A Glide ModelLoader that claims string models starting with either prefix constant and serves
 * them through PackageIconFetcher, which reads the same constants to pick its lookup.
 */
package app.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class PackageIconModelLoader implements ModelLoader<String, InputStream> {
    public static final String PACKAGE_NAME_PREFIX = "data:packageName/";
    public static final String PACKAGE_FILE_PATH_PREFIX = "data:packageFilePath/";

    private Context context;

    public PackageIconModelLoader(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull String model, int width, int height, @NonNull com.bumptech.glide.load.Options options) {
        // The cache key is the full model string, so width, height and options do not change it;
        // the same model asked for at two sizes shares one key.
        return new LoadData<>(new ObjectKey(model), new PackageIconFetcher(context, model));
    }

    @Override
    public boolean handles(@NonNull String model) {
        return model.startsWith(PACKAGE_NAME_PREFIX) || model.startsWith(PACKAGE_FILE_PATH_PREFIX);
    }
}
