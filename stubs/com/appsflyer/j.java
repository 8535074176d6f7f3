/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer), which cannot be had here: its tracker
 * (obfuscated names as the caller uses them: c() the instance, c(ctx, token) updates the server's
 * uninstall token; init, startTracking and trackEvent for the app's tracker). Each call is recorded
 * as one JSON object (what, the app's package, the AppsFlyer id kept in the app's
 * SharedPreferences, time and values) and POSTed in the background to the stand-in server's
 * attribution route (its host name is in stubs/standin/hosts).
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class j {
    private static final String URL_BASE = "http://af.attribution.example/af/";
    private static final j INSTANCE = new j();
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "appsflyer-sender");
        t.setDaemon(true);
        return t;
    });

    private volatile String devKey;

    private j() {
    }

    public static j c() {
        return INSTANCE;
    }

    public j init(String devKey, Context context) {
        this.devKey = devKey;
        return this;
    }

    /** Starts a session. */
    public void startTracking(Application application) {
        send(application, "session", null);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> values) {
        JSONObject json = values == null ? new JSONObject() : new JSONObject(values);
        try {
            json.put("af_event", eventName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        send(context, "event", json);
    }

    /** Updates the uninstall token (the push token) kept by the server. */
    public void c(Context context, String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        send(context, "uninstall_token", json);
    }

    private void send(Context context, String what, JSONObject values) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        long time = System.currentTimeMillis();
        BACKGROUND.execute(() -> {
            try {
                JSONObject record = new JSONObject();
                record.put("what", what);
                record.put("dev_key", devKey == null ? "" : devKey);
                record.put("app", app.getPackageName());
                record.put("af_uid", uid(app));
                record.put("time", time);
                record.put("values", values == null ? new JSONObject() : values);
                post(URL_BASE + what, record.toString());
            } catch (JSONException | IOException | RuntimeException e) {
                // attribution is best effort: the record is lost
            }
        });
    }

    private static synchronized String uid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("standin_appsflyer", Context.MODE_PRIVATE);
        String uid = prefs.getString("af_uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("af_uid", uid).commit();
        }
        return uid;
    }

    private static void post(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
