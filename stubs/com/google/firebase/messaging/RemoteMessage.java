/*
 * Stand-in for Firebase messaging's message (com.google.firebase:firebase-messaging), which cannot
 * be had here: made from the extras FCM delivers; "from", the notification keys
 * ("gcm.notification.*") and the transport keys ("google.*", "gcm.*", "collapse_key") are not data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        from = extras.getString("from");
        for (String key : extras.keySet()) {
            if (key.equals("from") || key.equals("collapse_key") || key.startsWith("google.") || key.startsWith("gcm.")) {
                continue;
            }
            Object value = extras.get(key);
            if (value != null) {
                data.put(key, String.valueOf(value));
            }
        }
        notification = extras.containsKey("gcm.notification.body") || extras.containsKey("gcm.notification.title")
                ? new Notification(extras.getString("gcm.notification.title"), extras.getString("gcm.notification.body"))
                : null;
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
