/*
 * Adds retries to BaseRequest by swapping in its own callback before each attempt. A failure or a
 * non-2xx status makes retry clone the request, move the clone to the next backup URL, bump its
 * counter and hand it to the RetryExecutor; the caller's callback only hears the final result.
 * With urls [A, B]: A fails, B is tried with count 1, then A again with count 2, and if that fails
 * the error is passed on, for three attempts in all.
 */
package com.yy.yyappupdate.http;

import com.yy.yyappupdate.log.ULog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;

/**
 * 支持重试的Request
 */
abstract class RetryableRequest extends BaseRequest {
	interface RetryExecutor {
		void executeRetryTask(Runnable task);
	}

	/**
	 * Counts retries after the first attempt, so a request makes at most three attempts.
	 */
	private static final int MAX_RETRY_COUNT = 2;
	private HttpService.Callback originalCallback;
	private int retryCount;
	private String[] backupUrls;
	private int backupIndex;
	private RetryExecutor executor;

	public RetryableRequest(String url, HttpService.Callback callback, RetryExecutor executor) {
		// The base callback starts null; prepareConnection installs a fresh RetryCallback for each
		// attempt.
		super(url, null);
		this.originalCallback = callback;
		this.executor = executor;
	}

	public RetryableRequest(String[] urlWithBackups, HttpService.Callback callback, RetryExecutor executor) {
		// The array needs at least one element; its first URL is tried first.
		this(urlWithBackups[0], callback, executor);
		backupIndex = 0;
		backupUrls = urlWithBackups;
	}

	@Override
	void prepareConnection(HttpURLConnection connection) throws IOException {
		setCallback(new RetryCallback());
	}

	private int nextIndex(int index, int length) {
		// Wraps to the start: index 1 with length 2 gives 0, and a one-element array always stays
		// at 0.
		return (index + 1) == length ? 0 : (index + 1);
	}

	@Override
	public String toString() {
		return super.toString() + " mRetryCount=" + retryCount + " mBackupUrls="
				+ Arrays.toString(backupUrls);
	}

	boolean retry() {
		boolean stopRetry = (retryCount >= MAX_RETRY_COUNT) || (executor == null);
		if (stopRetry) {
			ULog.error("stop retry http connect, this=" + toString());
			return false;
		}
		// The clone keeps originalCallback, executor, backupUrls and backupIndex, so the chain
		// continues from where this attempt left off.
		RetryableRequest copy = (RetryableRequest) copy();
		if (copy == null) {
			return false;
		}
		switchBackupUrl(copy);
		copy.retryCount++;
		executor.executeRetryTask(copy);
		return true;
	}

	void switchBackupUrl(RetryableRequest copy) {
		// Single-URL requests have no backup list, so they retry the same URL.
		if (copy.backupUrls == null) {
			return;
		}
		copy.backupIndex = nextIndex(copy.backupIndex, copy.backupUrls.length);
		copy.url = copy.backupUrls[copy.backupIndex];
	}

	private class RetryCallback implements HttpService.Callback {

		@Override
		public void onResponse(int resCode, Response response) {
			// A non-2xx status counts as a failure; if no retry is scheduled, the original
			// callback still receives the response with that status.
			if (! isSuccessCode(resCode)) {
				ULog.error("need retry resCode=" + resCode + " this=" + RetryableRequest.this.toString());
				if (retry()) {
					return;
				}
			}
			if (originalCallback != null) {
				originalCallback.onResponse(resCode, response);
			}
		}

		@Override
		public void onFailure(String error) {
			if (! retry()) {
				if (originalCallback != null) {
					originalCallback.onFailure(error);
				}
			}
		}

		private boolean isSuccessCode(int code) {
			// Integer division maps 200–299 to 2, so 206 passes and 304 does not.
			int unit = code / 100;
			return unit == 2;
		}
	}
}
