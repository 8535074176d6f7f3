/*
 * Central logger behind ULog. If a LogWriter is set, each call is passed to it untouched.
 * Otherwise the message is formatted, printed to logcat under one tag, and kept with a timestamp
 * in an in-memory list. That list is handed to a flush task on the Dispatcher once it holds 50
 * entries, or whenever flushLog is called.
 */
package com.yy.yyappupdate.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import app.core.Dispatcher;
import app.core.TaskFactory;

/**
 * 日志实现类
 */

enum ULogImpl {

	INSTANCE;

	private static final String lOG_TAG = "AppUpdate";

	private Dispatcher mEngine;
	private final List<String> mLogs = new LinkedList<String>();
	private static final int MAX_LOG_NUM = 50;
	private String mLogPath;
	private SimpleDateFormat mDateFormat;
	private LogWriter mWriter;

	ULogImpl() {
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	}

	public void init(String logPath, LogWriter writer, Dispatcher engine) {
		mLogPath = logPath;
		mEngine = engine;
		mWriter = writer;
	}

	public void unInit() {
		// Only the dispatcher is cleared: messages still print and buffer, but flushLog stops
		// posting tasks.
		mEngine = null;
	}

	public void log(int level,String format, Object... args) {
		if (mWriter != null) {
			mWriter.log(level, format, args);
		} else {
			// Formats only when arguments are given, so a message containing '%' with no args is
			// printed as is.
			if (args.length > 0) {
				format = String.format(format, args);
			}
			Log.println(level, lOG_TAG, format);
			saveLogs(format);//无writer情况下自动保存
			tryFlushLog();
		}

	}

	public void flushLog() {
		if (mWriter != null) {
			return;
		}
		if (mLogs.isEmpty() || mEngine == null) {
			return;
		}
		// The shared list is passed to the task while holding the same lock that saveLogs takes.
		synchronized (mLogs) {
			Runnable task = TaskFactory.createFlushLogTask(mLogPath, mLogs);
			mEngine.post(task);
		}
	}

	private void saveLogs(String message) {
		//加锁保存
		synchronized (mLogs) {
			// Each entry is the "yyyy-MM-dd HH:mm:ss" timestamp, a space, then the message.
			String log = String.format("%s %s", mDateFormat.format(new Date()), message);
			mLogs.add(log);
		}
	}

	private void tryFlushLog() {
		if (mLogs.size() >= MAX_LOG_NUM) {
			flushLog();
		}
	}

}
