/*
 * GET request that resumes a download: before each attempt it asks the server only for the bytes
 * past what the temporary file already holds, on top of the retry behavior it inherits.
 */
package com.yy.yyappupdate.http;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 用于下载文件的HTTP请求，支持断点续传
 */
public class DownloadRequest extends HttpRequest {

	private String tmpFilePath;

	public DownloadRequest(String url, String tmpFilePath, HttpService.Callback callback,
						   RetryableRequest.RetryExecutor executor) {
		super(url, callback, executor);
		this.tmpFilePath = tmpFilePath;
	}

	public DownloadRequest(String[] urlWithBackups, String tmpFilePath, HttpService.Callback callback,
						   RetryableRequest.RetryExecutor executor) {
		super(urlWithBackups, callback, executor);
		this.tmpFilePath = tmpFilePath;
	}

	@Override
	void prepareConnection(HttpURLConnection connection) throws IOException {
		// The parent call installs the retrying callback; without it the callback stays null and
		// no result is reported.
		super.prepareConnection(connection);
		// The range starts at the current file size and is recomputed on every attempt, including
		// retries. For example, 1024 bytes on disk gives "bytes=1024-", and a missing file (length
		// 0) gives "bytes=0-".
		connection.addRequestProperty("RANGE", String.format("bytes=%d-", new File(tmpFilePath).length()));
	}

	@Override
	public String toString() {
		return super.toString() + " mTmpFilePath=" + tmpFilePath;
	}
}
