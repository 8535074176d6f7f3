/*
 * Singleton entry point that runs GET and download requests and also serves as their retry
 * executor. initService sets the shared executor. Async calls queue a new request on it and throw
 * IllegalStateException if it is unset, while sync calls run the request on the caller's thread.
 * Retries go through executeRetryTask, so they use the executor when one is set and run inline
 * otherwise.
 */
package com.yy.yyappupdate.http;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public enum HttpService implements RetryableRequest.RetryExecutor {

	INSTANCE;

	/**
	 * 反馈结果
	 */
	public interface Callback {
		interface Response {
			int getResponseCode() throws IOException;
			InputStream getInputStream() throws IOException;
			int getContentLength();
		}

		void onResponse(int resCode, Response response);
		void onFailure(String error);
	}

	/**
	 * Shared by async submissions and retries; null before initService and after unInitService.
	 */
	private ExecutorService mExecutor;

	/**
	 * NOTE! 在初始化之前，禁止使用
	 * @param executor 用于执行请求的执行器
	 */
	@TargetApi(9)
	public void initService(ExecutorService executor) {
		if (executor == null) {
			// The default pool has one thread and an unbounded queue, so requests run one at a
			// time in submission order.
			ThreadPoolExecutor exe = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				// Lets that single thread end after 60 s idle; allowCoreThreadTimeOut needs API 9.
				exe.allowCoreThreadTimeOut(true);
			}
			mExecutor = exe;
		} else {
			mExecutor = executor;
		}
	}

	/**
	 * 服务反初始化，被调用后，禁止再使用该服务
	 */
	public void unInitService() {
		if (mExecutor == null) {
			return;
		}
		// shutdown lets already queued requests finish; afterwards async calls throw, and retries
		// fall back to running inline.
		mExecutor.shutdown();
		mExecutor = null;
	}

	@Override
	public void executeRetryTask(Runnable task) {
		if (mExecutor == null) {
			// Without an executor, the retry runs recursively on the current thread, inside the
			// failing attempt's callback.
			task.run();
		} else {
			mExecutor.execute(task);
		}
	}

	/**
	 * 异步GET请求，如果有重试，将会按照备用URL列表的顺序进行重试，如果没有备用列表，将只尝试URL
	 * @param urlWithBackups URL及其备用地址列表
	 * @param callback 反馈结果
	 */
	public void getAsync(String[] urlWithBackups, Callback callback) {
		if (mExecutor == null) {
			throw new IllegalStateException("http service not init");
		}
		mExecutor.execute(new HttpRequest(urlWithBackups, callback, this));
	}

	/**
	 * 异步下载请求，如果有重试，将会按照备用URL列表的顺序进行重试，如果没有备用列表，将只尝试URL
	 * @param urlWithBackups URL及其备用地址列表
	 * @param tmpFilePath 临时文件路径，用于断点续传使用
	 * @param callback 反馈结果
	 */
	public void downloadAsync(String[] urlWithBackups, String tmpFilePath, Callback callback) {
		if (mExecutor == null) {
			throw new IllegalStateException("http service not init");
		}
		mExecutor.execute(new DownloadRequest(urlWithBackups, tmpFilePath, callback, this));
	}

	/**
	 * 同步GET请求，失败时重试该URL
	 * @param url 请求的URL
	 * @param callback 结果反馈
     */
	public void get(String url, Callback callback) {
		// Runs on the calling thread, but when the service is initialized a retry is queued on the
		// executor, so the callback may arrive after this method returns.
		new HttpRequest(url, callback, this).run();
	}

	/**
	 * 同步GET请求，失败时按URL列表顺序切换重试
	 * @param urlWithBackups 请求的URL列表，按序尝试
	 * @param callback 结果反馈
	 */
	public void get(String[] urlWithBackups, Callback callback) {
		new HttpRequest(urlWithBackups, callback, this).run();
	}

	/**
	 * 同步下载请求，失败时按URL列表顺序切换重试
	 * @param urlWithBackups 请求的URL列表，按序尝试
	 * @param tmpFilePath 临时文件路径，用于断点续传
	 * @param callback 结果反馈
     */
	public void download(String[] urlWithBackups, String tmpFilePath, Callback callback) {
		new DownloadRequest(urlWithBackups, tmpFilePath, callback, this).run();
	}
}
