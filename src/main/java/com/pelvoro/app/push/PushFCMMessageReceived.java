/*
 * Turns FCM data messages into local notifications. After the base class handles a message, the
 * payload and push id are read from the data map. On Android O and later a high-importance channel
 * is created. The payload is then parsed into a NotifyInfo, and a notification is posted whose tap
 * opens GameListActivity with the same payload and push id as extras. The push id serves as both
 * the notification id and the pending intent's request code.
 */
package com.pelvoro.app.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.autotap.app.R;
import com.google.firebase.messaging.RemoteMessage;
import com.pelvoro.app.home.ui.GameListActivity;
import com.pelvoro.app.navigation.NavigationIntentParser;
import com.yy.pushsvc.thirdparty.PushFirebaseMessagingService;

import app.core.Logger;

public class PushFCMMessageReceived extends PushFirebaseMessagingService {
    public static final String PAYLOAD_KEY = "payload";
    public static final String PUSH_ID_KEY = "pushid";
 
    private static final String TAG = "PushFCMMessageReceived";
 
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
 
        // A message with an empty data map is left to the base class alone; no notification is
        // built here.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            String payload = "";
            // A missing pushid leaves 0, so all such messages share notification id 0 and each one
            // replaces the previous one.
            long pushid = 0L;
            if (remoteMessage.getData().containsKey(PAYLOAD_KEY)) {
                payload = remoteMessage.getData().get(PAYLOAD_KEY);
            }
 
            if (remoteMessage.getData().containsKey(PUSH_ID_KEY)) {
                pushid = Long.parseLong(remoteMessage.getData().get(PUSH_ID_KEY));
            }
 
            // Throwable is caught so that a failure while parsing or posting is logged instead of
            // escaping the messaging callback.
            try {
                showNotification(pushid, payload);
            } catch (Throwable e) {
                Logger.logException(TAG, "", e);
            }
        }
    }
 
    private void showNotification(long pushId, String payLoad) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android O on, a notification must name an existing channel; creating a channel
        // again with the same id does not change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "FCM_foreground";
            CharSequence channelName = "FCM";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
 
        // A null parse result skips the notification, although the channel has already been
        // created by this point.
        NotifyInfo info = NavigationIntentParser.INSTANCE.parseNotifyInfo(payLoad);
        if (info == null) {
            return;
        }
 
        Intent resultIntent = new Intent(this, GameListActivity.class);
        resultIntent.putExtra(PAYLOAD_KEY, payLoad);
        resultIntent.putExtra(PUSH_ID_KEY, String.valueOf(pushId));
        // The request code follows the notification id, so FLAG_CANCEL_CURRENT only cancels an
        // earlier pending intent for the same id and carries this push's extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, (int) pushId, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // This must match the channel id created above, or the notification is not shown on O and
        // later.
        String channelId = "FCM_foreground";
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(info.title).setContentText(info.desc).setContentIntent(resultPendingIntent).setDefaults(Notification.FLAG_ONLY_ALERT_ONCE).setSound(null).setPriority(NotificationCompat.PRIORITY_HIGH).setAutoCancel(true);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(PushFCMMessageReceived.this);
        // The cast keeps the low 32 bits of the push id, so 4294967297 becomes 1; the same value
        // was used as the pending intent's request code.
        notificationManagerCompat.notify((int) pushId, mBuilder.build());
    }
}
