/*
 * Provides a clock that follows the last server time instead of the device's wall clock. It keeps
 * the offset between that time and SystemClock.elapsedRealtime. The single instance starts from
 * System.currentTimeMillis until setCurrentSrvTime supplies a server value. The static helpers
 * read, format and convert these times.
 */
package com.yy.pushsvc.util;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushTimeCalculator {
	private static PushTimeCalculator mInstance = null;
	
	private Long mCalculatedTime = 0L; // ms 单位
	
	private PushTimeCalculator() {
		setCurrentSrvTime(System.currentTimeMillis());
	}
	
	public static PushTimeCalculator getInstance() {
		if(mInstance == null) {
			mInstance = new PushTimeCalculator();
		}
		
		return mInstance;
	}
	
	public void setCurrentSrvTime(long svrTime) {
		/*
		 * mCalculatedTime = svrTime - SystemClock.elapsedRealtime()
		 * 之后取时间时返回 mCalculatedTime + SystemClock.elapsedRealtime(),
		 * 这样用户修改手机时间时本sdk的时间戳不会随之改变
		 * */
		synchronized (mCalculatedTime) {
				// Example: svrTime 1,000,000 with elapsedRealtime at 400 ms gives an offset of 999,600.
				// 250 ms later currentTimeMillis returns 1,000,250.
				mCalculatedTime = svrTime - SystemClock.elapsedRealtime();
		}
	}
	
	private long currentTimeMillis() {
		synchronized (mCalculatedTime) {
			return SystemClock.elapsedRealtime() + mCalculatedTime;
		}
	}
	
	public static long getCurrentTimeMillis() {
		return getInstance().currentTimeMillis();
	}
	
	public static long getCurrentTimeSecond() {
		return getCurrentTimeMillis() / 1000;
	}
	
	/**
	 * Takes seconds and multiplies by 1000, so 90 formats the instant 90,000 ms after the epoch in
	 * the device time zone. Any exception returns the text "null".
	 */
	public static String secondToDate(long time){
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdf.format(new Date(time * 1000));
		} catch (Exception e) {
			return "null";
		}
	}
	
	public static String millisToDate(long time) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			return sdf.format(new Date(time));
		} catch (Exception e) {
			return "null";
		}
	}

	/**
	 * Divides the monotonic nanoTime by 10^9, so the result is in whole seconds.
	 */
	public static long getNanoSecond() {
		return System.nanoTime() / 1000 / 1000 / 1000;
	}

	public static long getSystemElapsedSecond() {
		return SystemClock.elapsedRealtime() / 1000;
	}
}
