/*
 * Sends an unbind request for an account's push token over HTTP on a background thread and reports
 * the outcome. unBindAccount checks the uid, picks the test or production URL, fills the shared
 * JSON payload and starts a ReportTask. The task posts that payload with retries, keeps the
 * account on failure, sends metrics and passes the server's resCode to TokenStore. The singleton's
 * is_runing flag, m_url and m_jsonData are shared between caller and task. So URL and payload are
 * set before the thread starts, and the flag turns away new requests until the task clears it.
 */
package com.yy.pushsvc.report;

import android.content.Context;
import android.os.Message;

import com.yy.hiidostatis.inner.util.hdid.d;
import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushHttpUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑段通过http上报消息
 */
public class YYTokenUnBindHttp {
    public static String tag = "YYTokenUnBindHttp";
    private static final YYTokenUnBindHttp instance = new YYTokenUnBindHttp();
    /**
     * True from thread start until the end of ReportTask.run; while set, unBindAccount answers
     * ON_PENDING.
     */
    private Boolean is_runing = false;
    private String m_url;
    private static String releaseUnBindUrl = "https://short-yypush.yy.com/push/UnRegPushApp";
    private static String testUnBindUrl = "https://%s:4080/push/UnRegPushApp";
    private static int REPORT_SUCCESS = 0;
    private static int REPORT_FAILED = 1;
    private static int REPORT_TIMEOUT = 2;
    /**
     * Last failure reason, reset to "uploadInitState" by each new task and overwritten by every
     * attempt, so the report carries the reason from the final try.
     */
    private static volatile String uploadFailReason;
    private volatile String mUnBindFailedAccount = "";
    /**
     * One payload object reused across requests; put replaces keys, so each call overwrites the
     * previous request's values.
     */
    private JSONObject m_jsonData = new JSONObject();

    public static YYTokenUnBindHttp getinstance() {
        return instance;
    }

    private YYTokenUnBindHttp() {
    }

    /**
     * If a put throws JSONException, the remaining keys keep their older values or stay absent,
     * and the request still goes out.
     */
    private void setReportValue(Context context, String uid) {
        try {
            PushLog.inst().log("YYTokenUnBindHttp.setReportValue, uid:" + uid);
            m_jsonData.put("appID", AppPushInfo.getYYKey(context));
            m_jsonData.put("account", uid);
            m_jsonData.put("ticket", AppPushInfo.getYYAuthTicket(context));
            m_jsonData.put("term", "1");
            m_jsonData.put("multiBind", false);
            m_jsonData.put("tokenID", TokenStore.getInstance().getTokenID());
            m_jsonData.put("deviceID", d.a(context));
        } catch (JSONException ex) {
            PushLog.inst().log("YYTokenUnBindHttp.setReportValue set json data exception " + ex.getMessage());
        }
    }

    public void asyncSubmitFrom(Context context) {
        // The flag is flipped only after the thread is started, and only when it was false, so a
        // repeat call while running starts nothing.
        if (!is_runing) {
            (new Thread(new ReportTask(context))).start();
            is_runing = !is_runing;
        }
    }

    private void setRequstUrl() {
        Boolean isTestEnv = false;
        String unBindUrl = releaseUnBindUrl;
        String testEnvIp;
        testEnvIp = AppPushInfo.getPushTestEnvIp();
        if (testEnvIp != null && (StringUtil.isIp(testEnvIp) || StringUtil.isDomain(testEnvIp))) {
            isTestEnv = true;
        }

        if (isTestEnv) {
            unBindUrl = String.format(testUnBindUrl, testEnvIp);
            PushLog.inst().log("YYTokenUnBindHttp.setRequstUrl, connect to Test Environment:" + testEnvIp);
        } else {
            PushLog.inst().log("YYTokenUnBindHttp.setRequstUrl, connect to Production Environment");
        }
        m_url = unBindUrl;
    }

    public YYPushKitErrorCodes unBindAccount(String uid) {
        // Null, empty and "0" are all rejected before any shared state is touched.
        if (uid == null || uid.length() == 0 || "0".equals(uid)) {
            PushLog.inst().log("YYTokenUnBindHttp.unBindAccount, can't bind null account");
            return YYPushKitErrorCodes.PARAM_ERROR;
        }
        synchronized (is_runing) {
            if (is_runing) {
                return YYPushKitErrorCodes.ON_PENDING;
            }
        }
        Context context = YYPush.getInstace().getContext();
        // URL and payload must be in place before asyncSubmitFrom, because the task reads m_url
        // and m_jsonData from another thread.
        setRequstUrl();
        setReportValue(context, uid);
        getinstance().asyncSubmitFrom(context);
        PushLog.inst().log("YYTokenUnBindHttp.unBindAccount, call asyncSubmitFrom, appid = "
                + AppPushInfo.getYYKey(context) + ", account = " + uid);
        return YYPushKitErrorCodes.SUCCESS;
    }

    /**
     * 保存解绑失败的uid
     */
    public void saveUnBindFailedAccount(String uidOrYuid) {
        mUnBindFailedAccount = uidOrYuid;
    }

    public String getUnBindFailedAccount() {
        return mUnBindFailedAccount;
    }

