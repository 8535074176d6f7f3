/*
 * Sends reports about the running game app and stores an id for it in a file. reportGameError
 * waits two seconds on the main scheduler, then broadcasts the current virtual app's package name,
 * label and message. setBadGuy acts only when a preference flag is set: it writes a preference
 * value, then hands a small JSON object holding the device id to ReportClientInfoRepository
 * through reportInfo. The push tag helpers wrap one tag in a JSON array for YYPush.
 * setDeviceGameId and getDeviceGameId build the same file path, so the reader finds what the
 * writer stored.
 */
package com.pelvoro.app.main.event;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import com.lody.virtual.client.VClient;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.helper.utils.i;
import com.yy.pushsvc.YYPush;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.AnalyticsReporter;
import app.core.AppConfig2;
import app.core.AndroidSchedulers;
import app.core.FileHelper;
import app.core.Logger;
import app.core.MultiProcessPref;
import app.core.ProguardKeepClass;
import app.core.ReportClientInfoRepository;

@ProguardKeepClass
public class VAppReporter {
    private static final String TAG = "VAppReporter";
    /**
     * This is appended directly to the directory path, so a directory "/a/Documents" gives
     * "/a/Documents/quaredex_ml_game_uid"; the writer and the reader both build the name this way.
     */
    private static final String QUAREDEX_ML_GAME_UID = "/quaredex_ml_game_uid";

    public static void reportGameError(String msg) {
        try {
            // The catch only covers the scheduling call; anything thrown inside
            // reportGameErrorInner happens two seconds later on the scheduler thread, outside this
            // try.
            AndroidSchedulers.getMainScheduler().scheduleDirect(() -> reportGameErrorInner(msg), 2000, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            Logger.logException(TAG, "", e);
        }
    }

    /**
     * Does nothing unless the "BadGuy-check" preference is true, and it defaults to false. When
     * enabled, it stores 0 under "quaredex-user" before sending the device id report.
     */
    public static void setBadGuy() {
        if (!enableBadGuyCheck()){
            return;
        }
        MultiProcessPref.Companion.getInstance().putInt("quaredex-user", 0);
        reportInfo(getBadGuyReportInfoJson());
    }

    private static boolean enableBadGuyCheck() {
        return MultiProcessPref.Companion.getInstance().getBoolean("BadGuy-check", false);
    }

    /**
     * The string is passed on unchanged, so when getBadGuyReportInfoJson fails, the empty string
     * it returns is what gets sent.
     */
    public static void reportInfo(String reportValue) {
        ReportClientInfoRepository.INSTANCE.createService(reportValue);
    }

    private static void reportGameErrorInner(String msg) {
        String packageName = VClient.get().getCurrentPackage();
        String app_name = VirtualCore.getPM().getApplicationLabel(VClient.get().getCurrentApplicationInfo()).toString();

        Intent intent = new Intent("com.gokoo.mosfun.game_report.RECEIVE");
        intent.putExtra("package_name", packageName);
        intent.putExtra("app_name", app_name);
        intent.putExtra("msg", msg);
        // The broadcast uses an implicit action and is sent from the virtual app's own
        // Application, so any receiver registered for that action gets the three extras.
        VClient.get().getCurrentApplication().sendBroadcast(intent);
    }

    /**
     * Builds a one-key object such as {"devId":"abc"}; if building it throws, the stack trace is
     * printed and the empty string is returned instead.
     */
    private static String getBadGuyReportInfoJson(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(JSON_NAME_DEVID, AnalyticsReporter.Companion.getDevId());
            return jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static void setPushTag(String tagName){
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(tagName);
        YYPush.getInstace().setTag(jsonArray, false);
    }

    public static void delPushTag(String tagName){
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(tagName);
        YYPush.getInstace().delTag(jsonArray);
    }

    private static final String JSON_NAME_DEVID = "devId";

    /**
     * Writes the file only when it is missing or its text differs, so repeated calls with the same
     * id leave it untouched. On KitKat and later the directory is the app's external documents
     * folder. Earlier versions use a quaredex folder on shared storage.
     */
    public static void setDeviceGameId(String deviceGameId) {
        Logger.error(TAG, "setDeviceGameUId: begin，id is: " + deviceGameId);
        try {
            File dir = null;
            // getExternalFilesDir can return null when external storage is unavailable;
            // dir.getPath() then throws, the catch below logs the error and nothing is written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dir = AppConfig2.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            } else {
                dir = new File(Environment.getExternalStorageDirectory() + "/quaredex/" + Environment.DIRECTORY_DOCUMENTS);
            }
            String filename = dir.getPath() + QUAREDEX_ML_GAME_UID;
            if (FileHelper.exists(filename)) {
                Logger.error(TAG, "setDeviceGameUId: file is exist");
                String fileContent = FileHelper.readString(filename);
                if (!deviceGameId.equals(fileContent)) {
                    Logger.error(TAG, "setDeviceGameUId: content is not sample");
                    i.c(filename);
                    FileHelper.writeString(filename, deviceGameId);
                    Logger.verbose(TAG, "setDeviceGameUId: file create success");
                }
            } else {
                Logger.error(TAG, "setDeviceGameUId: file is not exist");
                FileHelper.writeString(filename, deviceGameId);
                Logger.verbose(TAG, "setDeviceGameUId: file create success");
            }
        } catch (Exception e){
            Logger.error(TAG, "setDeviceGameUId: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public static Long getDeviceGameId() {
        Logger.error(TAG, "getDeviceGameId: begin");
        try {
            File dir = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dir = AppConfig2.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            } else {
                dir = new File(Environment.getExternalStorageDirectory() + "/quaredex/" + Environment.DIRECTORY_DOCUMENTS);
            }
            String filename = dir.getPath() + QUAREDEX_ML_GAME_UID;
            if (FileHelper.exists(filename)) {
                String fileContent = FileHelper.readString(filename);
                // The whole file text must parse as a long; any other text throws
                // NumberFormatException, which is caught, so the method falls through to 0.
                return Long.valueOf(fileContent);
            }
        }catch (Exception e){
            Logger.error(TAG, "getDeviceGameId: " + e.getMessage());
            e.printStackTrace();
        }
        Logger.error(TAG, "getDeviceGameId: return 0");
        // 0 stands for a missing file and for an unreadable or unparseable one alike, so callers
        // cannot tell these cases apart.
        return 0L;
    }
}
