/*
 * Sends the app's tag list to a tag endpoint over HTTP on a new thread and reports the outcome.
 * setTag validates the input, returns ON_PENDING while a run is active, picks the URL, fills the
 * shared m_jsonData body, then starts reportTask through asynSubmit. reportTask calls doSubmit up
 * to four times with growing pauses. It then sends the outcome and failure reason to PushReporter
 * and passes the server's resCode, or -1, to TokenStore.dispatchSetTagRes. The is_runing flag is
 * set by asynSubmit and cleared as the last step of run.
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

public class YYSetTagHttp {

	private static final String TAG = "YYSetTagHttp";

	/**
	 * Outcome codes carried in msg.what inside run and mapped to metrics counters.
	 */
	private static final int REPORT_SUCCESS = 0;
	private static final int REPORT_FAILED = 1;
	private static final int REPORT_TIMEOUT = 2;

	// 实例
	private static final YYSetTagHttp instance = new YYSetTagHttp();


	// 标签服务器地址
	private static String releaseSetTagUrl = "https://push-service.example/push/SetTag";

	private static String testSetTagUrl = "https://%s:4080/push/SetTag";

	// 上报地址
	private static String m_url;

	// 失败重传上报内容
	private static volatile JSONArray postTag = null;

	// 追加还是覆盖
	private static boolean mIsAppendTag = false;

	/**
	 * Reset to "uploadInitState" by each new reportTask; even after a success it still holds the
	 * last "httpStatusCode:" text, and it is sent with every outcome.
	 */
	private static volatile String uploadFailReason;

	// 是否正在上报中
	private Boolean is_runing = false;

	/**
	 * Request body rewritten by setReportValue on each setTag call and read by doSubmit and run on
	 * the worker thread.
	 */
	private JSONObject m_jsonData = new JSONObject();

	public static YYSetTagHttp getInstance() {
		return instance;
	}

	private YYSetTagHttp() {
	}

	// tag上报服务器，正在上报时再次调用直接返回ON_PENDING
	public YYPushKitErrorCodes setTag(JSONArray tag, boolean isAppend) {

		// Null or empty tag arrays are rejected before the busy check or any request work.
		if (null == tag || 0 == tag.length()) {
			PushLog.inst().log(TAG + ".setTag, param error!");
			return YYPushKitErrorCodes.PARAM_ERROR;
		}

		synchronized (is_runing) {
			if(is_runing) {
				return YYPushKitErrorCodes.ON_PENDING;
			}
		}

		// Kept so that getAppendValue can report the mode along with the tags saved in postTag.
		mIsAppendTag = isAppend;

		Context context = YYPush.getInstace().getContext();

		// Unlike m_url in the statistics uploader, the URL here is recomputed on every call.
		setRequestUrl();
		setReportValue(context, tag, isAppend);
		asynSubmit(context);
		return YYPushKitErrorCodes.SUCCESS;
	}

	// 设置服务器地址，配置了测试环境地址时使用测试环境
	private void setRequestUrl() {
		String testEnvIp = AppPushInfo.getPushTestEnvIp();
		boolean isTestEnv = 	((testEnvIp != null) &&  (StringUtil.isIp(testEnvIp) || StringUtil.isDomain(testEnvIp))) ? (true) : (false);
		String url = releaseSetTagUrl;
		if(isTestEnv) {
			url = String.format(testSetTagUrl, testEnvIp);
			PushLog.inst().log(TAG + ".setRequestUrl connect to Test Environment:" + testEnvIp);
		} else {
			PushLog.inst().log(TAG + ".setRequestUrl connect to Production Environment");
		}

		m_url = url;
	}

	private void asynSubmit(Context context) {
		synchronized (is_runing) {
			// The flag is checked and set under the same lock, so a second caller cannot start
			// another thread.
			if (false == is_runing) {
				new Thread(new reportTask(context)).start();
				is_runing = !is_runing;
			}
		}
	}

	/**
	 * Non-null only when a run ended with no token; a later success sets it back to null.
	 */
	public JSONArray getPostFailTag() {
		return postTag;
	}

	public boolean getAppendValue() {
		return mIsAppendTag;
	}

	private class reportTask implements Runnable {
		private Context mContext;
		private String responseContent;
		private JSONObject responseJsonObject;

		private reportTask(Context context) {
			super();
			mContext = context;
			uploadFailReason = "uploadInitState";
		}

		@Override
		public void run() {

			PushReporter.getInstance().newReportReturnCodeToMetrics("SetTagByHttpState", "setTagReqByHttpCnt");

			Message msg = new Message();
			msg.what = REPORT_TIMEOUT;

			int TRY_COUNT = 5;
			
			// TRY_COUNT takes the values 4, 3, 2 and 1, giving four attempts; the pauses after
			// failures are 5000 + (5 - TRY_COUNT) * 500, i.e. 5.5 s, 6 s, 6.5 s and 7 s; an
			// interrupt stops the retries.
			while (--TRY_COUNT > 0) {
				if (!doSubmit()) {
					msg.what = REPORT_FAILED;
					try {
						Thread.sleep(5000 + (5 - TRY_COUNT) * 500);
					} catch (InterruptedException e) {
						uploadFailReason = e.getMessage();
						PushLog.inst().log(TAG+".run sleep exception " + e.getMessage());
						break;
					}
				} else {
					msg.what = REPORT_SUCCESS;
					msg.obj = responseContent;
					break;
				}
			}

            try {

                // If there is still no token after the retries, the tags are saved so they can be
                // fetched with getPostFailTag.
                if (TokenStore.getInstance().getTokenID() == null || TokenStore.getInstance().getTokenID().equals("")) {
                    if (m_jsonData.has("tag")) {
                        JSONArray tag = m_jsonData.getJSONArray("tag");
                        YYSetTagHttp.postTag = tag;
                    }
                }

                PushReporter.getInstance().uploadHttpResponseToHiido(msg.what, "SetTagResEventId", uploadFailReason);
                uploadReturnCodeToMetrics(msg.what);

                if (REPORT_SUCCESS == msg.what) {
                    // The response is parsed only on success, so code stays -1 after a failure or
                    // when the body lacks resCode.
                    responseJsonObject = new JSONObject(responseContent);
                    postTag = null;
                }

                int code = -1;
                if (null != responseJsonObject && responseJsonObject.has("resCode")) {
                    code = responseJsonObject.getInt("resCode");
                }
                TokenStore.getInstance().dispatchSetTagRes(mContext, m_jsonData.getInt("appID"), code);
            } catch (Exception e) {
                e.printStackTrace();
            }
			// Cleared only after the dispatch, so until this point setTag keeps returning
			// ON_PENDING.
			synchronized (is_runing) {
				is_runing = false;
			}
		}

		private boolean doSubmit() {

			try {
				if (TokenStore.getInstance().getTokenID() == null || TokenStore.getInstance().getTokenID().equals("")) {
					PushLog.inst().log(TAG + ".doSubmit yytoken is null");
					uploadFailReason = "yyToken is null";
					return false;
				} else {
					// 构建请求时token可能为空，这里补上
					if (m_jsonData.optString("tokenID") == null || m_jsonData.optString("tokenID").equals("")) {
						m_jsonData.put("tokenID", TokenStore.getInstance().getTokenID());
					}

					PushLog.inst().log(TAG + ".doSubmit yytoken is not null");
					PushLog.inst().log(TAG + ".doSubmit start to upload");
					PushHttpUtil.PushHttpResp res = PushHttpUtil.post(m_url, m_jsonData.toString(),
							!m_url.equals(releaseSetTagUrl));

					int statuscode = res.statusCode;
					// Set before the status check, so the reason records the status code whichever
					// way the check goes.
					uploadFailReason = "httpStatusCode:" + String.valueOf(statuscode);
					if (statuscode >= 400) {
						PushLog.inst().log(TAG + ".doSubmit post from data error" + statuscode);
						return false;
					}
					responseContent = res.result;
					PushLog.inst().log(TAG + ".doSubmit mResult content:" + responseContent);

					// An empty body counts as a failure and triggers another attempt.
					if (responseContent == null || responseContent.isEmpty()) {
						uploadFailReason = "reposeContent is null or empty";
						return false;
					}
					return true;
				}
			} catch (Exception e) {
				uploadFailReason = e.toString();
				PushLog.inst().log(TAG + ".doSubmit post failed exception:" + e);
				return false;
			}
		}

	}

	//将标签返回码上报给Metrics
	private void uploadReturnCodeToMetrics(int ret_code){
		// Any code other than success or failed goes to the timeout counter.
		if(ret_code == REPORT_SUCCESS){
			PushReporter.getInstance().newReportReturnCodeToMetrics("SetTagByHttpState", "setTagResByHttpSucCnt");
		}else if(ret_code == REPORT_FAILED){
			PushReporter.getInstance().newReportReturnCodeToMetrics("SetTagByHttpState", "setTagResByHttpFailCnt");
		}else {
			PushReporter.getInstance().newReportReturnCodeToMetrics("SetTagByHttpState", "setTagResByHttpTimeoutCnt");
		}
	}

	/**
	 * tokenID may be null here; doSubmit fills it in once a token exists.
	 */
	private void setReportValue(Context context, JSONArray jsontag, boolean append) {
		try {
			PushLog.inst().log(TAG + ".setReportValue append = " + append);
			m_jsonData.put("tokenID", TokenStore.getInstance().getTokenID());
			m_jsonData.put("appID", AppPushInfo.getYYKey(context));
			m_jsonData.put("tag", jsontag);
			m_jsonData.put("ticket", AppPushInfo.getYYAuthTicket(context));
			m_jsonData.put("term", 1);
			m_jsonData.put("app_ver", AppPushInfo.getAppVersion());
			m_jsonData.put("append", append);
		} catch (JSONException e) {
			PushLog.inst().log(TAG + ".setReportValue exception:" + e.getMessage());
			e.printStackTrace();
		}
	}

}
