package com.yy.yyappupdate.log;

import app.core.Dispatcher;

/**
 * 外部写入更新SDK内部的日志
 */

public final class ULog {

	/**
	 * 记录详细日志格式化
	 * @param format 格式化基本串，参见{@link String#format}
	 * @param args 格式化参数
	 */
	public static void verbose(String format, Object... args) {
		// There is no verbose level, so verbose lines are logged at debug level.
		ULogImpl.INSTANCE.log(LogWriter.LEVEL_DEBUG, format, args);
	}

	/**
	 * 记录信息日志格式化
	 * @param format 格式化基本串，参见{@link String#format}
	 * @param args 格式化参数
     */
	public static void info(String format, Object... args) {
		ULogImpl.INSTANCE.log(LogWriter.LEVEL_INFO, format, args);
	}

	/**
	 * 记录警告日志格式化
	 * @param format 格式化基本串，参见{@link String#format}
	 * @param args 格式化参数
	 */
	public static void warn(String format, Object... args) {
		ULogImpl.INSTANCE.log(LogWriter.LEVEL_WARN, format, args);
	}

	/**
	 * 记录错误日志格式化
	 * @param format 格式化基本串，参见{@link String#format}
	 * @param args 格式化参数
     */
	public static void error(String format, Object... args) {
		ULogImpl.INSTANCE.log(LogWriter.LEVEL_ERROR, format, args);
	}

	/**
	 * 初始化更新SDK日志
	 * @param logPath 日志文件本地存储的路径
	 * @param writer SDK内部日志记录使用的写入器，若为{@code null}则日志将写入本地文件
	 * @param engine 后台线程执行器，若为{@code null}则不写入日志文件
	 */
	public static void init(String logPath, LogWriter writer, Dispatcher engine) {
		// Until this is called, lines go to logcat and pile up in memory without being flushed.
		ULogImpl.INSTANCE.init(logPath, writer, engine);
	}

	/**
	 * 反初始化，注意，反初始化后，不可再写入日志
	 */
	public static void unInit() {
		// Only the dispatcher is cleared. Lines are still printed and buffered but no longer
		// flushed to file.
		ULogImpl.INSTANCE.unInit();
	}

	/**
	 * 手动刷新日志文件内容
	 */
	public static void flush() {
		ULogImpl.INSTANCE.flushLog();
	}
}
