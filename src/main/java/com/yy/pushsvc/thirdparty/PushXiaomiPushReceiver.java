/*
 * Xiaomi push receiver. It forwards pass-through messages to TokenStore, and forwards notification
 * arrivals and clicks as "NotificationArrived" and "NotificationClicked" events; each handler logs
 * failures instead of throwing. onReceiveRegisterResult handles the registration reply. On a
 * successful "register" command, the first argument is treated as the registration id: it is
 * recorded as a success, registered with YYPushDeviceInfoHttp, dispatched to TokenStore and passed
 * to the app callback with a "xiaomi:" prefix. A non-zero result code, a different command or a
 * missing id records a failure state instead.
 */
package com.yy.pushsvc.thirdparty;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.yy.pushsvc.receiver.YYPushCallBackManager;
import com.yy.pushsvc.report.TokenRegisterState;
import com.yy.pushsvc.report.YYPushDeviceInfoHttp;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.util.List;

public class PushXiaomiPushReceiver extends PushMessageReceiver {

    /**
     * 接收透传消息
     *
     * */
    @Override
    public final void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        try {
            String content = message.getContent();
            // Content is dispatched as a raw string, unlike the FCM path, which builds a JSON
            // object first.
            TokenStore.getInstance().dispacthMsg(context, "Xiaomi", content);
        } catch (Exception e) {
            PushLog.inst().log("PushXiaomiPushReceiver.onReceivePassThroughMessage unmarshall failed: " + StringUtil.exception2String(e));
        }
    }

    @Override
    public final void onNotificationMessageArrived(Context context, MiPushMessage message) {
        try {
            String content = message.getContent();
            TokenStore.getInstance().dispatchNotification(context, "NotificationArrived", "Xiaomi", content);
        } catch (Exception e) {
            PushLog.inst().log("PushXiaomiPushReceiver.onNotificationMessageArrived unmarshall failed: " + StringUtil.exception2String(e));
        }
    }

    @Override
    public final void onNotificationMessageClicked(Context context, MiPushMessage message) {
        try {
            String content = message.getContent();
            TokenStore.getInstance().dispatchNotification(context, "NotificationClicked", "Xiaomi", content);
        } catch (Exception e) {
            PushLog.inst().log("PushXiaomiPushReceiver.onNotificationMessageClicked unmarshall failed: " + StringUtil.exception2String(e));
        }
    }

    /**
     * 接收服务器返回的注册结果回调
     *
     * */
    @Override
    public final void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Only the first argument is used; cmdArg is null when the list is null or empty.
        String cmdArg = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Only result code 0 is taken as success; any other code falls to the failure branch.
            if (message.getResultCode() == 0) {
                PushLog.inst().log("PushXiaomiPushReceiver.onReceiveRegisterResult regid is " + cmdArg);

                // A null id skips the success record here and is recorded as a failure just below.
                if (null != cmdArg && null != cmdArg.getBytes()) {
                    TokenRegisterState.getInstance().addRegisterTokenState("Xiaomi", true, null, null, "300");
                }

                String regid = cmdArg;

                // Example: an empty argument list gives a null regid, so a failure with "401" and
                // "310" is recorded and nothing is dispatched or reported to the callback.
                if (null == regid) {
                    TokenRegisterState.getInstance().addRegisterTokenState("Xiaomi", false, "401", null, "310");
                    return;
                }

                if (null == regid.getBytes()) {
                    TokenRegisterState.getInstance().addRegisterTokenState("Xiaomi", false, "401", null, "310");
                    PushLog.inst().log("PushXiaomiPushReceiver.onReceiveRegisterResult regid.bytes is null");
                }

                // The bare regid goes to the uploader and TokenStore; only the callback receives
                // the "xiaomi:" form.
                YYPushDeviceInfoHttp.getInstance().addThirdpartyToken("Xiaomi", regid);

                TokenStore.getInstance().dispatchToken(context, "Xiaomi", regid);

                String token = "xiaomi:" + regid;

                if (YYPushCallBackManager.getInstance().getPushTokenCallBack() != null) {
                    YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(token);
                    PushLog.inst().log("PushXiaomiPushReceiver.onReceiveRegisterResult, call IYYPushTokenCallback.onSuccess, token = " + token);
                }


            } else {
                // The numeric result code is stored as a string together with the SDK's reason
                // text.
                TokenRegisterState.getInstance().addRegisterTokenState("Xiaomi", false, String.valueOf(message.getResultCode()), message.getReason(), "310");
                PushLog.inst().log("PushXiaomiPushReceiver.onReceiveRegisterResult failed, errorcode = "
                        + message.getResultCode() + ", message = " + message.toString());
            }
        } else {
            // Any command other than "register" is recorded as a failure, with the command name
            // passed in the error-code position.
            TokenRegisterState.getInstance().addRegisterTokenState("Xiaomi", false, command, null, "310");
            PushLog.inst().log("PushXiaomiPushReceiver.onReceiveRegisterResult command failed, command = " + command);
        }
    }

}
