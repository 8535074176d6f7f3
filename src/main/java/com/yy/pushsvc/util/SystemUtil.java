/*
 * Identifies the device vendor and system build from Build.MANUFACTURER and the system build.prop
 * file.
 */
package com.yy.pushsvc.util;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class SystemUtil {
	public static boolean isXiaoMi() {
		return Build.MANUFACTURER != null
				&& Build.MANUFACTURER.equals("Xiaomi");
	}

	/**
	 * Returns true when build.prop has any of three vendor properties. If the file cannot be read
	 * or parsed, it falls back on the same manufacturer check that isXiaoMi uses.
	 */
	public static boolean isMiUi() {
		InputStream is = null;
		try {
			Properties prop = new Properties();
			is = new FileInputStream(new File(Environment.getRootDirectory(),
					"build.prop"));
			prop.load(is);
			return prop.getProperty("ro.miui.ui.version.code", null) != null
					|| prop.getProperty("ro.miui.ui.version.name", null) != null
					|| prop.getProperty("ro.miui.internal.storage", null) != null;
		} catch (Exception e) {
			if (Build.MANUFACTURER != null
					&& Build.MANUFACTURER.equals("Xiaomi")) {
				
				PushLog.inst().log("SystemUtil.isMiUi xiaomiphone exception:" + e);
				return true;
			}
			else {
				
				PushLog.inst().log("SystemUtil.isMiUi not xiaomiphone exception:" + e);
				return false;
			}
		} finally {
			// Close errors are swallowed so they cannot replace the value already returned.
			try {
				if (null != is)
					is.close();
			} catch (Throwable t) {

			}
		}
	}
	
	public static boolean isHuaWei() {
		return Build.MANUFACTURER != null 
				&& Build.MANUFACTURER.equals("HUAWEI");
	}
}
