package com.yy.yyappupdate.log;

import android.util.Log;

/**
 * 日志写入器
 */

public interface LogWriter {

	/**
	 * These equal the android.util.Log priorities, so levels pass straight to Log.println.
	 */
	int LEVEL_DEBUG = Log.DEBUG;

	int LEVEL_INFO = Log.INFO;

	int LEVEL_WARN = Log.WARN;

	int LEVEL_ERROR = Log.ERROR;

	/**
	 * 记录格式化之后的日志
	 * @param priority 优先级，例如：{@link Log#INFO}
	 * @param fmt 格式化模板
	 * @param args 格式化模板对应参数
	 */
	void log(int priority, String fmt, Object... args);
}
