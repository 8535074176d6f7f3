/*
 * Registers the device with the push server and obtains its token. registerYYPush picks the URL
 * and fills the JSON body, then syncSubmitFrom posts with retries on the caller's own thread,
 * which can block for about 25 seconds. After a successful post it first retries any pending set
 * or delete tag requests, then dispatches the returned tokenID. The result goes to hiido and
 * metrics. A singleton holds the body, URL, last response and failure reason across calls.
 */
package com.yy.pushsvc.report;

import android.content.Context;
import android.os.Build;
import android.os.Message;

import com.yy.hiidostatis.inner.util.hdid.AidlStubBase;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushHttpUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class YYTokenLoginHttp {
	private static final YYTokenLoginHttp instance = new YYTokenLoginHttp();
	private static String TAG = "YYTokenLoginHttp";
	/**
	 * Stops a second syncSubmitFrom while one is running; it is checked and set without locking.
	 */
	private boolean is_runing = false;
	private static String releaseLoginUrl = "https://short-yypush.yy.com/push/PushLogin";
	private static String testLoginUrl = "https://%s:4080/push/PushLogin";
	private static int REPORT_SUCCESS = 0;
	private static int REPORT_FAILED = 1;
	private static int REPORT_TIMEOUT = 2;
	private String m_url;
	private JSONObject m_jsonData = new JSONObject();
	private static volatile String uploadFailReason;
	/**
	 * Written by doSubmit and read after the retry loop.
	 */
	private String reposeContent;

	public static YYTokenLoginHttp getinstance() {
		return instance;
	}

	private YYTokenLoginHttp() {}

	/**
	 * deviceInfo is nested as its own object. Unlike the bind body, sdkVer is put as a number. A
	 * JSONException is only logged.
	 */
	private void setReportValue(Context context) {
		try {
			PushLog.inst().log("YYTokenLoginHttp.setReportValue");
			JSONObject deviceInfo = new JSONObject();
			deviceInfo.put("brand", android.os.Build.BRAND);
			deviceInfo.put("model", android.os.Build.MODEL);
			deviceInfo.put("android_sdk_ver", android.os.Build.VERSION.SDK);
			deviceInfo.put("sys_ver", android.os.Build.VERSION.RELEASE);
			deviceInfo.put("app_ver", AppPushInfo.getAppVersion());
			m_jsonData.put("appid", AppPushInfo.getYYKey(context));
			m_jsonData.put("sdkVer", AppPushInfo.getYYPushVersionNo(context));
			m_jsonData.put("verify", "");
			m_jsonData.put("hdid", AidlStubBase.getHdid(context));  // hdid 从sdk 取
			m_jsonData.put("macAddr", AppPushInfo.getMac(context));
			m_jsonData.put("cliType", 0);
			m_jsonData.put("tokenID", TokenStore.getInstance().getTokenID());
			m_jsonData.put("deviceID", AidlStubBase.getHdid(context));
			m_jsonData.put("thirdtokenMask", String.valueOf(TokenStore.getInstance().getTokenMask()));
			m_jsonData.put("deviceInfo", deviceInfo);
		} catch (JSONException e) {
			PushLog.inst().log("YYTokenLoginHttp.setReportValue set json data exception " + e.getMessage());
		}
	}

	/**
	 * A 401 also calls removeDeviceinfo, which the log describes as removing the stored token; the
	 * remaining attempts still go ahead.
	 */
	private boolean doSubmit() {
		try {
			PushLog.inst().log(TAG + ".doSubmit start to upload");
			PushHttpUtil.PushHttpResp resp = PushHttpUtil.post(m_url, m_jsonData.toString(), !m_url.equals(releaseLoginUrl));
			int status = resp.statusCode;
			uploadFailReason = "httpStatusCode:" + String.valueOf(status);
			if (status >= 400) {
				PushLog.inst().log(TAG + ".doSubmit postfrom data error " + status);
				if (status == 401) {
					PushLog.inst().log(TAG + ".doSubmit post from data errorcode is 401, remove yyToken from db");
					TokenStore.getInstance().removeDeviceinfo();
				}
				return false;
			} else {
				reposeContent = resp.result;
				PushLog.inst().log(TAG + ".doSubmit, mResult.content = " + reposeContent);
				if (reposeContent == null || reposeContent.isEmpty()) {
					uploadFailReason = "reposeContent is null or empty";
					return false;
				}
				return true;
			}
		} catch (Exception e) {
			uploadFailReason = e.toString();
			e.printStackTrace();
			PushLog.inst().log(TAG + ".doSubmit, post failed " + e.toString());
			return false;
		}
	}

	/**
	 * Same retry schedule as the bind task: up to four posts, with sleeps of 5.5, 6, 6.5 and 7 s
	 * after failures.
	 */
	public void syncSubmitFrom(Context context) {
		if (!is_runing) {
			is_runing = true;
			uploadFailReason = "uploadInitState";
			PushReporter.getInstance().newReportReturnCodeToMetrics("YYLoginstate",
					"YYLoginReqByHttpCnt");
			Message rawMessage = new Message();
			rawMessage.what = REPORT_TIMEOUT;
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
					PushLog.inst().log(TAG + ".run sleep exception " + e.getMessage());
					break;
				}
			}
			try {
				if (rawMessage.what == REPORT_SUCCESS) {
					// An invalid response body or a missing tokenID throws here. That skips the
					// dispatch as well as the hiido and metrics reports below.
					JSONObject jsonObject = new JSONObject(reposeContent);
					// tag重试逻辑
					if (YYSetTagHttp.getInstance().getPostFailTag() != null) {
						YYSetTagHttp.getInstance().setTag(
								YYSetTagHttp.getInstance().getPostFailTag(),
								YYSetTagHttp.getInstance().getAppendValue());
					}
					if (YYDelTagHttp.getInstance().getPostFailTag() != null) {
						YYDelTagHttp.getInstance().delTag(
								YYDelTagHttp.getInstance().getPostFailTag());
					}
					// 分发token到上层
					TokenStore.getInstance().dispatchToken(context, "yypush", jsonObject.getString("tokenID"));
				}
				PushReporter.getInstance().uploadHttpResponseToHiido(rawMessage.what, "YyTokenResEventId", uploadFailReason);
				uploadReturnCodeToMetrics(rawMessage.what);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reset outside the try, so an exception does not block later registrations.
			is_runing = false;
		}
	}

	/**
	 * The URL and body must be set before syncSubmitFrom reads them.
	 */
	public void registerYYPush(Context context) {
		PushLog.inst().log(TAG + ".registerYYPush, begin to registerYYPush.");
		setRequstUrl();
		setReportValue(context);
		PushLog.inst().log("YYTokenLoginHttp.registerYYPush, call syncSubmitFrom, appid = " + AppPushInfo.getYYKey(context));
		getinstance().syncSubmitFrom(context);
	}

	/**
	 * Same host check as the bind URL; a null or invalid test host selects the release URL.
	 */
	private void setRequstUrl() {
		boolean hasTestEnv = false;
		String testEnvIp = AppPushInfo.getPushTestEnvIp();
		if (testEnvIp != null) {
			if (StringUtil.isIp(testEnvIp) || StringUtil.isDomain(testEnvIp)) {
				hasTestEnv = true;
			}
		}
		String loginUrl = releaseLoginUrl;
		if (hasTestEnv) {
			loginUrl = String.format(testLoginUrl, testEnvIp);
			PushLog.inst().log(TAG + ".setRequstUrl, login to Test Environment:" + testEnvIp);
		} else {
			PushLog.inst().log(TAG + ".setRequstUrl, login to Production Environment");
		}
		m_url = loginUrl;
	}

	/**
	 * 上报返回码
	 */
	private void uploadReturnCodeToMetrics(int returnCode) {
		// Any code other than success or failure is counted as a timeout.
		if (returnCode == REPORT_SUCCESS) {
			PushReporter.getInstance().newReportReturnCodeToMetrics("YYLoginstate",
					"YYLoginResByHttpSucCnt");
		} else if (returnCode == REPORT_FAILED) {
			PushReporter.getInstance().newReportReturnCodeToMetrics("YYLoginstate",
					"YYLoginResFailCnt");
		} else {
			PushReporter.getInstance().newReportReturnCodeToMetrics("YYLoginstate",
					"YYLoginResTimeOutCnt");
		}
	}
}
