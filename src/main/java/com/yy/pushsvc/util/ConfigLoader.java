/*
 * Reads a UTF-8 text config file from a fixed path on external storage, made from the push
 * identification directory plus config.txt. readConfig first asks isFileExist whether the file is
 * present and non-empty, then reads the whole file through readSDFile. It returns an empty string
 * when the file is absent or when reading throws anything.
 */
package com.yy.pushsvc.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class ConfigLoader {
	private static final String CONFIG_FILE_NAME = "config.txt";
	/**
	 * Computed once at class load from YYPushConsts.getPushIdentification(), so the path stays
	 * fixed for the life of the process.
	 */
	private static final String CONFIG_FILE_DIR = File.separator + YYPushConsts.getPushIdentification() + "/config/";    

    public static String readConfig(){
    	String configFile = Environment.getExternalStorageDirectory().getPath() + CONFIG_FILE_DIR + CONFIG_FILE_NAME;
		if (isFileExist(configFile)) {		
			try {
				return readSDFile(configFile);
			} catch (Throwable t) {
				Log.e("PushSDK", "loadConfig.readSDFile exception, "+t);
				return "";
			}
		} else {
			Log.i("PushSDK", "loadConfig.readSDFile file not exist");
			return "";
		}
    }
    
    /**
     * Null or empty names, missing files and zero-length files all give false, so an empty config
     * file is treated as absent; any exception from File access also gives false.
     */
    public static Boolean isFileExist(String fileName) {
        if (fileName != null && !fileName.equals("")) {
            boolean bReturn = false;            
            try {
                File cf = new File(fileName);
                
                if (cf != null && cf.exists() && cf.length()>0) {
                    bReturn = true;
                }
                cf = null;
            } catch (Exception e) {
                bReturn = false;
            }
            return bReturn;
        } else {
            return false;
        }
    }
    
    public static String readSDFile(String fileName) throws IOException {
    	File file = new File(fileName);   
        FileInputStream fis = new FileInputStream(file);   
        // The buffer is sized from available() and filled with a single read call.
        int length = fis.available();   
        byte [] buffer = new byte[length];   
        fis.read(buffer);       
        String res = EncodingUtils.getString(buffer, "UTF-8");   
        fis.close();       
        return res;   
    }
}