    /**
     * Maps 0 to the success counter, 1 to the failure counter and any other value to the timeout
     * counter.
     */
    private void uploadReturnCodeToMetrics(int httpReturnCode) {
        if (httpReturnCode == REPORT_SUCCESS) {
            PushReporter.getInstance().newReportReturnCodeToMetrics("AppUnBindByHttpState", "appUnBindResByHttpSucCnt");
        } else if (httpReturnCode == REPORT_FAILED) {
            PushReporter.getInstance().newReportReturnCodeToMetrics("AppUnBindByHttpState", "appUnBindsResByHttpFailCnt");
        } else {
            PushReporter.getInstance().newReportReturnCodeToMetrics("AppUnBindByHttpState", "appUnBindResByHttpTimeoutCnt");
        }
    }

    /**
     * Runs one unbind attempt cycle; it reads the outer instance's URL and payload and clears
     * is_runing when done.
     */
    private class ReportTask implements Runnable {
        private Context mContext;
        private String reposeContent;
        private JSONObject responseJsonObject;

        public ReportTask(Context callback) {
            mContext = callback;
            uploadFailReason = "uploadInitState";
        }

        @Override
        public void run() {
            // Local bind info is removed before the server is contacted, whatever the outcome.
            TokenStore.getInstance().removeBindInfo();
            PushReporter.getInstance().newReportReturnCodeToMetrics("AppUnBindByHttpState", "appUnBindReqByHttpCnt");
            // Pre-decrement makes the loop run with tryTime 4, 3, 2, 1: at most four posts.
            int tryTime = 5;
            Message msg = new Message();
            msg.what = REPORT_TIMEOUT;
            while (--tryTime > 0) {
                if (doSubmit()) {
                    msg.what = REPORT_SUCCESS;
                    msg.obj = reposeContent;
                    break;
                }
                try {
                    msg.what = REPORT_FAILED;
                    // 以5秒为初始时间，如果继续失败，则在前一次基础上回退半秒
                    int sleepTime = (5 - tryTime) * 500 + 5 * 1000;
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    // An interrupt stops retrying with msg.what already REPORT_FAILED.
                    uploadFailReason = e.getMessage();
                    PushLog.inst().log(tag + ".run sleep exception " + e.getMessage());
                    break;
                }
            }
            try {
                if (msg.what != REPORT_SUCCESS) {
                    // The account is kept so callers can read it back through
                    // getUnBindFailedAccount.
                    saveUnBindFailedAccount(m_jsonData.getString("account"));
                }
                PushReporter.getInstance().uploadHttpResponseToHiido(msg.what, "AppUnBindResByHttpEventId", uploadFailReason);
                uploadReturnCodeToMetrics(msg.what);

                if (msg.what == REPORT_SUCCESS) {
                    responseJsonObject = new JSONObject(reposeContent);
                    mUnBindFailedAccount = "";
                }
                // Stays -1 when the post failed or the JSON response has no resCode.
                int res_code = -1;
                if (responseJsonObject != null && responseJsonObject.has("resCode")) {
                    res_code = responseJsonObject.getInt("resCode");
                }
                // getInt and getString can throw; the catch then skips the dispatch.
                TokenStore.getInstance().dispatchUnBindRes(mContext, m_jsonData.getInt("appID"),
                        m_jsonData.getString("account"), res_code);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The reset sits after the catch, so a JSON error above still clears the flag.
            synchronized (is_runing) {
                is_runing = false;
            }
        }

        private boolean doSubmit() {
            boolean result;
            try {
                // Without a token ID nothing is posted; the attempt counts as a failure and is
                // retried after the wait.
                if (TokenStore.getInstance().getTokenID() == null || TokenStore.getInstance().getTokenID().equals("")) {
                    PushLog.inst().log(tag + ".doSubmit yytoken is null");
                    uploadFailReason = "yyToken is null";
                    return false;
                }
                // a null token leaves no "tokenID" key in the request
                if (m_jsonData.optString("tokenID").equals("")) {
                    m_jsonData.put("tokenID", TokenStore.getInstance().getTokenID());
                }
                PushLog.inst().log(tag + ".doSubmit yytoken is not null");
                PushLog.inst().log(tag + ".doSubmit start to upload");
                // The third argument is true whenever the URL is the test one built in
                // setRequstUrl.
                PushHttpUtil.PushHttpResp mResult = PushHttpUtil.post(m_url, m_jsonData.toString()
                        , !(m_url.equals(releaseUnBindUrl)));
                int statusCode = mResult.statusCode;
                uploadFailReason = "httpStatusCode:" + String.valueOf(statusCode);
                // Only codes of 400 and above fail here; any lower code goes on to the body check.
                if (statusCode >= 400) {
                    PushLog.inst().log(tag + ".doSubmit postfrom data error " + statusCode);
                    return false;
                }
                reposeContent = mResult.result;
                PushLog.inst().log(tag + ".doSubmit, mResult.content = " + reposeContent);
                // A reply with an allowed status but an empty body still counts as a failed
                // attempt.
                if (reposeContent == null || reposeContent.isEmpty()) {
                    uploadFailReason = "reposeContent is null or empty";
                    result = false;
                } else {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                uploadFailReason = e.toString();
                PushLog.inst().log(tag + ".doSubmit, post failed " + e.toString());
                result = false;
            }
            return result;
        }
    }
}
