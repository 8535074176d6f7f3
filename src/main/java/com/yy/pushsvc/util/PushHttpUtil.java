/*
 * Sends a form-encoded POST over HTTPS and packs the outcome into a PushHttpResp, logging each
 * step through PushLog. post is synchronized on the class, so concurrent callers run one request
 * at a time. Failures inside the request are caught and logged, not thrown. The response fields
 * then keep their defaults or whatever was set before the failure.
 */
package com.yy.pushsvc.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class PushHttpUtil {

	/*
	 * 获取网络的超时时间和读取时间
	 * 返回的result为服务器返回的字符串
	 * statusCode为服务器返回的代码,200是成功
	 * reason为返回代码的原因
	 * isSucceed是否成功返回
	 * */
	public static class PushHttpResp{
		/**
		 * These defaults describe a request that never got a response: false, -1 and nulls.
		 */
		public boolean isSucceed = false;
		public int  statusCode = -1;
		public String reason = null;
		public String result = null;
	}
	
	private final static String TAG = "PushHttpUtil";			//日志Tag
	private final static int CONNECT_TIMEOUT_LONG = 10 * 1000;//连接超时时间 10s
	private final static int READ_TIMEOUT_LONG = 30 * 1000;	//读取超时时间 30s

	/*
	 * https请求
	 * url为请求的链接
	 * postData为请求的post参数
	 * trustAllHosts是否显式设置系统默认的https证书和主机名验证
	 * */
	public static synchronized PushHttpResp post(String url, String postData,
			boolean trustAllHosts) throws IOException {
		PushLog.inst().log(TAG + ".post start post data");
		PushHttpResp resp = new PushHttpResp();
		InputStream inputStream = null;
		HttpsURLConnection httpsConn = null;

		try {
			URL url2 = new URL(url);
			httpsConn = (HttpsURLConnection) url2.openConnection();
			// Applied before connect, so the replaced socket factory and verifier are the ones
			// used for the handshake.
			if (trustAllHosts) {
				trustAllHosts(httpsConn);
			}
			httpsConn.setRequestMethod("POST");
			httpsConn.setConnectTimeout(CONNECT_TIMEOUT_LONG);
			httpsConn.setReadTimeout(READ_TIMEOUT_LONG);
			httpsConn.setDoOutput(true);
			httpsConn.setUseCaches(false);

			httpsConn.setRequestProperty("Content-type","application/x-www-form-urlencoded");
			httpsConn.setRequestProperty("User-Agent", "HttpUrlConnection/Android");

			// start request connect.
			httpsConn.connect();

			// start push data to http server.
			OutputStream os = httpsConn.getOutputStream();
			// The body is sent as UTF-8. A null postData throws here and ends in the catch block
			// with isSucceed still false.
			os.write(postData.getBytes("UTF-8"));
			os.flush();
			os.close();

			// Only status 200 counts as success, and only then is the body read into result. Any
			// other code leaves result null but still records statusCode and reason.
			resp.isSucceed = httpsConn.getResponseCode() == 200;
			resp.statusCode = httpsConn.getResponseCode();
			resp.reason = httpsConn.getResponseMessage();
			if (httpsConn.getResponseCode() == 200) {
				PushLog.inst().log(
						TAG + ".post data succeed statusCode:"
								+ httpsConn.getResponseCode());
				inputStream = httpsConn.getInputStream();
				resp.result = StringUtil.inStream2String(inputStream);
				inputStream.close();
			}else {
				PushLog.inst().log(
						TAG + ".post data failed statusCode:"
								+ httpsConn.getResponseCode());
			}
		} catch (Exception e) {
			PushLog.inst().log(TAG +	".post data exception:" + e.toString());
		} finally {
			if (httpsConn != null) {
				httpsConn.disconnect();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		}

		return resp;
	}
	
	/*
	 * 使用系统默认的证书和主机名验证
	 * httpsConn为https连接
	 * */
	private static void trustAllHosts(HttpsURLConnection httpsConn) {
		// Builds a TLS context from the platform's default key and trust managers and pairs it
		// with the default hostname verifier. Any setup error is printed, and the connection keeps
		// its earlier settings.
		try {
			PushLog.inst().log(TAG + ".trustAllHosts");
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, new SecureRandom());
			httpsConn.setSSLSocketFactory(sslContext.getSocketFactory());
			httpsConn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
