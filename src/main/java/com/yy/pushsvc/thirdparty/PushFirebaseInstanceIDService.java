/*
 * Handles FCM instance-ID token refreshes by fetching the current token, unwrapping it when it
 * arrives as a JSON object with a "token" field, and handing it to several consumers. The
 * unwrapped token is logged and registered with YYPushDeviceInfoHttp on the calling thread. A
 * worker thread initializes PushReporter, records registration state and dispatches the token to
 * TokenStore. Finally the token, prefixed "fcm:", goes to the app's token callback if one is set.
 * Any exception on the main path is caught and logged, which skips the remaining steps.
 */
package com.yy.pushsvc.thirdparty;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.yy.pushsvc.receiver.YYPushCallBackManager;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.report.TokenRegisterState;
import com.yy.pushsvc.report.YYPushDeviceInfoHttp;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PushFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "PushFirebaseInstanceIDS";
    /**
     * Assigned in onTokenRefresh just before the worker thread starts and read inside that thread,
     * so the assignment must stay ahead of start().
     */
    Context context = null;
    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        try {
            // The raw value is kept in a final variable so the worker thread can run the same JSON
            // check on it separately from the unwrapped copy.
            final String refreshedTokenOrg = FirebaseInstanceId.getInstance().getToken();
            String refreshedToken = refreshedTokenOrg;
            // Example: the string {"token":"abc"} becomes abc, while a plain token fails parsing
            // inside isJsonObject and passes through unchanged.
            if(isJsonObject(refreshedToken)){
                PushReporter.getInstance().newReportSucEvtToHiido(0,"FcmTokenCallBackIsJsonObject", TokenStore.getInstance().getTokenID());
                JSONObject object = new JSONObject(refreshedToken);
                refreshedToken= object.getString("token");
            }

            PushLog.inst().log("PushFirebaseInstanceIDS.onTokenRefresh refreshToken:" + refreshedToken);

            context = getApplicationContext();
            YYPushDeviceInfoHttp.getInstance().addThirdpartyToken("FCM", refreshedToken);
            final String fTken =refreshedToken;
            // The thread works from refreshedTokenOrg and unwraps it again the same way; a
            // JSONException there is printed and that dispatch is skipped.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushReporter.getInstance().init(context);
                    TokenRegisterState.getInstance().addRegisterTokenState("FCM", true, null, null, "500");
                    if(isJsonObject(refreshedTokenOrg)){
                        try {
                            PushReporter.getInstance().newReportSucEvtToHiido(0,"FcmTokenCallBackIsJsonObject", TokenStore.getInstance().getTokenID()
                            );
                            JSONObject object = new JSONObject(refreshedTokenOrg);
                            TokenStore.getInstance().dispatchToken(context, "FCM", object.getString("token"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        TokenStore.getInstance().dispatchToken(context,"FCM",refreshedTokenOrg);
                    }
                }
            }).start();


            // With the example above this gives "fcm:abc".
            String token = "fcm:" + fTken;

            // onSuccess receives the prefixed token, but onUpdateServerUninstallFcmToken receives
            // the bare unwrapped token.
            if (YYPushCallBackManager.getInstance().getPushTokenCallBack() != null){
                YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(token);
                PushLog.inst().log("PushFirebaseInstanceIDService.onTokenRefresh, call IYYPushTokenCallback.onSuccess, token = " + token);
                YYPushCallBackManager.getInstance().getPushTokenCallBack().onUpdateServerUninstallFcmToken(refreshedToken);
            }

        } catch (Exception e) {
            PushLog.inst().log("PushFirebaseInstanceIDS.onTokenRefresh exception:" + e);
        }

    }

    /**
     * Returns true only when the string parses as a JSON object containing "token". A parse
     * failure or any other exception is logged and yields false, as does a missing key.
     */
    private boolean isJsonObject(String jsonObjectStr) {
        try {
            JSONObject object = new JSONObject(jsonObjectStr);
            if (object.has("token")) {
                String token = object.getString("token");
                PushLog.inst().log("PushFirebaseInstanceIDService.isJsonObject getToken from fcm , token:"+token);
                return true;
            }

            return false;
        } catch (Exception e) {
            PushLog.inst().log("PushFirebaseInstanceIDService.isJsonObject exception:"+e);
        }
        return false;
    }

}
