/*
 * Binds an account to the device's push tokens over HTTPS. bindAccount picks the URL, fills the
 * shared JSON body and builds an account record, then hands them to a background ReportTask. That
 * task posts with retries, reports metrics, and passes the server's result code up through
 * TokenStore. One singleton holds the body, URL and running flag, so setRequstUrl and
 * setReportValue must run before the task reads them. An account whose bind did not succeed is
 * kept in mBindFailedAccount and cleared by a later success.
 */
package com.yy.pushsvc.report;

import android.content.Context;
import android.os.Message;

import com.yy.hiidostatis.inner.util.hdid.AidlStubBase;
import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.PushDBHelper;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushHttpUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class YYTokenBindHttp {
	/**
	 * Single shared instance, so the body, URL and flag below are shared by every bind in the
	 * process.
	 */
	private static final YYTokenBindHttp instance = new YYTokenBindHttp();
	public static String tag = "YYTokenBindHttp";
	/**
	 * Set when a ReportTask thread is started and cleared at the end of its run; while set,
	 * bindAccount returns ON_PENDING.
	 */
	private Boolean is_runing = false;
	private static String releaseBindUrl = "https://short-yypush.yy.com/push/RegPushApp";
	/**
	 * Filled with the test host from setRequstUrl, giving port 4080 on that host.
	 */
	private static String testBindUrl = "https://%s:4080/push/RegPushApp";
	/**
	 * Result codes carried in Message.what and mapped to metric names by
	 * uploadReturnCodeToMetrics.
	 */
	private static int REPORT_SUCCESS = 0;
	private static int REPORT_FAILED = 1;
	private static int REPORT_TIMEOUT = 2;
	private String m_url;
	/**
	 * Latest failure reason, overwritten at each step; its value at the end of the task is what
	 * goes to hiido.
	 */
	private static volatile String uploadFailReason;
	/**
	 * Empty after a successful bind.
	 */
	private volatile String mBindFailedAccount = "";
	/**
	 * Reused across binds; put overwrites existing keys, so each setReportValue replaces the
	 * previous request's values.
	 */
	private JSONObject m_jsonData = new JSONObject();

	public static YYTokenBindHttp getinstance() {
		return instance;
	}

	private YYTokenBindHttp() {}

	/**
	 * A JSONException is only logged, keeping whatever fields were set before it. tokenID may
	 * still be empty here; isTokenValid fills it before posting.
	 */
	public void setReportValue(Context mContext, String account, String syToken, String thirdToken) {
		try {
			PushLog.inst().log("YYTokenBindHttp.setReportValue, uid:" + account);
			// setData
			m_jsonData.put("appID", AppPushInfo.getYYKey(mContext));
			m_jsonData.put("account", account);
			m_jsonData.put("ticket", AppPushInfo.getYYAuthTicket(mContext));
			m_jsonData.put("sdkVer", String.valueOf(AppPushInfo.getYYPushVersionNo(mContext)));
			m_jsonData.put("appVer", AppPushInfo.getAppVersion());
			m_jsonData.put("term", "1");
			m_jsonData.put("multiBind", false);
			m_jsonData.put("tokenID", TokenStore.getInstance().getTokenID());
			m_jsonData.put("deviceID", AidlStubBase.getHdid(mContext));
			m_jsonData.put("thirdtokenSys", syToken);
			m_jsonData.put("thirdtokenNonSys", thirdToken);
			m_jsonData.put("thirdtokenMask", String.valueOf(TokenStore.getInstance().getTokenMask()));
		} catch (JSONException e) {
			PushLog.inst().log("YYTokenBindHttp.setReportValue set json data exception " + e.getMessage());
		}
	}

	/**
	 * 异步方式处理
	 * */
	public void asyncSubmitFrom(Context context, PushDBHelper.PushAccountInfo mAccountInfo) {
		synchronized (is_runing) {
			// Starts at most one task thread; if one is already running the call does nothing.
			if (!is_runing) {
				new Thread(new ReportTask(context, mAccountInfo)).start();
				is_runing = !is_runing;
			}
			return;
		}
	}

	/**
	 * SUCCESS only means the request was handed off; the actual bind outcome reaches callers later
	 * through TokenStore.dispatchBindRes.
	 */
	public YYPushKitErrorCodes bindAccount(String uid) {
		synchronized (is_runing) {
			if (is_runing) {
				return YYPushKitErrorCodes.ON_PENDING;
			}
		}

		// 1.获得push token
		String sysToken = TokenStore.getInstance().getSysToken(YYPush.getInstace().getContext());
		String thirdToken = TokenStore.getInstance().getFcmToken(YYPush.getInstace().getContext());
		Context context = YYPush.getInstace().getContext();
		// 2.设置请求地址， appid，等基本信息
		getinstance().setRequstUrl();
		this.setReportValue(context, uid, sysToken, thirdToken);
		asyncSubmitFrom(context, getBindInfo(context, uid, sysToken, thirdToken));
		PushLog.inst().log("YYTokenBindHttp.bindAccount, call asyncSubmitFrom, appid = " + AppPushInfo.getYYKey(context) + ", account = " + uid);
		return YYPushKitErrorCodes.SUCCESS;
	}

	private void setRequstUrl() {
		boolean hasTestEnv = false;
		String testEnvIp = AppPushInfo.getPushTestEnvIp();
		if (testEnvIp != null) {
			if (StringUtil.isIp(testEnvIp) || StringUtil.isDomain(testEnvIp)) {
				hasTestEnv = true;
			}
		}
		String bindUrl = releaseBindUrl;
		if (hasTestEnv) {
			bindUrl = String.format(testBindUrl, testEnvIp);
			PushLog.inst().log("YYTokenBindHttp.setRequstUrl, connect to Test Environment:" + testEnvIp);
		} else {
			PushLog.inst().log("YYTokenBindHttp.setRequstUrl, connect to Production Environment");
		}
		m_url = bindUrl;
	}

	public void saveBindFailedAccount(String account) {
		mBindFailedAccount = account;
	}

	public String getBindFailedAccount() {
		return mBindFailedAccount;
	}

	private class ReportTask implements Runnable {
		private PushDBHelper.PushAccountInfo mAccountInfo;
		private Context mContext;
		private String reposeContent;
		private JSONObject responseJsonObject;

		public ReportTask(Context context, PushDBHelper.PushAccountInfo accountInfo) {
			mAccountInfo = new PushDBHelper.PushAccountInfo();
			mContext = context;
			mAccountInfo = accountInfo;
			// Reset at construction, so each run starts from the initial reason rather than the
			// previous run's.
			uploadFailReason = "uploadInitState";
		}

		@Override
		public void run() {
			// 报表上报 + 1
			TokenStore.getInstance().saveBindInfo(mAccountInfo);
			PushReporter.getInstance().newReportReturnCodeToMetrics("AppBindByHttpState",
					"appBindReqByHttpCnt");
			Message rawMessage = new Message();
			rawMessage.what = REPORT_TIMEOUT;
			// Pre-decrement gives four attempts (counter 4, 3, 2, 1); after each failure it sleeps
			// 5000 + (5 - counter) * 500 ms, i.e. 5.5, 6, 6.5 and 7 s.
			int mTrytimes = 5;
			while (--mTrytimes > 0) {
				if (doSubmit()) {
					rawMessage.what = REPORT_SUCCESS;
					rawMessage.obj = reposeContent;
					break;
				}
				try {
					rawMessage.what = REPORT_FAILED;
					Thread.sleep(5000 + (5 - mTrytimes) * 500);
				} catch (InterruptedException e) {
					uploadFailReason = e.getMessage();
					PushLog.inst().log(tag + ".run sleep exception " + e.getMessage());
					break;
				}
			}
			try {
				if (rawMessage.what != REPORT_SUCCESS)
					saveBindFailedAccount(m_jsonData.getString("account"));
				// 将绑定结果通过hiido上报
				PushReporter.getInstance().uploadHttpResponseToHiido(rawMessage.what, "AppBindResByHttpEventId", uploadFailReason);
				uploadReturnCodeToMetrics(rawMessage.what);
				// Stays -1 unless a successful response carries resCode; a response that is not
				// valid JSON throws here and skips the dispatch.
				int resCode = -1;
				if (rawMessage.what == REPORT_SUCCESS) {
					responseJsonObject = new JSONObject(reposeContent);
					mBindFailedAccount = "";
				}
				if (responseJsonObject != null && responseJsonObject.has("resCode")) {
					resCode = responseJsonObject.getInt("resCode");
				}
				// 将绑定结果通过回调返回上层
				TokenStore.getInstance().dispatchBindRes(mContext, m_jsonData.getInt("appID"), m_jsonData.getString("account"), resCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared outside the try, so an exception while reporting does not leave later binds
			// stuck on ON_PENDING.
			synchronized (is_runing) {
				is_runing = false;
			}
		}

		private boolean doSubmit() {
			try {
				if (isTokenValid()) {
					PushLog.inst().log(tag + ".doSubmit start to upload");
					// Returns false for invalid tokens, a status of 400 or above, an empty body or
					// any exception. The third argument is true only when posting to a test URL.
					PushHttpUtil.PushHttpResp resp = PushHttpUtil.post(m_url, m_jsonData.toString(), !m_url.equals(releaseBindUrl));
					int status = resp.statusCode;
					// Set before the status check; an empty 2xx body replaces it just below.
					uploadFailReason = "httpStatusCode:" + String.valueOf(status);
					if (status >= 400) {
						PushLog.inst().log(tag + ".doSubmit postfrom data error " + status);
						return false;
					} else {
						reposeContent = resp.result;
						PushLog.inst().log(tag + ".doSubmit, mResult.content = " + reposeContent);
						if (reposeContent == null || reposeContent.isEmpty()) {
							uploadFailReason = "reposeContent is null or empty";
							return false;
						}
						return true;
					}
				} else {
					return false;
				}
			} catch (Exception e) {
				uploadFailReason = e.toString();
				e.printStackTrace();
				PushLog.inst().log(tag + ".doSubmit, post failed " + e.toString());
				return false;
			}
		}
	}

	/**
	 *  上报前检验token的合法性
	 * */
	private boolean isTokenValid() {
		// Needs a non-empty tokenID, and fills it into the body if the body's value is missing or
		// empty. A null token counts as invalid.
		try {
			if (TokenStore.getInstance().getTokenID() != null && !TokenStore.getInstance().getTokenID().equals("")) {
				if (m_jsonData.optString("tokenID") == null || m_jsonData.optString("tokenID").equals(""))
					m_jsonData.put("tokenID", TokenStore.getInstance().getTokenID());
				PushLog.inst().log(tag + ".isTokenValid yytoken is not null");
			} else {
				PushLog.inst().log(tag + ".isTokenValid yytoken is null");
				uploadFailReason = "yyToken is null";
				return false;
			}
			// The FCM token takes precedence over the system token; only the chosen one is filled
			// into an empty body field. If both are empty, the method fails with a reason.
			if (!TokenStore.getInstance().getFcmToken(YYPush.getInstace().getContext()).equals("")) {
				if (m_jsonData.getString("thirdtokenNonSys").equals(""))
					m_jsonData.put("thirdtokenNonSys", TokenStore.getInstance().getFcmToken(YYPush.getInstace().getContext()));
				PushLog.inst().log(tag + ".isTokenValid fcmToken is not empty");
				return true;
			} else if (!TokenStore.getInstance().getSysToken(YYPush.getInstace().getContext()).equals("")) {
				if (m_jsonData.getString("thirdtokenSys").equals(""))
					m_jsonData.put("thirdtokenSys", TokenStore.getInstance().getSysToken(YYPush.getInstace().getContext()));
				PushLog.inst().log(tag + ".isTokenValid fcm token is empty and sysToken is not empty");
				return true;
			}
			PushLog.inst().log(tag + ".isTokenValid fcm token and sysToken are empty");
			uploadFailReason = "sysToken and fcmToken are empty";
		} catch (Exception e) {
			PushLog.inst().log(tag + ".isTokenValid exception:" + e.toString());
			return false;
		}
		return false;
	}

	/**
	 * 上报返回码
	 */
	private void uploadReturnCodeToMetrics(int returnCode) {
		// Any code other than success or failure is counted as a timeout.
		if (returnCode == REPORT_SUCCESS) {
			PushReporter.getInstance().newReportReturnCodeToMetrics("AppBindByHttpState",
					"appBindResByHttpSucCnt");
		} else if (returnCode == REPORT_FAILED) {
			PushReporter.getInstance().newReportReturnCodeToMetrics("AppBindByHttpState",
					"appBindsResByHttpFailCnt");
		} else {
			PushReporter.getInstance().newReportReturnCodeToMetrics("AppBindByHttpState",
					"appBindResByHttpTimeoutCnt");
		}
	}

	/**
	 * Mirrors the fields setReportValue puts in the body; ticket and tokens are stored as bytes in
	 * the platform default charset.
	 */
	private PushDBHelper.PushAccountInfo getBindInfo(Context mContext, String account, String syToken, String thirdToken) {
		PushDBHelper.PushAccountInfo accountInfo = new PushDBHelper.PushAccountInfo();
		// setData
		accountInfo.mAppID = AppPushInfo.getYYKey(mContext);
		accountInfo.mAppver = AppPushInfo.getAppVersion();
		accountInfo.mTicket = AppPushInfo.getYYAuthTicket(mContext).getBytes();
		accountInfo.mMulti = false;
		accountInfo.mSysToken = syToken.getBytes();
		accountInfo.mThirdToken = thirdToken.getBytes();
		accountInfo.mAccount = account;
		return accountInfo;
	}
}
