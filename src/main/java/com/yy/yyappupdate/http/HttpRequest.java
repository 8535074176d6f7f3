/*
 * Concrete GET request: it adds no connection setup of its own, so it sends the default method
 * with no extra headers, plus inherited retries.
 */
package com.yy.yyappupdate.http;

/**
 * 用于执行HTTP GET请求的Request
 */
public class HttpRequest extends RetryableRequest {

	public HttpRequest(String url, HttpService.Callback callback, RetryExecutor executor) {
		super(url, callback, executor);
	}

	public HttpRequest(String[] urlWithBackups, HttpService.Callback callback, RetryExecutor executor) {
		super(urlWithBackups, callback, executor);
	}

}
