/*
 * Holds app-wide settings in a shared instance that is created when the class loads and returned
 * by getInstance. init stores the Context and reads the debuggable bit from its ApplicationInfo.
 * initCacheDir creates a named subdirectory of Context.getCacheDir() and records it. Call init
 * before initCacheDir, because initCacheDir reads the stored context. Call initCacheDir before
 * getImageDir or toImageFilePath, because getCacheDir returns null until then.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

public class AppConfig2 {
    private static final String TAG = "BasicConfig";
    private static final String IMAGE_DIR_NAME = "/image";

    private Context context;
    private File dir;

    private static AppConfig2 instance = new AppConfig2();

    public static AppConfig2 getInstance() {
        return instance;
    }

    /**
     * Stays false until init runs, and also stays false when getApplicationInfo returns null.
     */
    private boolean debuggable = false;

    public AppConfig2() {
    }

    public void init(Context context) {
        this.context = context;
        loadDebuggableFlag();
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context;
    }

    /**
     * Returns whether or not we're a debug build.
     */
    public boolean isDebuggable() {
        return debuggable;
    }

    /**
     * Load and store the debuggable flag from the {@link Context#getApplicationInfo()} properties.
     */
    private void loadDebuggableFlag() {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo != null) {
            setDebuggable((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    private void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    /**
     * Keeps only the text after the last separator and puts it in the image directory, creating
     * that directory first; for example "a/b/c.png" becomes the image directory path followed by
     * "c.png". Input with no separator is used whole, and input that CollectionUtils.isEmptyText
     * flags is returned unchanged.
     */
    public String toImageFilePath(String url) {
        if (tv.athena.util.CollectionUtils.isEmptyText(url)) {
            return url;
        }
        String fileName = url;
        int index = fileName.lastIndexOf(File.separatorChar);
        if (index != -1) {
            fileName = fileName.substring(index + 1);
        }
        String cacheDir = getImageDir();
        new File(cacheDir).mkdirs();
        return cacheDir + fileName;
    }

    public String getImageDir() {
        return getCacheDir().getAbsolutePath() + IMAGE_DIR_NAME + File.separator;
    }

    public void initCacheDir(String cacheDir) {
        File dir = new File(context.getCacheDir(), cacheDir);
        dir.mkdirs();
        this.dir = dir;
    }

    public File getCacheDir() {
        return dir;
    }
}
