/*
 * Sets up a per-package folder on external storage for push logs, config and a running-status
 * file, then appends start, normal-exit and error records to that file. init must succeed before
 * any record is written, because each writer returns at once while mInit is false. The path
 * getters return values as soon as init has built the paths, even when storage was missing or a
 * directory or file could not be made.
 */
package com.yy.pushsvc.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PushFileHelper {
	private static PushFileHelper mInstance = null;
	private Context mContext = null;
	private String mPkgName = null;

	private String PUSH_DIR = null;
	private String PUSH_DIR_CRASH_INFO = null;
    private String PUSH_DIR_LOG = null;
    private String PUSH_FILE_CRASH_INFO = null;
    
    private String PUSH_DIR_CONFIG = null;
    private String PUSH_FILE_LOG_CONFIG_PATH = null;

	private boolean mAllFilesAndDirsOkey = false;
    private boolean mInit = false;

	private PushFileHelper() {
	}
    
    /**
     * Returns early on null or after a successful run. mInit stays false on any failure, so a
     * later call retries from the start. Paths are assigned before the storage check, so they are
     * set even when init fails.
     */
    public void init(Context ctx) {
        if(ctx == null || mInit)
            return;
        
        mContext = ctx;
        
        mPkgName = mContext.getPackageName();
        PUSH_DIR = Environment.getExternalStorageDirectory() + File.separator + YYPushConsts.getPushIdentification() + File.separator + mPkgName;
        
        PUSH_DIR_CRASH_INFO = PUSH_DIR + "/data/RunningStatus";
        PUSH_DIR_LOG = PUSH_DIR + "/log";
        PUSH_DIR_CONFIG = PUSH_DIR + "/config";
        
        PUSH_FILE_CRASH_INFO = PUSH_DIR_CRASH_INFO + "/info.txt";
        PUSH_FILE_LOG_CONFIG_PATH = PUSH_DIR_CONFIG + "/LogPath.txt";

        if (!externalStorageExist())
			return;

        // The && short-circuits, so the first directory that cannot be made stops the rest. mkdirs
        // also creates the intermediate "data" folder of the crash directory.
        if(!(mkdir(PUSH_DIR) && mkdir(PUSH_DIR_CRASH_INFO) && mkdir(PUSH_DIR_LOG) && mkdir(PUSH_DIR_CONFIG)))
			return;

        if(!(createFile(PUSH_FILE_CRASH_INFO) && createFile(PUSH_FILE_LOG_CONFIG_PATH)))
			return;

        mAllFilesAndDirsOkey = true;
			
		if (mAllFilesAndDirsOkey && mPkgName != null)
            mInit = true;
        else
            mInit = false;
    }

	public static PushFileHelper instance() {
		if (mInstance == null) {
			mInstance = new PushFileHelper();
		}

		return mInstance;
	}

	/** 检测外部设备是否存在 */
	private boolean externalStorageExist() {
		try {
			return (Environment.getExternalStorageState()
					.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) ? true : false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Reports whether the path exists after the attempt. A path that already exists counts as
	 * success, with no check that it is a directory.
	 */
	private boolean mkdir(String path) {
		File targetDir = new File(path);
		if (!targetDir.exists()) {
			targetDir.mkdirs();
			if (!targetDir.exists()) {
				return false;
			}
		}

		return true;
	}
	
	/**
	 * An already existing file counts as success. An IOException, or a file still missing after
	 * creation, returns false.
	 */
	private boolean createFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();

                if (!file.exists()) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
	}

	/**
	 * Appends a line such as "start-1700000000", where the number is System.currentTimeMillis
	 * divided by 1000. The end and err writers use the same format with their own prefix, and err
	 * also adds the exception text.
	 */
	public void setPushStartTimeToCrashInfo() {
        if(!mInit) return;

		try {
			FileWriter fw = new FileWriter(PUSH_FILE_CRASH_INFO,true);
			fw.write("start-" + System.currentTimeMillis() / 1000 + "\n");
			fw.flush();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void setNormalExitTimeToCrashInfo() {
        if(!mInit) return;

		try {
			FileWriter fw = new FileWriter(PUSH_FILE_CRASH_INFO,true);
			fw.write("end-" + System.currentTimeMillis() / 1000 + "\n");
			fw.flush();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void setCrashTimeToCrashInfo(String exception) {
        if(!mInit) return;
        
		try {
			FileWriter fw = new FileWriter(PUSH_FILE_CRASH_INFO,true);
			fw.write("err-" + System.currentTimeMillis() / 1000 + "-" + exception
					+ "\n");
			fw.flush();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public String getPushLogDir() {
        return PUSH_DIR_LOG;
    }

	public String getCrashInfoFilePath() {
		return PUSH_FILE_CRASH_INFO;
	}

	public String getPushLogConfigFilePath() {
        return PUSH_FILE_LOG_CONFIG_PATH;
    }

}
