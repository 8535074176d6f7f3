package com.yy.sdk.crashreport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.yy.sdk.crashreport.anr.ANRInfo;

/**
 * Sends reports to the crash server: report* posts the report's data alone (a quick notice), upload*
 * posts it with its files (multipart). Each runs on the uploader's thread and answers the callback
 * with the HTTP status; the caller decides what counts as done.
 */
public final class ReportUploader {
    private static final String TAG = "ReportUploader";
    static final String HOST = "http://crash-report.example";
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "crash-uploader");
        t.setDaemon(true);
        return t;
    });

    private ReportUploader() {
    }

    public interface Callback {
        void onResult(String id, boolean success, int statusCode, String ret);
    }

    public static void reportANR(final ANRInfo info, final Callback callback) {
        sExecutor.execute(() -> report(info, "anr", callback));
    }

    public static void uploadANR(final ANRInfo info, final Callback callback) {
        sExecutor.execute(() -> upload(info, "anr", callback));
    }

    public static void uploadCrash(final ReportInfo info, final Callback callback) {
        sExecutor.execute(() -> upload(info, "crash", callback));
    }

    /** Posts the report's data as a form (nyy, crashId) to /crash/report?type=... */
    static void report(ReportInfo info, String type, Callback callback) {
        HttpURLConnection conn = null;
        try {
            conn = open("/crash/report?type=" + type);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String body = "crashId=" + URLEncoder.encode(info.crashId, "UTF-8")
                    + "&nyy=" + URLEncoder.encode(info.nyyData, "UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            finish(conn, info, callback);
        } catch (Exception e) {
            Log.e(TAG, "report " + info.crashId, e);
            callback.onResult(info.crashId, false, -1, String.valueOf(e));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /** Posts the report's data, history and its existing files as multipart to /crash/upload?type=... */
    static void upload(ReportInfo info, String type, Callback callback) {
        HttpURLConnection conn = null;
        try {
            String boundary = "----crash" + UUID.randomUUID();
            conn = open("/crash/upload?type=" + type);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = conn.getOutputStream()) {
                part(out, boundary, "name=\"crashId\"", info.crashId.getBytes(StandardCharsets.UTF_8));
                part(out, boundary, "name=\"nyy\"", info.nyyData.getBytes(StandardCharsets.UTF_8));
                part(out, boundary, "name=\"history\"",
                        (info.history == null ? "" : info.history).getBytes(StandardCharsets.UTF_8));
                for (String path : info.fileList) {
                    File f = path == null ? null : new File(path);
                    if (f == null || !f.isFile()) continue;
                    part(out, boundary, "name=\"file\"; filename=\"" + f.getName() + "\"",
                            Files.readAllBytes(f.toPath()));
                }
                out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            finish(conn, info, callback);
        } catch (Exception e) {
            Log.e(TAG, "upload " + info.crashId, e);
            callback.onResult(info.crashId, false, -1, String.valueOf(e));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static HttpURLConnection open(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(HOST + path + "&appId="
                + URLEncoder.encode(ReportUtils.getAppId(), "UTF-8")).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        return conn;
    }

    private static void part(OutputStream out, String boundary, String disposition, byte[] data) throws Exception {
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    private static void finish(HttpURLConnection conn, ReportInfo info, Callback callback) throws Exception {
        int code = conn.getResponseCode();
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream ret = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream s = in) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = s.read(buf)) > 0) ret.write(buf, 0, n);
            }
        }
        callback.onResult(info.crashId, code >= 200 && code < 300, code, ret.toString("UTF-8"));
    }
}
