/*
 * Stand-in for Firebase instance id (com.google.firebase:firebase-iid), which cannot be had here
 * (only AndroidX builds are served). getToken() gives this install's FCM registration token: made
 * once and kept in the app's SharedPreferences, as the real one keeps the token Firebase issued.
 */
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token, or null before the app has started (as the real one before registration). */
    public synchronized String getToken() {
        Context app = currentApplication();
        if (app == null) {
            return null;
        }
        SharedPreferences prefs = app.getSharedPreferences("standin_firebase_iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":" + app.getPackageName();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }

    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
