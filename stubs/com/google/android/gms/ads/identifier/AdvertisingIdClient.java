/*
 * Stand-in for Google Play services' ads identifier client (play-services-ads-identifier: only
 * AndroidX builds are served, and their resources clash with the support library). The advertising
 * id is the one Google Play services keeps for the device: made once, then the same for every
 * caller; without Google Play services on the device there is none. Like the real client it may
 * not be called on the main thread.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final String GMS_PACKAGE = "com.google.android.gms";

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        try {
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException("Google Play services is not installed", e);
        }
        SharedPreferences store = context.getSharedPreferences("standin_gms_adid", Context.MODE_PRIVATE);
        synchronized (AdvertisingIdClient.class) {
            String id = store.getString("adid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                store.edit().putString("adid", id).commit();
            }
            return new Info(id, store.getBoolean("limit_ad_tracking", false));
        }
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
