/*
 * Re-requests Xiaomi push registration when a broadcast arrives and no Xiaomi token has been
 * stored yet. This only happens when a Xiaomi app ID and key are both configured and the device
 * runs MIUI. It reads the stored token from TokenStore and calls MiPushClient.registerPush only if
 * the token is empty and a network is reachable. Any exception is logged and swallowed, so a
 * failed check never escapes the receiver.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.SystemUtil;

public class NetworkChangeReceiver extends BroadcastReceiver
{
    private final static String TAG = "NetworkChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try
        {
            PushLog.inst().log("NetworkChangeReceiver.onReceive, network changed, check thirdparty and umeng token.");
            String xiaomiToken = "";

            // All three conditions must hold; on non-MIUI devices, or with a missing ID or key,
            // the receiver only logs.
            if(!TextUtils.isEmpty(AppPushInfo.getXiaomiID()) &&
               !TextUtils.isEmpty(AppPushInfo.getXiaomiKey()) &&
               SystemUtil.isMiUi())
            {
                xiaomiToken = TokenStore.getInstance().getSysToken(context);
                // An empty token means no token has been saved yet, so registration is retried; a
                // non-empty token skips any work.
                if (xiaomiToken.equals(""))
                {
                    // Registration is attempted only while a network is reachable, so a broadcast
                    // that arrives offline does nothing.
                    if (NetUtil.isNetworkAvailable(context))
                    {
                        PushLog.inst().log("NetworkChangeReceiver.onReceive, current xiaomitoken is null, net is connected, call the RegisterXiaomiSdk again");
                        MiPushClient.registerPush(context, AppPushInfo.getXiaomiID(), AppPushInfo.getXiaomiKey());
                    }
                }
            }
        }
        catch (Exception exception)
        {
            // Every failure ends here and is only logged, including equals being called on a null
            // token from getSysToken.
            PushLog.inst().log("NetworkChangeReceiver.onReceive, exception:" + exception.toString());
        }
    }
}
