/*
 * Queues log lines from any thread; the thread running run() writes them to a file on external
 * storage. log and logToFile only prefix process and thread ids and add the message to the deque.
 * logInner adds the push-clock time and the tag before writing. Nothing reaches disk until init
 * has opened the file and set bLog, and any message consumed before that is dropped. In the push
 * service process, the file is moved to a backup name after 15000 lines.
 */
package com.yy.pushsvc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import com.yy.pushsvc.simplify.AppPushInfo;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 日志记录
 *
 */
public class PushLog implements Runnable {
	private static PushLog inst = new PushLog();
	private static int MAX_LOG_COUNT = 15000;

	public BlockingDeque<String> deque = new LinkedBlockingDeque<String>();

	@Override
	public void run(){
		// take blocks until a message arrives. An interrupt is only printed and the loop
		// continues, so run never returns.
		while (true) {
			try {
				String msg = deque.take();
				logInner(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	public static PushLog inst() {
		return inst;
	}

	public boolean isLogCreated() {
		return mLogCreated;
	}

	private int mPid = -1;
	private int mTid = -1;
	private String mTag = "";

	private PushLog() {
		mPid = Process.myPid();
		mTid = Process.myTid();
	}

	@SuppressLint("SimpleDateFormat")
	public void log(String msg) {
		msg = "[" + Process.myPid() + ":" + Process.myTid()
				+ "]" + msg;
		deque.add(msg);
	}

	private void logInner(String msg) {
		if (!bLog)
			return;

		try {
			// When not in the push service process and a log file exists, the writer is closed and
			// reopened in append mode on AppInfo's current log name before each line.
			if(!mIsPushServiceProcess && mLogFile != null)
			{
				writer.close();
				writer = new FileWriter(new File(logDir + File.separator + AppInfo.instance().getLogName()),true);
			}
			checkLogCount(false);

			String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
					.format(new Date(PushTimeCalculator.getCurrentTimeMillis()));
			msg = timeStamp + " " +
					mTag + " " + msg + "\n";
			writer.write(msg);
			writer.flush();
			logCount++;
		} catch (Exception e) {
			// Only the first write failure is reported to Logcat. Later failures are silent, and
			// the failed message is lost either way.
			if(!mLogFailed) {
				mLogFailed = true;
				if(null != (e.getMessage()))
					Log.e("PushLog","" + e.getMessage());
				else
					Log.e("PushLog","PushLog.log error");
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void logToFile(String msg) {
		msg = "[" + Process.myPid() + ":" + Process.myTid()
				+ "]" + msg;
		deque.add(msg);
	}

	public void setupLogDir(String dir) {
		logDir = dir;
    }

	public String getLogPath() {
		return logDir;
	}

	public void setTag(String tag) {
		if (tag != null)
			mTag = "[" + tag + "]";
	}

	/**
	 * 初始化日志 自动记录
	 *
	 * @param context
	 */
	public void init(Context context) {
		// A successful init sets mLogCreated, so later calls do nothing. A failed init leaves it
		// false, so the call can be retried.
		if (mLogCreated) {
			return;
		}

		if (!externalStorageExist()) return;

        // Without an earlier setupLogDir call, the directory comes from PushFileHelper, which has
        // a path only after its own init has run.
        if(StringUtil.isNullOrEmpty(logDir)) logDir = PushFileHelper.instance().getPushLogDir();
		try {
			String logFilePath = logDir + File.separator
					+ "pushsvc_log.txt";
            File logFile = new File(logFilePath);

            final File parentFile = logFile.getParentFile();
            if (!parentFile.exists()) {
				parentFile.mkdirs();
			}

			// 3 * 512 * 1024 is 1,572,864 bytes. A larger file is moved to the backup name before
			// writing starts.
			if(logFile.length() > 3 * 512 * 1024){
				checkLogCount(true);
			}

			logFile.createNewFile();
            Log.i("PushLog", "log to : " + logFile.getPath()
                    + ", in push svc=" + mIsPushServiceProcess);
			writer = new FileWriter(logFile, true);
			// This header goes through the queue, so it is written only once the consumer sees
			// bLog set below.
			log("---- log start " + mTag + " "
					+ AppPushInfo.getYYPushVersion(context)
					+ " ----");

			if (logFile.exists()) {
				mLogCreated = true;
				bLog = true;
				mLogFile = logFile;
			}
		} catch (Exception e) {
			Log.e("PushLog", " " + e.getMessage());
		}
	}

	/**
	 * sdcard 是否存在
	 *
	 * @return
	 */
	private static boolean externalStorageExist() {
		boolean bExist;

		try {
			bExist = (Environment.getExternalStorageState()
					.equalsIgnoreCase(Environment.MEDIA_MOUNTED));
		} catch (Exception e) {
			bExist = false;
            Log.e("PushLog", " " + e.getMessage());
		}

		return bExist;
	}

	// 日志文件自动保存为前一次
	private void checkLogCount(boolean forceRotate) {//条数达到上限或强制时，保留前一次的日志文件。
		// Rotation closes the writer, deletes any old backup, renames the current file to the
		// backup name and opens a fresh file. logCount is reset in finally even when a step
		// throws, so a failed rotation is not retried on every line.
		if (mIsPushServiceProcess)// 只在push service进程中轮换日志文件
		{
			if (logCount >= MAX_LOG_COUNT || forceRotate) {
				try {
					// At init the writer is not open yet.
					if (writer != null) writer.close();
					String logFilePath = logDir + File.separator + AppInfo.instance().getLogName();
					String logFilePathBak = logDir + File.separator + AppInfo.instance().getLogNameBak();
					File logfile = new File(logFilePath);
					File logfileBak = new File(logFilePathBak);

					if(logfileBak.exists())
					{
						logfileBak.delete();
					}
					logfile.renameTo(logfileBak);

					logfile.createNewFile();
					mLogFile = logfile;
					writer = new FileWriter(logfile);

				} catch (Exception e) {
				} finally {
					logCount = 0;
				}

			}
		}
	}

	private String logDir = null;
	private boolean bLog = false;
	private FileWriter writer = null;
	private int logCount = 0;
	private boolean mLogFailed = false;
	private boolean mLogCreated = false;

	private File mLogFile = null;

	// The push SDK runs in the app's own process, which keeps and rotates this log.
	private boolean mIsPushServiceProcess = true;
}
