/*
 * Stand-in for the statistics SDK (com.yy.hiidostatis), which cannot be had here: its HTTP sender
 * (obfuscated name f(url, appKey), as the caller uses it). It POSTs form bodies to the statistics
 * URL with HttpURLConnection, on one background thread shared by the SDK's stand-ins.
 */
package com.yy.hiidostatis.inner.util.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class f {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "hiido-sender");
        t.setDaemon(true);
        return t;
    });

    private final String url;
    private final String appKey;

    public f(String url, String appKey) {
        this.url = url;
        this.appKey = appKey;
    }

    /** POSTs body (form encoded) now; true when the server answered 2xx. */
    public boolean send(String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            byte[] bytes = (form("appkey", appKey) + "&" + body).getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int code = connection.getResponseCode();
            connection.getInputStream().close();
            return code / 100 == 2;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Runs task on the SDK's background thread. */
    public static void background(Runnable task) {
        BACKGROUND.execute(task);
    }

    /** "k1=v1&k2=v2..." from alternating keys and values, URL-encoded; null values are left out. */
    public static String form(Object... keysAndValues) {
        StringBuilder out = new StringBuilder();
        for (int n = 0; n + 1 < keysAndValues.length; n += 2) {
            if (keysAndValues[n + 1] == null) {
                continue;
            }
            if (out.length() > 0) {
                out.append('&');
            }
            out.append(encode(String.valueOf(keysAndValues[n]))).append('=')
                    .append(encode(String.valueOf(keysAndValues[n + 1])));
        }
        return out.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
