/*
 * Builds a URL query string of name=value pairs joined by '&', with values URL-encoded as UTF-8.
 * Each setter maps to one fixed parameter name and returns the builder for chaining. Empty values
 * and values that fail to encode are skipped, so the separator logic counts only pairs that were
 * actually written. prependRaw puts arbitrary text in front, and build returns whatever text has
 * accumulated.
 */
package com.yy.yyappupdate.http;

import com.yy.yyappupdate.log.ULog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.core.UpdateUtils;

public class UrlParamsBuilder {
	private StringBuilder params;
	/**
	 * True once a pair has been written; it decides whether the next pair needs a leading '&'.
	 */
	private boolean hasParams;

	public UrlParamsBuilder() {
		params = new StringBuilder();
		hasParams = false;
	}

	public UrlParamsBuilder prependRaw(String raw) {
		params.insert(0, raw);
		return this;
	}

	public UrlParamsBuilder setPid(String pid) {
		return appendParam("pid", pid);
	}

	public UrlParamsBuilder setType(String type) {
		return appendParam("t", type);
	}

	public UrlParamsBuilder setSystemVersion(String systemVersion) {
		return appendParam("sv", systemVersion);
	}

	public UrlParamsBuilder setFlavor(String flavor) {
		return appendParam("f", flavor);
	}

	public UrlParamsBuilder setNetType(String network) {
		return appendParam("n", network);
	}

	public UrlParamsBuilder setUid(String uid) {
		return appendParam("uid", uid);
	}

	public UrlParamsBuilder setYid(String yid) {
		return appendParam("yid", yid);
	}

	public UrlParamsBuilder setChannel(String channel) {
		return appendParam("cn", channel);
	}

	public UrlParamsBuilder setMacAddress(String macAddress) {
		return appendParam("uinfo_mc", macAddress);
	}

	public UrlParamsBuilder setSimOperator(String simOperator) {
		return appendParam("uinfo_sp", simOperator);
	}

	public UrlParamsBuilder setNetworkState(String networkState) {
		return appendParam("uinfo_ns", networkState);
	}

	public UrlParamsBuilder setMobileBrand(String mobileBrand) {
		return appendParam("uinfo_mb", mobileBrand);
	}

	public UrlParamsBuilder setMobileModel(String mobileModel) {
		return appendParam("uinfo_mm", mobileModel);
	}

	public UrlParamsBuilder setResolution(String resolution) {
		return appendParam("r", resolution);
	}

	public UrlParamsBuilder setSign(String sign) {
		return appendParam("s", sign);
	}

	public UrlParamsBuilder setTargetVersion(String targetVersion) {
		return appendParam("tv", targetVersion);
	}

	public UrlParamsBuilder setGuid(String guid) {
		return appendParam("guid", guid);
	}

	public UrlParamsBuilder setSecurityCode(String code) {
		return appendParam("scode", code);
	}

	public UrlParamsBuilder enableChannel() {
		return appendParam("enableChannel", "true");
	}

	/**
	 * Calling a setter twice appends a second pair with the same name rather than replacing the
	 * first.
	 */
	public String build() {
		return params.toString();
	}

	private UrlParamsBuilder appendParam(String name, String value) {
		// Values that UpdateUtils.isEmpty rejects add neither a pair nor a separator.
		if (UpdateUtils.isEmpty(value)) {
			return this;
		}
		try {
			// Encoding turns spaces into '+' and escapes '&' and '=': setPid("a b") then
			// setType("x&y") gives "pid=a+b&t=x%26y".
			value = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			ULog.error("add param error", e);
			return this;
		}
		appendSeparator();
		params.append(name).append("=").append(value);
		return this;
	}

	private void appendSeparator() {
		// The first pair gets no '&'; each later pair gets one in front of it.
		if (hasParams) {
			params.append('&');
		}
		hasParams = true;
	}
}
