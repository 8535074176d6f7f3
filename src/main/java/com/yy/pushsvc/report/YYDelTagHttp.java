/*
 * Deletes push tags on the server over HTTP without blocking the caller. delTag checks the tag
 * array and turns away a call while an earlier one is still running. It then picks the endpoint,
 * fills the shared JSON payload and starts a reportTask thread. That thread posts the payload with
 * up to four attempts, reports the outcome to PushReporter metrics, and passes the server's
 * resCode to TokenStore.dispatchDelTagRes. The is_runing flag ties the two sides together: it is
 * set when the thread starts and cleared when the task ends, so a call made in between gets
 * ON_PENDING.
 */
package com.yy.pushsvc.report;

import android.content.Context;
import android.os.Message;

import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushHttpUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYDelTagHttp {

    private static final int REPORT_SUCCESS = 0;
    private static final int REPORT_FAILED = 1;
    private static final int REPORT_TIMEOUT = 2;

    private static final String TAG="YYDelTagHttp";
    /**
     * Holds the last failure cause. A new task resets it to "uploadInitState" and every failing
     * step overwrites it, so its final value is what goes into the response report.
     */
    private static volatile String uploadFailReason;

    private static YYDelTagHttp instance = new YYDelTagHttp();

    public static YYDelTagHttp getInstance() {
        return instance;
    }

    private YYDelTagHttp() {

    }



    /**
     * Returns before any network work, so SUCCESS only means the task was started; the real
     * outcome reaches TokenStore.dispatchDelTagRes later from the worker thread.
     */
    public YYPushKitErrorCodes delTag(JSONArray array) {
    	
    	if(array==null || array.length()==0){
    		PushLog.inst().log("YYDelTagHttp.delTag, param error!");
    		return YYPushKitErrorCodes.PARAM_ERROR;
    	}
    	
        // A run already in progress makes this call return ON_PENDING without touching the URL or
        // payload that the running task is still using.
        synchronized (is_runing) {
            if (is_runing) {
                return YYPushKitErrorCodes.ON_PENDING;
            }
        }

        Context context = YYPush.getInstace().getContext();
        setRequestUrl();
        setReportValue(context, array);

        asynSubmit(context);

        return YYPushKitErrorCodes.SUCCESS;

    }
    private static String releaseDelTagUrl="https://short-push.example/push/DelTag";
    private static String testDelTagUrl = "https://%s:4080/push/DelTag";
    /**
     * Holds the tags of a run that finished while no token ID was known, so callers can fetch them
     * through getPostFailTag; a successful run sets it back to null.
     */
    private static volatile   JSONArray postTag = null;
    /**
     * Uses the test host only when the configured test-environment value is an IP or a domain,
     * formatting it into the port-4080 test URL; a null or other value selects the release URL.
     */
    private void setRequestUrl(){
        String env_ip=AppPushInfo.getPushTestEnvIp();
        boolean isTestEnv=false;
        if(env_ip!=null){
            if(StringUtil.isIp(env_ip) || StringUtil.isDomain(env_ip)){
                isTestEnv=true;
            }
        }
        String url = releaseDelTagUrl;
        if(isTestEnv){
            url =String.format(testDelTagUrl,env_ip);
            PushLog.inst().log("YYDelTagHttp.setRequestUrl connect to Test Environment:"+env_ip);
        }else{
            PushLog.inst().log("YYDelTagHttp.setRequestUrl connect to Production Environment");
        }
        m_url = url ;
    }
    /**
     * Sets is_runing to true under the same lock that delTag checks; run resets it to false when
     * it ends.
     */
    private void asynSubmit(Context context) {
        synchronized (is_runing) {
            if (!is_runing) {
                Thread thread = new Thread(new reportTask(context));
                thread.start();
                is_runing = !is_runing;
            }
        }
    }

    private static String m_url;

    private Boolean is_runing = false;
    /**
     * Request body shared by delTag and the worker; each call overwrites its keys rather than
     * building a new object.
     */
    private JSONObject m_jsonData = new JSONObject();

    public JSONArray getPostFailTag()
    {
        return postTag;
    }

    /**
     * Maps 0 to the success counter, 1 to the failure counter and any other value to the timeout
     * counter, matching the REPORT_ constants.
     */
    private void uploadReturnCodeToMetrics(int state) {
        if (state==0) {
            PushReporter.getInstance().newReportReturnCodeToMetrics("DelTagByHttpState", "delTagResByHttpSucCnt");
        } else if (state==1){
            PushReporter.getInstance().newReportReturnCodeToMetrics("DelTagByHttpState", "delTagResByHttpFailCnt");
        } else {
            PushReporter.getInstance().newReportReturnCodeToMetrics("DelTagByHttpState","delTagResByHttpTimeoutCnt");
        }
    }

    private class reportTask implements Runnable {
        private Context mContext;
        private String responseContent;
        private JSONObject responseJsonObject;
        private reportTask(Context context) {
            mContext = context;
            // Resets the shared failure reason so a stale cause from an earlier run is not
            // reported.
            uploadFailReason = "uploadInitState";
        }

        @Override
        public void run() {

        	PushReporter.getInstance().newReportReturnCodeToMetrics("DelTagByHttpState", "delTagReqByHttpCnt");
        	
            // The pre-decrement allows four attempts: retries goes 4, 3, 2, 1 and the loop ends
            // when it reaches 0.
            int retries = 5;
            Message msg = new Message();
            msg.what = REPORT_TIMEOUT;
            while (--retries > 0) {
                if (doSubmit()) {
                    msg.what = REPORT_SUCCESS;
                    msg.obj = responseContent;
                    break;
                } 
                else
                {
                	msg.what = REPORT_FAILED;
                }
                try {
                    // Waits longer after each failed attempt: 5500, 6000, 6500 and then 7000 ms.
                    // The last wait also happens after the fourth failure, before the loop ends.
                    Thread.sleep(5000+(5-retries)*500);
                } catch (InterruptedException e) {
                    uploadFailReason = e.getMessage();
                    PushLog.inst().log("YYDelTagHttp.run sleep exception " + e.getMessage());
                    break;
                }
            }

            try{
                // Without a token ID every attempt fails early, so the requested tags are kept in
                // postTag for the caller to retry.
                if((TokenStore.getInstance().getTokenID()==null ||
                        TokenStore.getInstance().getTokenID().equals("")) && m_jsonData.has("tag")){
                    postTag = m_jsonData.getJSONArray("tag");
                }

                PushReporter.getInstance().uploadHttpResponseToHiido(msg.what, "DelTagResEventId", uploadFailReason);
                uploadReturnCodeToMetrics(msg.what);
                // Stays -1 when the post failed or the reply has no resCode, so dispatchDelTagRes
                // always receives a code.
                int streCode = -1;
                if(msg.what==REPORT_SUCCESS){
                    responseJsonObject = new JSONObject(responseContent);
                    postTag = null;
                }

                if (responseJsonObject != null && responseJsonObject.has("resCode")) {
                    streCode = responseJsonObject.getInt("resCode");
                }

                // Any exception above, such as an unparseable success body, skips this dispatch,
                // but the flag below is still cleared.
                TokenStore.getInstance().dispatchDelTagRes(mContext, m_jsonData.getInt("appID"), streCode);

            }catch(Exception e){
                e.printStackTrace();
            }

            synchronized (is_runing) {
                is_runing = false;
            }

        }

        /**
         * Succeeds only with a known token ID, an HTTP status below 400 and a non-empty body; any
         * exception counts as a failure and records its text as the reason.
         */
        private boolean doSubmit() {
            try {
                if(TokenStore.getInstance().getTokenID()==null ||
                        TokenStore.getInstance().getTokenID().equals("")){
                    uploadFailReason = "yyToken is null";
                    PushLog.inst().log("YYDelTagHttp.doSubmit yytoken is null");
                    return false;
                }

                // The token may have been missing when the payload was built, so it is filled in
                // here once TokenStore has one.
                if(m_jsonData.optString("tokenID")==null ||
                        m_jsonData.optString("tokenID").equals("")){
                    m_jsonData.put("tokenID",TokenStore.getInstance().getTokenID());
                }

                PushLog.inst().log("YYDelTagHttp.doSubmit yytoken is not null");
                PushLog.inst().log("YYDelTagHttp.doSubmit start to upload");

                // The last argument is true only when m_url is not the release URL, i.e. for the
                // test environment.
                PushHttpUtil.PushHttpResp resp = PushHttpUtil.post(m_url,m_jsonData.toString(),!m_url.equals(releaseDelTagUrl));
                int responseCode = resp.statusCode;
                uploadFailReason="httpStatusCode:"+String.valueOf(responseCode);
                if(responseCode>=400){
                    PushLog.inst().log("YYDelTagHttp.doSubmit post from data error" + responseCode);
                    return false;
                }

                responseContent = resp.result;
                PushLog.inst().log("YYDelTagHttp.doSubmit mResult content:" + responseContent);

                if(responseContent==null||responseContent.isEmpty()){
                    uploadFailReason ="reposeContent is null or empty";
                    return false;
                }
            }
            catch (Exception e) {
                uploadFailReason = e.toString();
                PushLog.inst().log("YYDelTagHttp.doSubmit post failed exception:" + e);
                return false;
            }
            return true;
        }
    }

    /**
     * A JSONException stops the remaining puts, so keys after the failing one keep their values
     * from an earlier call.
     */
    private void setReportValue(Context context, JSONArray array) {
        try {
            PushLog.inst().log("YYDelTagHttp.setReportValue");
            m_jsonData.put("tokenID",TokenStore.getInstance().getTokenID());
            m_jsonData.put("appID", AppPushInfo.getYYKey(context));
            m_jsonData.put("tag", array);
            m_jsonData.put("term", 1);
            m_jsonData.put("ticket", AppPushInfo.getYYAuthTicket(context));
        } catch (JSONException e) {
            PushLog.inst().log("YYDelTagHttp.setReportValue exception:" + e.getMessage());
            e.printStackTrace();
        }
    }
}
