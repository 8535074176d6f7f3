/*
 * Uploads the device's third-party push tokens, with device details, to the push server on a
 * timer. Callers register tokens with addThirdpartyToken. doReportThiradpartyTokenTask then picks
 * the endpoint, fills the shared payload and schedules a ReporPushDeviceInfoTask 15 seconds later.
 * Each run may schedule one more, and each run tries doSubmit up to twice. Token types that the
 * server confirms in its reply go into m_reportedTokenType and are left out of later posts until
 * their token changes.
 */
package com.yy.pushsvc.report;

import android.content.Context;
import android.os.Build;

import com.yy.hiidostatis.inner.util.hdid.d;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushHttpUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYPushDeviceInfoHttp {

    private static final String TAG="YYPushDeviceInfoHttp";
    private static final int REPORT_SUCCESS = 0;
    private static final int REPORT_FAILED = 1;
    private  static final int REPORT_TIMEOUT = 2;

    private static YYPushDeviceInfoHttp instance = new YYPushDeviceInfoHttp();
    private static volatile String responseContent;
    /**
     * Latest token per numeric type, keyed by the values from m_keymap.
     */
    private ConcurrentHashMap<Integer, String> m_thridpartTokenMap = new ConcurrentHashMap<Integer, String>();
    /**
     * Types the server has confirmed; doSubmit skips them, and addThirdpartyToken removes a type
     * again when its token changes.
     */
    private CopyOnWriteArraySet<Integer> m_reportedTokenType = new CopyOnWriteArraySet<Integer>();
    /**
     * Translates the source name passed to addThirdpartyToken into the numeric type sent as
     * "type".
     */
    private ConcurrentHashMap<String, Integer> m_keymap = new ConcurrentHashMap<String, Integer>();

    /**
     * Counts runs across the instance's life and is never reset here. The first schedule gives
     * runs at 15, 30 and 45 seconds (counts 1, 2 and 3); from the third run on, no further run is
     * scheduled.
     */
    private volatile  int check_times=0;
    private static JSONObject m_responseContent;

    private static volatile String uploadFailReason;

    private static final String releaseDeviceinfoUrl="https://short-push.example/push/ReportThirdToken";
    private static final String testDeviceinfoUrl = "https://%s:4080/push/ReportThirdToken";
    private static String m_url;
    /**
     * Result of the latest run as one of the REPORT_ constants; it is reported and counted at the
     * end of run.
     */
    private static int m_reportState;

    private YYPushDeviceInfoHttp() {
        m_keymap.put("Xiaomi", 1);
        m_keymap.put("HUAWEI", 2);
        m_keymap.put("FCM", 128);
        m_jsondata = new JSONObject();
    }

    private JSONObject m_jsondata;
    public static YYPushDeviceInfoHttp getInstance() {
        return instance;
    }

    public class ReporPushDeviceInfoTask extends TimerTask {
        @Override
        public void run() {
        	uploadFailReason = "uploadInitState";
            if(++check_times<3){
                Timer timer = new Timer();
                timer.schedule(new ReporPushDeviceInfoTask(), 15000);
            }

            PushReporter.getInstance().newReportReturnCodeToMetrics("PushDeviceinfoByHttpState", "pushDeviceinfoReqByHttpCnt");

            // With the pre-decrement this makes two attempts, and the wait also follows a failed
            // second attempt.
            int retries = 3;
            m_reportState = REPORT_TIMEOUT;
            while (--retries > 0) {
                if (doSubmit())
                {
                	m_reportState = REPORT_SUCCESS;
                    break;
                } else {
                	m_reportState = REPORT_FAILED;
                }
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    uploadFailReason = e.getMessage();
                    PushLog.inst().log("YYPushDeviceInfoHttp.run sleep exception " + e.getMessage());
                    break;
                }
            }
            PushReporter.getInstance().uploadHttpResponseToHiido(m_reportState, "PushDeviceinfoResEventId", uploadFailReason);
            uploadReturnCodeToMetrics(m_reportState);
        }
    }

    /**
     * The payload and URL are fixed at this point; tokens added before the timer fires are still
     * picked up, because doSubmit reads the map on each attempt.
     */
    public void doReportThiradpartyTokenTask(Context context) {
        setRequestUrl();
        setReportValue(context);
        Timer timer = new Timer();
        timer.schedule(new ReporPushDeviceInfoTask(), 15000);
    }
    private void setRequestUrl(){
        String env_ip=AppPushInfo.getPushTestEnvIp();
        boolean isTestEnv=false;
        if(env_ip!=null){
            if(StringUtil.isIp(env_ip) || StringUtil.isDomain(env_ip)){
                isTestEnv=true;
            }
        }
        String url =releaseDeviceinfoUrl;
        if(isTestEnv){
            url =String.format(testDeviceinfoUrl,env_ip);
            PushLog.inst().log("YYPushDeviceInfoHttp.setRequestUrl connect to Test Environment:"+env_ip);
        }else{
            PushLog.inst().log("YYPushDeviceInfoHttp.setRequestUrl connect to Production Environment");
        }
        m_url = url;
    }

    /**
     * from must be one of the three names registered in the constructor. Passing the same token
     * again keeps its confirmed state, while a new token clears it so the next run sends it.
     */
    public void addThirdpartyToken(String from, String token) {
        int type = m_keymap.get(from);
        String ori_token = m_thridpartTokenMap.get(type);

        if (ori_token != null && !ori_token.equals(token)) {
            m_thridpartTokenMap.remove(type);
            m_reportedTokenType.remove(type);
        }
        m_thridpartTokenMap.put(type, token);
    }

    /**
     * Returns true without posting when every stored token is already confirmed, and false when no
     * tokens are stored at all.
     */
    private boolean doSubmit() {
        try {
            JSONArray thirdTokens = new JSONArray();
            for (Map.Entry<Integer, String> entry : m_thridpartTokenMap.entrySet()) {

                // Already-confirmed types are skipped; the other types in the map are still sent.
                if (!m_reportedTokenType.contains(entry.getKey())) {
                    JSONObject subObject = new JSONObject();
                    subObject.put("token", entry.getValue());
                    subObject.put("type", entry.getKey());
                    thirdTokens.put(subObject);
                } else {
                    PushLog.inst().log("YYPushDeviceInfoHttp.doSubmit thirdparty token has already uploaded, do not upload");
                    continue;
                }
            }

            if (thirdTokens.length() == 0 && !m_thridpartTokenMap.isEmpty()) {
                return true;
            }

            if (thirdTokens.length() == 0) {
                uploadFailReason = "has no thirdParty token";
                PushLog.inst().log("YYPushDeviceInfoHttp.doSubmit has no thirdparty token, do not upload");
                return false;
            }

            // Replaces any earlier thirdToken list, so each post carries only the types still
            // pending.
            m_jsondata.put("thirdToken", thirdTokens);

            if(TokenStore.getInstance().getTokenID()==null ||
                    TokenStore.getInstance().getTokenID().equals("")){
                uploadFailReason = "yyToken is null";
                PushLog.inst().log("YYPushDeviceInfoHttp.doSubmit yytoken is null");
                return false;
            }

            // Fills in the token ID if it was empty when setReportValue ran, since it can arrive
            // after the task is scheduled.
            if(m_jsondata.optString("tokenID")==null ||
                    m_jsondata.optString("tokenID").equals("")){
                m_jsondata.put("tokenID",TokenStore.getInstance().getTokenID());
            }

            PushLog.inst().log("YYPushDeviceInfoHttp.doSubmit yytoken is not null");
            PushLog.inst().log("YYPushDeviceInfoHttp.doSubmit start to upload deviceinfo by http");

            // The last argument is true only when the test-environment URL is in use.
            PushHttpUtil.PushHttpResp resp = PushHttpUtil.post(m_url,m_jsondata.toString(),!m_url.equals(releaseDeviceinfoUrl));
            int responseCode = resp.statusCode;

            uploadFailReason="httpStatusCode:"+String.valueOf(responseCode);

            // Only statuses above 400 count as failures here; 400 itself goes on to read the body.
            if(responseCode>400){
                PushLog.inst().log("YYPushDeviceInfoHttp.doSubmit post from data error:" + responseCode);
                return false;
            }

            responseContent = resp.result;

            // Reads the confirmed types from the reply's thirdToken array. A parse error is caught
            // locally, so the attempt can still count as a success if the body is non-empty.
            try{
                m_responseContent = new JSONObject(responseContent);
                if(m_responseContent!=null && m_responseContent.has("thirdToken")){
                    JSONArray array = new JSONArray(m_responseContent.getString("thirdToken"));
                    JSONObject object;
                    for(int i=0;i<array.length();i++){
                        object = (JSONObject)array.get(i);
                        if(object.has("type")){
                            m_reportedTokenType.add(object.getInt("type"));
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            PushLog.inst().log("YYPushDeviceInfoHttp.doSubmit result content:" + responseContent);
            // This check runs after the parse attempt; an empty body already failed parsing inside
            // the inner catch and is rejected here.
            if(responseContent==null|| responseContent.isEmpty()){
                uploadFailReason ="responseContent is null or empty";
                return false;
            }
        } catch (Exception e) {
            uploadFailReason = e.toString();
            PushLog.inst().log("YYPushDeviceInfoHttp.doSubmit exception:" + e);
            return false;
        }
        return true;
    }

    /**
     * Any state other than success or failure, which includes the initial REPORT_TIMEOUT, goes to
     * the timeout counter.
     */
    private void uploadReturnCodeToMetrics(int recode){
        if (recode==REPORT_SUCCESS){
            PushReporter.getInstance().newReportReturnCodeToMetrics("PushDeviceinfoByHttpState", "pushDeviceinfogResByHttpSucCnt");
        }
        else if (recode==REPORT_FAILED) {
            PushReporter.getInstance().newReportReturnCodeToMetrics("PushDeviceinfoByHttpState", "pushDeviceinfoResByHttpFailCnt");
        }
        else{
            PushReporter.getInstance().newReportReturnCodeToMetrics("PushDeviceinfoByHttpState", "pushDeviceinfoResByHttpTimeoutCnt");
        }
    }

    /**
     * tokenID may be empty at this point; doSubmit fills it in later, and it fails each attempt
     * while no token ID exists.
     */
    private void setReportValue(Context context) {

        try {
            PushLog.inst().log("YYPushDeviceInfoHttp.setReportValue");
            m_jsondata.put("appID", AppPushInfo.getYYKey(context));
            m_jsondata.put("tokenID", TokenStore.getInstance().getTokenID());
            m_jsondata.put("ticket", AppPushInfo.getYYAuthTicket(context));
            m_jsondata.put("sdkVer", AppPushInfo.getYYPushVersionNo(context));
            m_jsondata.put("appVer", AppPushInfo.getAppVersion());
            m_jsondata.put("sysVer", Build.VERSION.RELEASE);
            m_jsondata.put("brand", Build.BRAND);
            m_jsondata.put("model", Build.MODEL);
            m_jsondata.put("deviceID", d.a(context));
            m_jsondata.put("macAddr", AppPushInfo.getMac(context));
            m_jsondata.put("hdid", d.a(context));
            m_jsondata.put("term", "1");

        } catch (JSONException e) {
            PushLog.inst().log("YYPushDeviceInfoHttp.setReportValue exception:" + e.getMessage());
            e.printStackTrace();
        }
    }
}
