package app.core;

import com.yy.yyappupdate.UpdateParams;
import com.yy.yyappupdate.UpdateRequests;
import com.yy.yyappupdate.UpdateRequests.ContextRequest;
import com.yy.yyappupdate.http.HttpRequests;
import com.yy.yyappupdate.http.HttpService;
import com.yy.yyappupdate.log.ULog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Downloads the apk a query found from its CDN hosts (the served path first, then the backup
 * path) into a temp file, resuming from what the file already holds, then moves it to the apk's
 * name and marks the request done for the install.
 */
public class DownloadTask implements Runnable {

    public static final int RESULT_DONE = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_CANCELLED = 2;

    private final ContextRequest request;
    private final Dispatcher.Poster poster;
    private final DownloadCallback callback;
    private final UpdateParams params;
    private volatile boolean cancelled;

    public DownloadTask(ContextRequest request, Dispatcher.Poster poster, DownloadCallback callback) {
        this.request = request;
        this.poster = poster;
        this.callback = callback;
        this.params = request.params;
    }

    /**
     * Downloads path from the given CDN hosts into the temp directory, with no request to mark.
     */
    public DownloadTask(String path, List<String> cdnList) {
        this.request = null;
        this.poster = null;
        this.callback = null;
        this.params = new UpdateParams();
        params.apkPath = path;
        params.cdnList = cdnList;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        List<String> urls = new ArrayList<>();
        for (String[] part : new String[][]{UpdateUtils.buildCheckUrls(params), UpdateUtils.buildSecondaryUrls(params)}) {
            if (part != null) {
                urls.addAll(Arrays.asList(part));
            }
        }
        if (urls.isEmpty()) {
            ULog.error("[Download APK] no download url");
            finish(RESULT_FAILED, null);
            return;
        }
        final File apk = request != null ? new File(UpdateUtils.buildApkFileName(params, request.context))
                : new File(System.getProperty("java.io.tmpdir"), new File(params.apkPath).getName());
        final File tmp = new File(apk.getPath() + ".tmp");
        File dir = apk.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            ULog.error("[Download APK] cannot create %s", dir.getPath());
        }
        ULog.info("[Download APK] urls=%s, file=%s", urls, apk.getPath());

        HttpRequests.downloadSync(urls.toArray(new String[0]), tmp.getPath(), new HttpService.Callback() {
            @Override
            public void onResponse(int resCode, Response response) {
                if (resCode / 100 != 2) {
                    ULog.error("[Download APK] resCode Error! resCode:%d", resCode);
                    finish(RESULT_FAILED, null);
                    return;
                }
                try {
                    // 206 sends the rest after the bytes the temp file holds; 200 the whole file.
                    if (!save(response.getInputStream(), tmp, resCode == 206)) {
                        finish(RESULT_CANCELLED, null);
                        return;
                    }
                } catch (IOException e) {
                    // Thrown on, so the request retries from the temp file's size.
                    throw new IllegalStateException(e);
                }
                if (apk.exists() && !apk.delete() || !tmp.renameTo(apk)) {
                    ULog.error("[Download APK] cannot move %s", tmp.getPath());
                    finish(RESULT_FAILED, null);
                    return;
                }
                if (request != null) {
                    request.state = UpdateRequests.RequestState.STATE_DONE;
                }
                ULog.info("[Download APK] done, file=%s", apk.getPath());
                finish(RESULT_DONE, apk.getPath());
            }

            @Override
            public void onFailure(String error) {
                ULog.error("[Download APK] failed, message:%s", error);
                finish(cancelled ? RESULT_CANCELLED : RESULT_FAILED, null);
            }
        });
    }

    private boolean save(InputStream in, File file, boolean append) throws IOException {
        try (OutputStream out = new FileOutputStream(file, append)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (cancelled) {
                    return false;
                }
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return true;
    }

    private void finish(final int code, final String apkPath) {
        if (callback == null) {
            return;
        }
        poster.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, apkPath);
            }
        });
    }
}
