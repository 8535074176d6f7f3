/*
 * Huawei push receiver that handles token delivery and pass-through messages. onToken records
 * registration state, dispatches the token to TokenStore, registers it with YYPushDeviceInfoHttp,
 * and passes it to the app callback with a "huawei:" prefix. A null token or any exception records
 * a failed state instead. onPushMsg turns the message bytes into a string and returns TokenStore's
 * dispatch result. Connection state is only logged, and events are ignored.
 */
package com.yy.pushsvc.thirdparty;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.yy.pushsvc.receiver.YYPushCallBackManager;
import com.yy.pushsvc.report.TokenRegisterState;
import com.yy.pushsvc.report.YYPushDeviceInfoHttp;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

public class PushHuaweiPushReceiver extends PushReceiver {

    /**
     * 接收服务器返回tpush token回调
     *
     * */
    @Override
    public final void onToken(Context context, String token, Bundle extras) {
        try {
            // A null token records failure and returns before any dispatch.
            if (null == token || null == token.getBytes()) {
                TokenRegisterState.getInstance().addRegisterTokenState("HUAWEI", false, "401", null, "410");
                PushLog.inst().log("PushHuaweiPushReceiver.onToken token is null");
                return;
            }

            TokenRegisterState.getInstance().addRegisterTokenState("HUAWEI", true, null, null, "400");

            // TokenStore and the uploader receive the bare token; only the callback sees the
            // prefixed form, e.g. "huawei:xyz".
            TokenStore.getInstance().dispatchToken(context, "HUAWEI", token);

            YYPushDeviceInfoHttp.getInstance().addThirdpartyToken("HUAWEI", token);
            token = "huawei:" + token;

            if (YYPushCallBackManager.getInstance().getPushTokenCallBack() != null) {
                PushLog.inst().log("PushHuaweiPushReceiver.onToken , call IYYPushTokenCallback.onSuccess, token = " + token);
                YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(token);
            }

        } catch (Exception e) {
            // Records the same failure state as a null token, even if the success state was
            // already recorded above.
            TokenRegisterState.getInstance().addRegisterTokenState("HUAWEI", false, "401", null, "410");
            PushLog.inst().log("PushHuaweiPushReceiver.onToken error: " + StringUtil.exception2String(e) );
        }
    }

    /**
     * 接收透传消息
     *
     * */
    @Override
    public final boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        // A null payload reports false without calling TokenStore.
        if (null == msg) {
            return false;
        }

        // Decodes with the platform default charset, which is UTF-8 on Android.
        String payload = new String(msg);
        return TokenStore.getInstance().dispacthMsg(context, "HUAWEI", payload);
    }

    /**
     * Push连接状态回调
     **/
    @Override
    public void onPushState(Context context, boolean state) {
        PushLog.inst().log("PushHuaweiPushReceiver.onPushState Push连接状态为:" + state);
    }

    // 通知事件不做处理
    @Override
    public final void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
    }

    /**
     * True only for non-null strings that start with "[" and end with "]", such as "[abc]".
     */
    private final boolean isStrInSquareBrackets(String str) {
        if (null == str) {
            return false;
        }
        return str.startsWith("[") && str.endsWith("]");
    }

    /**
     * Strips one outer pair of brackets, e.g. "[abc]" becomes "abc"; other strings are copied
     * unchanged, and null throws from the String constructor.
     */
    private final String getStrInSquareBrackets(String str) {
        if (!isStrInSquareBrackets(str)) {
            return new String(str);
        } else {
            return new String(str.substring(1, str.length() - 1));
        }
    }

}
