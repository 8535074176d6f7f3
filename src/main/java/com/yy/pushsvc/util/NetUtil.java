/*
 * Classifies the device's connectivity through Android's ConnectivityManager and probes whether
 * the internet is reachable. getNetworkState maps the current network to WIFI, MOBILE or
 * NET_DISABLE. getAccessToCurrentNetwork builds on it: it first tries HTTPS GET requests against a
 * fixed list of hosts, stopping at the first that answers 200. If none does, it pings the same
 * hosts as a fallback. All probes run synchronously and block the calling thread until each
 * request or ping ends.
 */
package com.yy.pushsvc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetUtil {
	public enum ENetworkState {
		NET_DISABLE, WIFI, MOBILE, ERROR
	}
	
	public static ENetworkState getNetworkState(Context context) {
		if (context == null) {
			PushLog.inst().log("NetUtil.getNetworkState context is null");
			return ENetworkState.NET_DISABLE;
		}
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives NET_DISABLE before the per-type checks run.
		NetworkInfo acNetInfo = conn.getActiveNetworkInfo();
		if (acNetInfo == null) {
			return ENetworkState.NET_DISABLE;
		}
		NetworkInfo mbNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Mobile is checked before Wi-Fi, so MOBILE wins when both report connected; an active
		// network of any other type gives NET_DISABLE.
		if (mbNetInfo != null && mbNetInfo.isConnected()) {
			return ENetworkState.MOBILE;
		} else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
			return ENetworkState.WIFI;
		} else {
			PushLog.inst().log("NetUtil.getNetworkState net state is neither mobile nor wifi");
			return ENetworkState.NET_DISABLE;
		}
	}
	
	public static boolean isNetworkAvailable(Context context) {
		// getNetworkState as shown returns only NET_DISABLE, WIFI or MOBILE, so this is true
		// exactly for Wi-Fi or mobile.
		return ENetworkState.NET_DISABLE != getNetworkState(context);
	}
	
	/**
	 * Return of getAccessToCurrentNetwork
	 * @see getAccessToCurrentNetwork 
	 */
	public enum ENetworkAccess {
		ACCESS, 			// on network and can access the internet
		REJECT,				// on network and pinged the internet but HTTP access failed
		UNKNOWN				// on network but can neither ping nor access the internet
	}
	
	/**
	 * This function tells if we have access to internet, in three possible states:
	 * 1. connecting via HTTP is successful
	 * 2. connecting via HTTP failed, but ping successful
	 * 3. connecting via HTTP failed, and ping failed
	 */
	public static ENetworkAccess getAccessToCurrentNetwork(Context context) {
    	// A null context yields NET_DISABLE here, which leads to UNKNOWN below.
    	ENetworkState netStatus = getNetworkState(context);
    	PushLog.inst().log("NetUtil.getAccessToCurrentNetwork netStatus=" + netStatus);
    	
    	// If not even on wifi or mobile, just return UNKNOWN
    	if (netStatus ==  ENetworkState.WIFI ||
    			netStatus == ENetworkState.MOBILE) {
    	} else {
    		PushLog.inst().log("NetUtil.getAccessToCurrentNetwork ENetworkAccess.UNKNOWN");
    		return ENetworkAccess.UNKNOWN;
    	}
    	
    	// Hosts are listed without a scheme: the HTTP check adds one, while ping uses them bare;
    	// list order decides which host is tried first.
    	final ArrayList<String> urls = new ArrayList<String>();
    	urls.add("www.baidu.com");
    	urls.add("www.qq.com");
    	urls.add("www.taobao.com");
    	urls.add("www.amazon.com");
    	urls.add("www.google.com");
    	    	
    	// ACCESS needs any host to return 200; REJECT means every GET failed but at least one ping
    	// succeeded.
    	if (checkConnectToNetworkByHTTP(urls)) {
    		PushLog.inst().log("NetUtil.getAccessToCurrentNetwork ENetworkAccess.ACCESS");
			return ENetworkAccess.ACCESS;
		} else if (pingInternet(urls)) {
	    	PushLog.inst().log("NetUtil.getAccessToCurrentNetwork ENetworkAccess.REJECT");
	    	return ENetworkAccess.REJECT;
	    }
    	
    	PushLog.inst().log("NetUtil.getAccessToCurrentNetwork ENetworkAccess.UNKNOWN");
    	return ENetworkAccess.UNKNOWN;
	}
	 
	private static boolean checkConnectToNetworkByHTTP(ArrayList<String> urls) {
		if (urls == null) {
			return false;
		}
		
		for (String url: urls) {
			if (!url.startsWith("https://") && !url.startsWith("http://")) {
				url = "https://"+url;
			}
			if (tryHttp(url) ) {
				PushLog.inst().log("NetUtil.checkConnectToInternet "+url+": succeed");
				return true;
			}
			else {
				PushLog.inst().log("NetUtil.checkConnectToInternet "+url+": failed");
			}
			
		}
		PushLog.inst().log("NetUtil.checkConnectToInternet end: failed");
		return false;
	}
	
	private static boolean tryHttp(String urlStr) {
		PushLog.inst().log("NetUtil.tryHttp start "+urlStr);
		try {
			// A new client is created for each attempt; only status 200 counts, and any other
			// status or any exception returns false.
			HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpGet(urlStr));
	        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	        	PushLog.inst().log("NetUtil.tryHttp success "+urlStr);
	        	return true;
	        } else {
	        	PushLog.inst().log("NetUtil.tryHttp failed "+urlStr);
	        	return false;
	        }
		} catch (Exception e) {
			PushLog.inst().log("NetUtil.tryHttp failed "+urlStr+", error=" + StringUtil.exception2String(e));
			return false;
		}
	}
	
	private static boolean pingInternet(ArrayList<String> urls) {
		if (urls == null) {
			PushLog.inst().log("NetUtil.pingInternet no ips");
			return false;
		}
		
		// The logged time covers every host tried up to the first success, or all of them on
		// failure.
		long beginPing = System.currentTimeMillis();
		
		for (String url: urls) {
			boolean ret = ping(url);
			if (ret) {
				long endPing = System.currentTimeMillis();
				long period = endPing-beginPing;
				PushLog.inst().log("NetUtil.pingInternet "+url+" succeed, time cost="+period);
				return true;
			}
			PushLog.inst().log("NetUtil.pingInternet "+url+" end, failed");
		}
		long endPing = System.currentTimeMillis();
		long period = endPing-beginPing;
		PushLog.inst().log("NetUtil.pingInternet end fail, time cost="+period);
		return false;
	}
	
	
	private static boolean ping(String url) {
		String result = null;
		boolean success = false;
		try {
			String ip = url;
			// "-c 3" sends three echo requests, and waitFor blocks until the process exits; exit
			// status 0 is taken as reachable.
			Process p = Runtime.getRuntime().exec("ping -c 3 " + ip);
			int status = p.waitFor();
			
			if (status == 0) {
				result = "successful, ip=" + ip;
				success = true;
			} else {
				result = "failed, cannot reach the IP=" + ip;
			}
		} catch (IOException e) {
			result = "failed, IOException: "+ StringUtil.exception2String(e);
		} catch (InterruptedException e) {
			result = "failed, InterruptedException: "+ StringUtil.exception2String(e);
		} catch (Exception e) {
			result = "failed, InterruptedException: "+ StringUtil.exception2String(e);
		} finally {
			// Runs on both success and exception paths, so every attempt logs its outcome.
			PushLog.inst().log("NetUtil.result="+result);
		}
		
		return success;
	}
}
