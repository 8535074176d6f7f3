/*
 * Stand-in for Xiaomi MiPush's receiver (com.xiaomi.mipush.sdk), which is not served: the app
 * declares its subclass for com.xiaomi.mipush.RECEIVE_MESSAGE and MESSAGE_ARRIVED; a delivery
 * carries a MiPushCommandMessage (extra "command_message") or a MiPushMessage (extra "message",
 * with "message_kind" "pass_through" or "clicked"; MESSAGE_ARRIVED: arrived).
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("command_message")) {
            onReceiveRegisterResult(context, (MiPushCommandMessage) intent.getSerializableExtra("command_message"));
            return;
        }
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("message");
        if (message == null) {
            return;
        }
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if ("clicked".equals(intent.getStringExtra("message_kind"))) {
            onNotificationMessageClicked(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
