/*
 * Uploads batches of push message statistics over HTTP on a background Timer thread and retries
 * once after a failure. doReportStatisticsByHttp is gated by the static m_reportState: it runs
 * only in REPORT_INITIATE, picks the URL, and hands the batch to setReportValue. setReportValue
 * fills the shared m_jsonData body and schedules a reportTask at once. reportTask calls doSubmit,
 * which posts the body and deletes each acknowledged msgID/stat pair from TokenStore. reportTask
 * always resets the state to REPORT_INITIATE, and after a success it starts a new round with
 * whatever statistics TokenStore still holds.
 */
package com.yy.pushsvc.report;

import android.content.Context;

import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushHttpUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYPushReportStatisticsHttp {
    private static final String TAG = "YYPushReportStatisticsHttp";
    /**
     * Empty until the first setRequestUrl call fills it; after that it is never recomputed.
     */
    private static String m_url = "";
    private static YYPushReportStatisticsHttp instance = new YYPushReportStatisticsHttp();
    private Context mContext;

    private volatile String responseContent;
    private static JSONObject m_responseContent;

    private volatile JSONObject m_jsonData = new JSONObject();
    /**
     * Static, so one gate covers every caller: reportTask sets it to REPORT_PROCESSING while it
     * runs and returns it to REPORT_INITIATE on every exit path.
     */
    private static volatile reportState m_reportState = reportState.REPORT_INITIATE;

    private enum reportState {
        REPORT_INITIATE,
        REPORT_PROCESSING,
        REPORT_SUCCESS,
        REPORT_FAILED,
        REPORT_TIMEOUT;
    }

    public static YYPushReportStatisticsHttp getInstance() {
        return instance;
    }

    private YYPushReportStatisticsHttp() {}


    public synchronized void doReportStatisticsByHttp(Context context, JSONArray jsonArray) {
        PushLog.inst().log("YYPushReportStatisticsHttp.doReportStatisticsByHttp jsonarray：" + jsonArray);

        // A batch that arrives while an upload is running is dropped, not queued.
        if (m_reportState != reportState.REPORT_INITIATE) {
            PushLog.inst().log("YYPushReportStatisticsHttp.doReportStatisticsByHttp has not finish upload, reportstate:" + m_reportState);
            return;
        }

        setRequestUrl();
        mContext = context;
        setReportValue(context, jsonArray);
    }

    private boolean doSubmit() {
        try  {
            // With no token nothing is sent and the attempt counts as a failure.
            if (TokenStore.getInstance().getTokenID() == null || TokenStore.getInstance().getTokenID().equals("")) {
                PushLog.inst().log("YYPushReportStatisticsHttp.doSubmit yytoken is null");
                return false;
            } else {

                // 构建请求时token可能为空，这里补上
                if (m_jsonData.opt("tokenID") == null || m_jsonData.opt("tokenID").equals("")) {
                    m_jsonData.put("tokenID", TokenStore.getInstance().getTokenID());
                }

                PushLog.inst().log("YYPushReportStatisticsHttp.doSubmit yytoken is not null");
                PushLog.inst().log("YYPushReportStatisticsHttp.doSubmit start to upload");
                // The third argument is true for any URL other than the release one.
                PushHttpUtil.PushHttpResp res = PushHttpUtil.post(m_url, m_jsonData.toString(), !m_url.equals(releaseReporStatisticstUrl));
                int statuscode = res.statusCode;
                if (statuscode >= 400) {
                    PushLog.inst().log("YYPushReportStatisticsHttp.soSubmit statusCode :" + statuscode);
                    return false;
                }
                responseContent = res.result;
                PushLog.inst().log("YYPushReportStatisticsHttp.doSubmit responContent:" + responseContent);

                if (responseContent != null && !responseContent.isEmpty()) {
                    m_responseContent = new JSONObject(responseContent);

                    // An empty body, or a body with neither pushMsgStat nor resCode, is a failure;
                    // resCode must equal 200 to succeed.
                    if (!m_responseContent.has("pushMsgStat")) {
                        if (!m_responseContent.has("resCode")) {
                            return false;
                        } else {
                            int resCode = m_responseContent.getInt("resCode");
                            if (resCode != 200) {
                                PushLog.inst().log("YYPushReportStatisticsHttp.doSubmit upload fail resCode:" + resCode);
                                return false;
                            } else {
                                PushLog.inst().log("YYPushReportStatisticsHttp.doSubmit upload succeed");
                            }
                        }
                    } else {
                        JSONArray jsonarray = new JSONArray(m_responseContent.getString("pushMsgStat"));
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject obj = (JSONObject) jsonarray.get(i);
                            // Entries lacking msgID or stat are skipped; each complete pair is
                            // removed from the store so it is not sent again.
                            if (!obj.has("msgID") || !obj.has("stat")) {
                                continue;
                            }
                            TokenStore.getInstance().removeReportedStatistics(mContext, obj.getLong("msgID"), obj.getInt("stat"));
                        }
                    }
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            PushLog.inst().log("YYPushReportStatisticsHttp.doSubmit exception:" + e);
            return false;
        }
    }

    class reportTask extends TimerTask {
        private int TRY_COUNT = 3;

        @Override
        public void run() {
            m_reportState = reportState.REPORT_PROCESSING;
            // The pre-decrement lets the loop run with TRY_COUNT at 2 and then 1, so there are at
            // most two submissions, with a 10 s sleep after each failure, the last one included.
            while (--TRY_COUNT > 0) {
                if (!doSubmit()) {
                    m_reportState = reportState.REPORT_FAILED;
                    try {
                        Thread.sleep(10 * 1000);
                    } catch (InterruptedException e) {
                        PushLog.inst().log("YYPushReportStatisticsHttp.reportTask run exception:" + e);
                    }
                } else {
                    m_reportState = reportState.REPORT_SUCCESS;
                    break;
                }
            }
            TRY_COUNT = 3;
            if (m_reportState == reportState.REPORT_SUCCESS) {
                m_reportState = reportState.REPORT_INITIATE;
                PushLog.inst().log("YYPushReportStatisticsHttp.reportTask run report success");

                // The state is already back to REPORT_INITIATE, so this recursive call passes the
                // guard; the chain stops once the store returns null.
                JSONArray jsonarray = TokenStore.getInstance().getUnReportedStasticsFromDb(mContext);
                if (jsonarray != null) {
                    YYPushReportStatisticsHttp.getInstance().doReportStatisticsByHttp(mContext, jsonarray);
                }
            } else if (m_reportState == reportState.REPORT_FAILED) {
                m_reportState = reportState.REPORT_INITIATE;
                PushLog.inst().log("YYPushReportStatisticsHttp.reportTask run report failed");
            } else {
                m_reportState = reportState.REPORT_INITIATE;
                PushLog.inst().log("YYPushReportStatisticsHttp.reportTask run report timeout");
            }
        }

    }


    /**
     * The new task reads the m_jsonData written here, and a fresh Timer is created for each batch;
     * a delay of 0 runs the task immediately on that Timer's thread.
     */
    private void setReportValue(Context context, JSONArray jsonArray) {
        try {
            PushLog.inst().log("YYPushReportStatisticsHttp.setReportValue");
            m_jsonData.put("appID", AppPushInfo.getYYKey(context));
            m_jsonData.put("tokenID", TokenStore.getInstance().getTokenID());
            m_jsonData.put("ticket", AppPushInfo.getYYAuthTicket(context));
            m_jsonData.put("term", 1);
            m_jsonData.put("pushMsgStat", jsonArray);

            Timer timer = new Timer();
            TimerTask tz = new reportTask();
            timer.schedule(tz, 0);
        } catch (JSONException e) {
            e.printStackTrace();
            PushLog.inst().log("YYPushReportStatisticsHttp.setReportValue exception:" + e.getMessage());
        }
    }

    /**
     * Uses the test URL only when the configured test host is non-null and is an IP or a domain;
     * otherwise it uses the release URL.
     */
    private void setRequestUrl() {
        if (m_url.equals("")) {
            String testEnvIp = AppPushInfo.getPushTestEnvIp();
            boolean isTestEnv = 	((testEnvIp != null) &&  (StringUtil.isIp(testEnvIp) || StringUtil.isDomain(testEnvIp))) ? (true) : (false);
            m_url = releaseReporStatisticstUrl;
            if(isTestEnv) {
                m_url = String.format(testReportStatisticsUrl, testEnvIp);
                PushLog.inst().log("YYPushReportStatisticsHttp.setRequestUrl, connect to Test Environment:"+testEnvIp);
            } else {
                PushLog.inst().log("YYPushReportStatisticsHttp.setRequestUrl, connect to Production Environment");
            }
        }
    }
    public static String releaseReporStatisticstUrl = "https://push-service.example/push/ReportStatistics";
    public static String testReportStatisticsUrl = "https://%s:4080/push/ReportStatistics";
}
