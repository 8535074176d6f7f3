/*
 * Invisible activity launched from a Huawei notification click. It initializes logging and
 * reporting, then parses the launching URI's query for a message id, push id and Base64 payload.
 * It dispatches these to TokenStore as a "NotificationClicked" event, and any exception in that
 * chain is logged.
 */
package com.yy.pushsvc.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHuaweiActivity extends Activity {
    private static final String TAG = "PushHuaweiActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            AppPushInfo.getYYPushVersion(this.getApplicationContext());
            PushLog.inst().init(this.getApplicationContext());
            PushLog.inst().setTag("huaweiPush");
            PushLog.inst().log("PushHuaweiActivity.onCreate:StartPushHuaweiActivity");
            PushReporter.getInstance().init(getApplicationContext());
            parseIntent(getIntent());
        } catch(Exception e){
            PushLog.inst().log("PushHuaweiActivity.onCreate, exception:"+StringUtil.exception2String(e));
        }
        // Finishes whether or not the intent could be parsed, so the invisible activity never
        // stays open.
        finish();
        Log.e(TAG, "onCreate: " );
    }

    private void parseIntent(Intent intent) {
        // Parameters must appear in the exact order msgid, pushid, payload; if a segment does not
        // start with the expected name, nothing is dispatched. Example:
        // "msgid=5&pushid=7&payload=XYZ" yields ids 5 and 7, and tmpStr is reduced step by step to
        // "payload=XYZ". A missing data URI or query throws, and onCreate's catch logs it.
        String queries = intent.getData().getQuery();
        if(queries.startsWith("msgid")){
            String msgid = intent.getData().getQueryParameter("msgid");
            long nMsgId = Long.parseLong(msgid);
            String tmpStr = queries.substring(queries.indexOf("&") + 1);
            if(tmpStr.startsWith("pushid")){
                String pushid = intent.getData().getQueryParameter("pushid");
                long nPushId = Long.parseLong(pushid);

                tmpStr = tmpStr.substring(tmpStr.indexOf("&") + 1);
                if(tmpStr.startsWith("payload")){
                    // The payload is cut from the raw query rather than read with
                    // getQueryParameter, so it is everything after the first "=", including any
                    // later "&" parts, and it is not URL-decoded. An empty payload returns without
                    // dispatching.
                    String payload = tmpStr.substring(tmpStr.indexOf("=") + 1);
                    if(payload.equals("")){
                        return;
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.put("msgid", nMsgId);
                        // Invalid Base64 throws IllegalArgumentException, which is not a
                        // JSONException and so reaches onCreate's catch.
                        object.put("payload", new String(Base64.decode(payload,Base64.DEFAULT)));
                        object.put("pushid", nPushId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // TokenStore is initialized with this activity before the click is dispatched.
                    TokenStore.getInstance().init(this);
                    TokenStore.getInstance().dispatchNotification(getApplicationContext(), "NotificationClicked" , "HUAWEI", object);
                }
            }

        }
    }
}
