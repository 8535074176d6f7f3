package com.yy.yyappupdate.http;

/**
 * Static shortcuts to HttpService.INSTANCE. The async variants throw IllegalStateException until
 * initService has been called.
 */
public final class HttpRequests {
	/**
	 * 异步GET请求，如果有重试，将会按照备用URL列表的顺序进行重试，如果没有备用列表，将只尝试URL
	 * @param urlWithBackups URL及其备用地址列表
	 * @param callback 反馈结果
	 */
	public static void getAsync(String[] urlWithBackups, HttpService.Callback callback) {
		HttpService.INSTANCE.getAsync(urlWithBackups, callback);
	}

	/**
	 * 异步下载请求，如果有重试，将会按照备用URL列表的顺序进行重试，如果没有备用列表，将只尝试URL
	 * @param urlWithBackups URL及其备用地址列表
	 * @param tmpFilePath 临时文件路径，用于断点续传使用
	 * @param callback 反馈结果
	 */
	public static void downloadAsync(String[] urlWithBackups, String tmpFilePath, HttpService.Callback callback) {
		HttpService.INSTANCE.downloadAsync(urlWithBackups,tmpFilePath,callback);
	}

	/**
	 * 同步GET请求，失败时重试该URL
	 * @param url 请求的URL
	 * @param callback 结果反馈
	 */
	public static void getSync(String url, HttpService.Callback callback) {
		// With a single URL every retry repeats the same address, for at most three attempts in
		// total.
		HttpService.INSTANCE.get(url,callback);
	}

	/**
	 * 同步GET请求，失败时按URL列表顺序切换重试
	 * @param urlWithBackups 请求的URL列表，按序尝试
	 * @param callback 结果反馈
	 */
	public static void getSyncWithBackups(String[] urlWithBackups, HttpService.Callback callback) {
		HttpService.INSTANCE.get(urlWithBackups,callback);
	}

	/**
	 * 同步下载请求，失败时按URL列表顺序切换重试
	 * @param urlWithBackups 请求的URL列表，按序尝试
	 * @param tmpFilePath 临时文件路径，用于断点续传
	 * @param callback 结果反馈
	 */
	public static void downloadSync(String[] urlWithBackups, String tmpFilePath, HttpService.Callback callback) {
		HttpService.INSTANCE.download(urlWithBackups,tmpFilePath,callback);
	}
}
