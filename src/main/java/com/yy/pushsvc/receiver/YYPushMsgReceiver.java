/*
 * Base receiver that turns push-service broadcasts into typed callbacks; a subclass overrides the
 * empty hooks it needs. Each broadcast first sets up PushFileHelper and the push log, then tests
 * each known extra on its own, so one intent can fire several hooks in a fixed order: message,
 * token, bind, unbind, set tag, delete tag, then notification click or arrival. A token extra
 * without a usable value or type returns early and skips every later check. onReceive is final, so
 * subclasses can only react through the hooks.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yy.pushsvc.util.PushFileHelper;
import com.yy.pushsvc.util.PushLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/*
 * 通知回调Receiver，用于向应用通知推送消息内容和设备token等
 */
public class YYPushMsgReceiver extends BroadcastReceiver {
    private static final String TAG = "YYPushMsgReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        PushLog.inst().log("YYPushMsgReceiver.onReceive received broadcast, intent action=" +
                (intent == null ? "null" : intent.getAction()));

        // init push file
        PushFileHelper.instance().init(context.getApplicationContext());

        // init log
        initLog(context.getApplicationContext());

        // 消息送达
        if (intent.hasExtra("payload") && intent.hasExtra("ChannelType")) {
            PushLog.inst().log("YYPushMsgReceiver.onReceive intent contens payload.");
            long uMsgID = intent.getLongExtra("MsgID", 0);
            byte[] noticeData = intent.getByteArrayExtra("payload");
            String channelType = intent.getStringExtra("ChannelType");
            onPushMessageReceived(uMsgID, noticeData, channelType, context);
        }

        // token获取回调
        if (intent.hasExtra("token_key_v1")) {
            byte[] token = intent.getByteArrayExtra("token_key_v1");
            String tokenType = intent.getStringExtra("RealTokenType");
            if(token != null && tokenType != null) {
                String tokenStr = new String(token);
                PushLog.inst().log("YYPushMsgReceiver.onReceive intent contains token, token=" +
                        (token == null ? "null" : tokenStr) + ", tokentype = " + tokenType);
                // Any type other than "yypush" counts as third-party, e.g. "Xiaomi" gives true and
                // "yypush" gives false.
                boolean isThirdParty = !tokenType.equals("yypush");
                onTokenReceived(tokenType, token, isThirdParty, context);
            } else{
                PushLog.inst().log("YYPushMsgReceiver.onReceive invalid token or push type or token type");
                return;
            }
        }

        // 注册push只应回调
        if (intent.hasExtra("RegPushAppRes")) {
            PushLog.inst().log("YYPushMsgReceiver.onReceive intent contains reg push app res.");
            // The -1 default only shows up when the extra exists but is not an int; the message
            // comes from the "account" extra.
            int errorCode = intent.getIntExtra("RegPushAppRes", -1);
            String error_msg = intent.getStringExtra("account");
            onAppBindRes(errorCode, error_msg, context);
        }

        // 注销push应用回调
        if (intent.hasExtra("UnregPushAppRes")) {
            PushLog.inst().log("YYPushMsgReceiver.onReceive intent contains unreg push app res.");
            // Same layout as the bind result: the int code plus a message taken from "account".
            int errorCode = intent.getIntExtra("UnregPushAppRes", -1);
            String error_msg = intent.getStringExtra("account");
            onAppUnbindRes(errorCode, error_msg, context);
        }

        // 设置标签回调
        if (intent.hasExtra("setTagRes")) {
            PushLog.inst().log("YYPushMsgReceiver.onReceive intent contains set tag res.");
            // The result code is passed straight through; -1 appears only if the extra is not
            // stored as an int.
            int setTagRes = intent.getIntExtra("setTagRes", -1);
            onSetTagRes(setTagRes, context);
        }

        // 删除标签回调
        if (intent.hasExtra("delTagRes")) {
            PushLog.inst().log("YYPushMsgReceiver.onReceive intent contains del tag res.");
            int delTagRes = intent.getIntExtra("delTagRes", -1);
            onDelTagRes(delTagRes, context);
        }

        // 透出通知相关回调
        // 点击
        // 送达
        String broadcastType = intent.getStringExtra("PushBroadcastType");
        if (broadcastType != null) {
            if (broadcastType.equals("NotificationClicked")) {
                // The payload here comes from "NotificationPayload", not from the "payload" extra
                // used for delivered messages.
                long uMsgID = intent.getLongExtra("MsgID", -1);
                byte[] payload = intent.getByteArrayExtra("NotificationPayload");
                String channelType = intent.getStringExtra("ChannelType");
                PushLog.inst().log("YYPushMsgReceiver.onReceive notification is clicked=" + uMsgID);
                onNotificationClicked(uMsgID, payload, channelType, context);
            } else if (broadcastType.equals("NotificationArrived")) {
                long uMsgID = intent.getLongExtra("MsgID", -1);
                byte[] payload = intent.getByteArrayExtra("NotificationPayload");
                String channelType = intent.getStringExtra("ChannelType");
                PushLog.inst().log("YYPushMsgReceiver.onReceive notification is arrived=" + uMsgID);
                onNotificationArrived(uMsgID, payload, channelType, context);
            }
        }
    }

    /**
     * The hooks below do nothing by default; onReceive calls them with the values already pulled
     * from the intent.
     */
    public void onTokenReceived(String tokenType, byte[] token, boolean isThirdParty, Context context) {

    }

    public void onNotificationClicked(long uMsgID, byte[] payload, String channelType, Context context) {

    }

    public void onNotificationArrived(long uMsgID, byte[] payload, String channelType, Context context) {

    }

    public void onPushMessageReceived(long uMsgID, byte[] payload, String channelType, Context context) {

    }

    public void onAppBindRes(int errorCode, String error_msg, Context context) {

    }

    public void onAppUnbindRes(int errorCode, String error_msg, Context context) {

    }

    public void onSetTagRes(int result, Context context) {

    }

    public void onDelTagRes(int result, Context context) {

    }

    /**
     * Reads a log directory from the first line of the push log config file and starts PushLog.
     * Once PushLog reports that its log exists, later broadcasts skip the file entirely.
     */
    private final void initLog(Context context) {
        if (PushLog.inst().isLogCreated()) {
            return;
        }

        try {
            String loghit_file = PushFileHelper.instance().getPushLogConfigFilePath();
            Log.i(TAG, "YYPushMsgReceiver.initLog log path=" + loghit_file);
            File f = new File(loghit_file);
            // Without the config file PushLog is left uninitialised and only the platform log
            // records why.
            if (!f.exists()) {
                Log.i(TAG, "YYPushMsgReceiver.initLog log file not exist");
                return;
            }

            // 初始化BufferedReader
            BufferedReader br = new BufferedReader(new FileReader(f));
            // 读取一行
            String path = br.readLine();
            // An empty file gives a null line; setupLogDir is then skipped but init still runs.
            if (path != null) {
                PushLog.inst().setupLogDir(path);
            }

            // Exceptions from reading or initialising are swallowed, so log setup can never break
            // message dispatch.
            PushLog.inst().init(context);
        } catch (Exception ex) {
        }
    }
}
