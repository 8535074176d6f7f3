/*
 * Runs one HTTP request on a HttpURLConnection and reports the outcome to a HttpService.Callback.
 * run opens the connection, applies timeouts and headers, lets the subclass hook prepareConnection
 * adjust it, then reads the status code and hands a view of the live connection to the callback.
 * Any exception goes to onFailure instead, and the connection is disconnected whether the attempt
 * succeeded or failed. copy gives subclasses a field-by-field clone so a request can be run again.
 */
package com.yy.yyappupdate.http;

import android.os.Build;

import com.yy.yyappupdate.log.ULog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http请求的基类
 */
abstract class BaseRequest implements Cloneable, Runnable {
	/**
	 * Connect timeout of 60 s; the read timeout is set to 0 below, which HttpURLConnection treats
	 * as no limit.
	 */
	private static final int CONNECT_TIMEOUT_MS = 60 * 1000;

	String url;
	private HttpService.Callback callback;

	/**
	 * Exposes the still-open connection to callbacks; it is usable only inside onResponse, because
	 * run disconnects as soon as the callback returns.
	 */
	private static class ConnectionResponse implements HttpService.Callback.Response {
		private HttpURLConnection connection;

		public ConnectionResponse(HttpURLConnection connection) {
			this.connection = connection;
		}

		@Override
		public int getResponseCode() throws IOException {
			return connection.getResponseCode();
		}

		@Override
		public InputStream getInputStream() throws IOException {
			return connection.getInputStream();
		}

		@Override
		public int getContentLength() {
			return connection.getContentLength();
		}
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return copy() ;
	}

	public BaseRequest(String url, final HttpService.Callback callback) {
		this.url = url;
		this.callback = callback;
	}

	void setCallback(HttpService.Callback callback) {
		this.callback = callback;
	}

	/**
	 * 预处理connection对象
	 * @param connection HttpURLConnection对象
	 * @throws IOException
	 */
	abstract void prepareConnection(HttpURLConnection connection) throws IOException;

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(0);
			// 禁用 keep-alive 连接复用
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				connection.setRequestProperty("Connection", "close");
			}
			// This must run before the callback null check: RetryableRequest is built with a null
			// callback and installs its own callback here.
			prepareConnection(connection);
			if (callback != null) {
				// getResponseCode sends the request. An exception here, or one thrown from
				// onResponse itself, lands in the catch and is reported through onFailure.
				int responseCode = connection.getResponseCode();
				callback.onResponse(responseCode, new ConnectionResponse(connection));
			}

		} catch(Exception e) {
			ULog.error("Connected Error! Exception:" + e.toString());
			if (callback != null) {
				callback.onFailure(e.toString());
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	public String toString() {
		return "url=" + url;
	}

	/**
	 * Object.clone copies fields shallowly, so the clone shares object references such as the
	 * callback until the caller reassigns them; null is returned only if clone throws.
	 */
	protected BaseRequest copy() {
		try {
			return (BaseRequest) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
