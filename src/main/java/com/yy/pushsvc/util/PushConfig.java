/*
 * Keeps push settings in one shared instance. The highest broadcast id is stored in the app's
 * default SharedPreferences under "maxbroad". The token is held only in memory. setContext must
 * run before any broadcast-id call, because each of those calls opens the preferences through
 * mContext.
 */
package com.yy.pushsvc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PushConfig {
	private static PushConfig pushConfig = null;
	private static final String PUSH_CONFIG = "pushconfig";
	private static final String PUSH_MAXBROAD = "maxbroad";
	private Context mContext;
	private byte[] mToken = null;

	public static PushConfig getPushConfig() {
		if (pushConfig == null) {
			pushConfig = new PushConfig();
		}
		return pushConfig;
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public long getMaxBroadId() {
		SharedPreferences settings = getSharedPreferences(mContext);
		return settings.getLong(PUSH_MAXBROAD, 0);
	}

	/**
	 * Only raises the stored id: with 5 stored, 3 is ignored and 8 replaces it. commit writes the
	 * change synchronously.
	 */
	public void setMaxBroadId(long broadId) {
		if (broadId > getMaxBroadId()) {
			SharedPreferences settings = getSharedPreferences(mContext);
			SharedPreferences.Editor editor = settings.edit();
			editor.putLong(PUSH_MAXBROAD, broadId);
			editor.commit();
		}
	}

	/**
	 * Puts the id back to 0, the same value getMaxBroadId returns when nothing is stored, so any
	 * positive id is accepted next.
	 */
	public void resetMaxBroadId() {
		SharedPreferences settings = getSharedPreferences(mContext);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(PUSH_MAXBROAD, 0);
		editor.commit();
	}
	
	public void setToken(byte[] token) {
		mToken = token;
	}
	
	public byte[] getToken() {
		return mToken;
	}
}
