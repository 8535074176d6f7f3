/*
 * Stand-in for Xiaomi MiPush's client (com.xiaomi.mipush.sdk), which is not served. registerPush
 * registers this install: its registration id is made once and kept in the app's
 * SharedPreferences, and the "register" result goes to the app's PushMessageReceiver as a
 * RECEIVE_MESSAGE broadcast (an empty app id or key gives result code 1, no id).
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage("register", null, 1, "app id or key missing");
        } else {
            result = new MiPushCommandMessage("register", Collections.singletonList(regId(app, appId)), 0, null);
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(app.getPackageName());
        intent.putExtra("command_message", result);
        app.sendBroadcast(intent);
    }

    private static synchronized String regId(Context app, String appId) {
        SharedPreferences prefs = app.getSharedPreferences("standin_mipush", Context.MODE_PRIVATE);
        String id = prefs.getString("regid_" + appId, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("regid_" + appId, id).commit();
        }
        return id;
    }
}
