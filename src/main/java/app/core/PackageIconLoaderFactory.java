/*
 * A Glide ModelLoaderFactory for string models. Each build call returns a new
 * PackageIconModelLoader bound to the context given here, and teardown has nothing to release
 * because the factory holds nothing else.
 */
package app.core;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class PackageIconLoaderFactory implements ModelLoaderFactory<String, InputStream> {
    private Context context;

    public PackageIconLoaderFactory(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new PackageIconModelLoader(context);
    }

    @Override
    public void teardown() {
        // do nothing
    }
}
