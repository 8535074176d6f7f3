/*
 * Stand-in for Huawei HMS push (com.huawei.hms.support.api.push), which is not served. getToken
 * on a connected client gives this install its push token (made once, kept in the app's
 * SharedPreferences) and delivers it to the app's PushReceiver as a REGISTRATION broadcast, as HMS
 * does; on a client not connected it answers an error code and delivers nothing.
 */
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HuaweiPush {
    public static final Api PUSH_API = new Api("HuaweiPush.API");
    public static final PushApi HuaweiPushApi = new PushApi();

    public static class PushApi {
        /** Code of a request on a client that is not connected. */
        public static final int CLIENT_NOT_CONNECTED = 907135003;

        public PendingTokenResult getToken(HuaweiApiClient client) {
            return new PendingTokenResult(client);
        }
    }

    public static class PendingTokenResult {
        private final HuaweiApiClient client;

        PendingTokenResult(HuaweiApiClient client) {
            this.client = client;
        }

        public TokenResult await() {
            if (!client.isConnected()) {
                return new TokenResult(PushApi.CLIENT_NOT_CONNECTED);
            }
            Context app = client.getContext();
            Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION);
            intent.setPackage(app.getPackageName());
            intent.putExtra("device_token", token(app).getBytes(StandardCharsets.UTF_8));
            app.sendBroadcast(intent);
            return new TokenResult(0);
        }

        private static synchronized String token(Context app) {
            SharedPreferences prefs = app.getSharedPreferences("standin_hms_push", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).commit();
            }
            return token;
        }
    }
}
