/*
 * Receives FCM messages and forwards their data payloads to TokenStore. When the data map is
 * non-empty, it reads "payload", "msgid" and "pushid", using an empty string or 0 for absent keys.
 * It packs these into a JSON object and dispatches it under the "FCM" channel. Notification bodies
 * are only logged.
 */
package com.yy.pushsvc.thirdparty;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PushFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "PushFirebaseMessagingSe";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        PushLog.inst().log("PushFirebaseMessagingService.onMessageReceived receive msg");
        // Check if message contains a data payload.
        String payload = "";
        // A message that carries only a notification part and no data is never dispatched.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            if(remoteMessage.getData().containsKey("payload")){
                payload = remoteMessage.getData().get("payload");
            }
            long msgid = 0;
            if(remoteMessage.getData().containsKey("msgid")){
                // The id must be a decimal number; a non-numeric value throws
                // NumberFormatException, which this method does not catch.
                msgid = Long.parseLong(remoteMessage.getData().get("msgid"));
            }
            long push_id = 0;
            if(remoteMessage.getData().containsKey("pushid")){
                push_id = Long.parseLong(remoteMessage.getData().get("pushid"));
            }

            // Example: data {payload: "p", msgid: "12"} yields
            // {"payload":"p","msgid":12,"pushid":0}.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("payload",payload);
                jsonObject.put("msgid",msgid);
                jsonObject.put("pushid",push_id);
                TokenStore.getInstance().dispacthMsg(this,"FCM", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }
}
