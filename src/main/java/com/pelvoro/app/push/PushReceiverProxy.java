/*
 * Receives YYPush callbacks. Token and bind results are logged and passed to the superclass. The
 * message and notification-arrival callbacks only parse the payload and discard the result. A
 * notification click parses the payload again and, when parsing succeeds, starts GameListActivity
 * with the payload and the push id.
 */
package com.pelvoro.app.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelvoro.app.home.ui.GameListActivity;
import com.pelvoro.app.navigation.NavigationIntentParser;
import com.yy.pushsvc.receiver.YYPushMsgReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

import app.core.BasicConfig;
import app.core.Logger;

public class PushReceiverProxy extends YYPushMsgReceiver {

    public static final String TAG = "PushReceiverProxy";

    public static String DEFAULT_UID_KEY = "PREF_DEFAULT_UID";

    private AtomicBoolean launched = new AtomicBoolean(false);

    @Override
    public void onTokenReceived(String token, byte[] vendorToken, boolean isRegister, Context context) {
        // new String(bytes) decodes with the platform default charset, unlike the explicit UTF-8
        // decode used when the intent is built.
        Log.i(TAG, "onTokenReceived()" + token + " " + new String(vendorToken));
        super.onTokenReceived(token, vendorToken, isRegister, context);
    }

    @Override
    public void onAppBindRes(int res, String bindSerial, Context context) {
        Log.i(TAG, "onAppBindRes()" + res + " account " + bindSerial);
        super.onAppBindRes(res, bindSerial, context);
    }

    @Override
    public void onAppUnbindRes(int res, String bindSerial, Context context) {
        Log.i(TAG, "onAppUnbindRes()" + res + " account " + bindSerial);
        super.onAppUnbindRes(res, bindSerial, context);
    }

    @Override
    public void onPushMessageReceived(long msgID, byte[] payload, String vendor, Context context) {
        // Unlike the token and bind callbacks, this one does not call super, so the base
        // receiver's message handling is not invoked here.
        Log.i(TAG, "onPushMessageReceived " + new String(payload) + "msgId = " + msgID + " channelType = " + vendor);
        NavigationIntentParser.INSTANCE.parsePushMsg(payload);
    }

    @Override
    public void onNotificationArrived(long msgID, byte[] payload, String channelType, Context context) {
        Log.i(TAG, "onNotificationArrived msgID = " + msgID + " " + new String(payload)  + " channeltype: " + channelType);

        NavigationIntentParser.INSTANCE.parsePushMsg(payload);
    }

    @Override
    public void onNotificationClicked(long msgID, byte[] payload, String channelType, Context context) {
        Log.i(TAG, "onNotificationClicked msgID = " + msgID + " " + new String(payload)  + " channeltype: " + channelType);
        openGameList(channelType, msgID, payload, context);
    }

    private void openGameList(String channelType, long msgID, byte[] payload, Context context) {
        NotifyInfo info = NavigationIntentParser.INSTANCE.parsePushMsg(payload);
        if (info == null) {
            Logger.error(TAG, "info = null");
            return;
        }
        Log.e(TAG, "pushId:" + info.pushId);
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("FROM_SCHEME_LAUNCH_ACTIVITY", true);
        try {
            // The UTF-8 decode is the checked exception this try exists for; if it throws, the
            // push id extra on the next line is skipped as well.
            intent.putExtra(PushFCMMessageReceived.PAYLOAD_KEY, new String(payload, "UTF-8"));
            intent.putExtra(PushFCMMessageReceived.PUSH_ID_KEY, info.pushId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // NEW_TASK is required because the activity is started from the application context, not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The explicit component decides the target, so the VIEW action and DEFAULT category do
        // not affect which activity opens.
        intent.setComponent(new ComponentName(BasicConfig.getInstance().getContext(), GameListActivity.class.getName()));
        BasicConfig.getInstance().getContext().startActivity(intent);
    }
}
