package app.core;

/**
 * The end of an apk download: code 0 with the apk's path when it is done, 1 when it failed, 2 when
 * it was cancelled.
 */
public interface DownloadCallback {
    void onResult(int code, String apkPath);
}
