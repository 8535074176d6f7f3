/*
 * Static helpers used across the app: call throttling and once-a-day gating through static
 * timestamps, thread and process checks, asset and stream reading and copying, package queries and
 * launching, network state, file cleanup, and an install flow for a bundled arm64 package. The
 * timestamp and cache fields are shared mutable state with no locking. The install flow starts in
 * installArm64PakAsync on the IO scheduler. installArm64Pak then copies the asset into the
 * internal files dir. installApk copies that file into the download dir and posts
 * startInstallIntent to the main thread, where the system install screen is launched.
 */
package com.pelvoro.app.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.TypedValue;

import com.lody.virtual.client.core.VirtualCore;
import com.quaredex.webview.WebNavigationUtils;
import com.pelvoro.app.main.MainApplication;
import com.pelvoro.app.main.event.HiidoReporter;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import kotlin.jvm.functions.Function1;
import app.core.Logger;
import app.core.UiSchedulers;
import app.core.RxSchedulers;

public class CommonUtils {
    private static final String logTag = "CommonUtils";

    /**
     * Time of the last call to isWithinInterval that returned false; one stamp serves every
     * interval, so callers using different intervals reset each other's window.
     */
    private static long lastThrottleTime = 0L;
    private static final long throttleIntervalMs = 300L; // 0.3 second

    private static long lastDayCheckTime = 0L;
    /**
     * 86,400,000 ms; the int product fits before widening to long.
     */
    private static long oneDayMillis = 1000 * 60 * 60 * 24;
    private static final String mapsDirName = "maps_files";

    /**
     * Keyed by pattern and only read or written by getDateFormat on the main thread.
     */
    private static HashMap<String, SimpleDateFormat> dateFormatCache = new HashMap<String, SimpleDateFormat>();

    /**
     * 是否为 Main Thread (UI Thread)
     */
    public static boolean isMainThread() {
        // Compares thread ids rather than Looper instances, so it works on threads that have no
        // Looper.
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread()
                .getId();
    }

    /**
     * 避免频繁调用，默认间隔 300ms
     */
    public static boolean isThrottled() {
        return isWithinInterval(throttleIntervalMs);
    }

    /**
     * Returns true without touching the stamp while fewer than interval ms have passed since the
     * last false result; otherwise it records now and returns false. With interval 300, calls at
     * 1000, 1200 and 1350 give false, true, false, because the throttled call at 1200 does not
     * extend the window.
     */
    public static boolean isWithinInterval(long interval) {
        final long now = System.currentTimeMillis();

        if (now - lastThrottleTime < interval) {
            return true;
        }

        lastThrottleTime = now;
        return false;
    }

    /**
     * The first call returns true because the stamp starts at 0; after that it returns true only
     * once more than a full day has passed since the last true result.
     */
    public static boolean isDayElapsed() {
        final long now = System.currentTimeMillis();

        if (now - lastDayCheckTime > oneDayMillis) {
            lastDayCheckTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }


    /**
     * Renames the current thread if it is a GLThread.
     */
    public static void setThreadName(String timestamp) {
        // A null name is ignored.
        if (timestamp == null) return;
        try {
            Thread currentThread = Thread.currentThread();
            String existingName = currentThread.getName();
            // Only threads whose name starts with "GLThread " (with the trailing space) are
            // renamed; all other threads keep their name.
            if (existingName != null && existingName.startsWith("GLThread ")) {
                currentThread.setName(timestamp);
            }
        } catch (Throwable t) {
            Log.e(logTag, "Empty Catch on setGLSurfaceViewThreadName", t);
        }
    }

    /**
     * Reuse SimpleDateFormat if main thread.
     * SimpleDateFormat is not thread safe.
     */
    public static SimpleDateFormat getDateFormat(String format) {
        // Main-thread callers share one cached instance per pattern, and any other thread gets a
        // new instance on each call, so a cached formatter must stay on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            SimpleDateFormat sdf = dateFormatCache.get(format);
            if (sdf == null) {
                sdf = new SimpleDateFormat(format);
                dateFormatCache.put(format, sdf);
            }
            return sdf;
        }
        return new SimpleDateFormat(format);
    }


    /**
     * Builds the name list from every installed package and checks membership; a null context
     * gives false without querying.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null) return false;
        List<PackageInfo> packageInfos = context.getPackageManager()
                .getInstalledPackages(0);
        List<String> mAppPackageInfos = new ArrayList<String>();
        if (packageInfos != null) {
            for (int index = 0; index < packageInfos.size(); index++) {
                mAppPackageInfos.add(packageInfos.get(index).packageName);
            }
        }
        return mAppPackageInfos.contains(packageName);
    }

    /**
     * Truncates toward zero: 1.5dp at density 2.0 gives 3.0 and so 3, while 1dp at density 1.5
     * gives 1.5 and so 1.
     */
    public static int dpToPx(float dpValue, Context context) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources()
                        .getDisplayMetrics());
    }

    /**
     * Lines are read with a trailing line feed; a missing asset or a read error yields null.
     */
    public static String readAssetText(Context context, String file) {
        try {
            InputStream reader = context.getAssets().open(file);
            return readStream(reader, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes the stream as UTF-8, line by line. readLine strips terminators, so with
     * isAddLineFeed true every line, including the last, ends in \n, and with false the lines are
     * joined with no separator. A null isAddLineFeed throws on unboxing, which the catch turns
     * into a null result. Closing the reader also closes the stream in.
     */
    public static String readStream(InputStream in, Boolean isAddLineFeed) {
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            reader = new InputStreamReader(in, "UTF-8");
            bufferedReader = new BufferedReader(reader);
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
                if (isAddLineFeed) {
                    builder.append("\n");
                }
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(reader);
            closeQuietly(bufferedReader);
        }
        return null;
    }

    /**
     * Copy assets to target space
     */
    public static void copyAssetsTo(Context context, String srcPath, String dstPath) {
        String[] files;
        InputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            // An asset path with children is treated as a directory and recreated under dstPath; a
            // path with no children is opened as a single file.
            files = context.getAssets().list(srcPath);
            if (files.length > 0) {
                File directory = new File(dstPath);
                directory.mkdirs();
                for (String file : files) {
                    // Each recursive call owns its streams, so at a directory level both stay null
                    // and the finally has nothing to close.
                    copyAssetsTo(context, srcPath + "/" + file, dstPath + "/" + file);
                }
            } else {
                inStream = context.getAssets().open(srcPath);
                outStream = new FileOutputStream(new File(dstPath));
                // Copies in 1 KB chunks until read returns -1.
                byte[] buffer = new byte[1024];
                int readCount = 0;
                while ((readCount = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, readCount);
                }
                outStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inStream);
            closeQuietly(outStream);
        }
    }

    /*
     * Closes, printing any error instead of throwing it
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String generateRandomId() {
        // Appends a random number in [1000, 90000999] to the current millis with no padding, so
        // ids vary in length: millis 123 and nextInt 5 give "1231005".
        return System.currentTimeMillis() + "" + (new Random().nextInt(90000000) + 1000);
    }

    /**
     * The context is ignored; the name comes from VirtualCore, and calls are serialized on the
     * class lock.
     */
    public static synchronized String getProcessName2(Context context) {
        return VirtualCore.get().getProcessName();
    }

    /**
     * True only when the process name equals the package name; any other name, or a null one,
     * gives false.
     */
    public static boolean isMainProcess(Context context) {
        String currentPackageName = context.getPackageName();
        String procName = getProcessName2(context);
        return currentPackageName.equals(procName);
    }

    /**
     * Returns the empty string if the app's own package cannot be found.
     */
    public static String getVersionName(Context ctx){
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi =  pm.getPackageInfo(ctx.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Any Throwable, including a missing service, is logged and turned into null.
     */
    public static NetworkInfo getActiveNetworkInfo2(Context appContext) {
        try {
            final ConnectivityManager connectivity = (ConnectivityManager) appContext.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ninfo = connectivity.getActiveNetworkInfo();
            return ninfo;
        } catch (Throwable th) {
            Logger.error("NetworkUtils", "e on getActiveNetwork " + th);
        }
        return null;
    }

    public static boolean isNetworkConnected(Context ctx){
        if(ctx == null){
            return false;
        }
        NetworkInfo ni = getActiveNetworkInfo2(ctx);
        // A network counts if it is connected, or if it is both available and connecting.
        if (null != ni && (ni.isConnected() || (ni.isAvailable() && ni.isConnectedOrConnecting()))) {
            return true;
        }
        return false;
    }

    /**
     * The context is ignored; the result is always the empty string.
     */
    public static String getDefaultValue(Context context){
        return "";
    }

    /**
     * Takes the first occurrence of each marker, both searched from index 0, then drops the
     * leading marker. For "a[bc]d" with "[" and "]" the positions are 1 and 4, substring(1,4) is
     * "[bc", and the result is "bc". Returns null if either marker is missing or end occurs first.
     */
    public static String substringBetween(String source, String first, String end) {
        int firstPosition = source.indexOf(first);
        int endPosition = source.indexOf(end);
        if (firstPosition >= 0 && endPosition >= 0 && firstPosition <= endPosition) {
            return source.substring(firstPosition, endPosition).substring(first.length());
        }
        return null;
    }

    /**
     * Exact match against five fixed activity class names; a null name gives false.
     */
    public static boolean isUnityActivity(String activityName) {
        return "com.kiloo.unityutilities.UnityPluginActivity".equals(activityName) ||
                "com.moba.unityplugin.MobaGameUnityActivity".equals(activityName) ||
                "com.lostpolygon.unity.bluetoothmediator.player.BluetoothUnityPlayerActivity".equals(activityName) ||
                "com.riseup.game.UnityPlayerActivity".equals(activityName) ||
                "com.dts.freefireth.FFMainActivity".equals(activityName);
    }


    /**
     * 通过PackageName 打开应用
     */
    public static void launchApp(Context context, String pkgName) {
        // Any exception from resolving or starting the launch intent is logged with the package
        // name and swallowed.
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                    pkgName);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("CommonUtils", String.format("start app activity error  pkgName = %s exception type = %s", pkgName, e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * 遍历手机上安装的所有应用，结束 filter 选中应用的后台进程
     */
    public static void killBackgroundApps(Context context, Function1<String, Boolean> filter) {
        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            ActivityManager manager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

            // The filter sees every installed package. killBackgroundProcesses runs only for true
            // results and only if the ActivityManager was obtained. A null result from the filter
            // throws on unboxing, and the catch then ends the loop.
            for (PackageInfo pi : packageInfos) {
                boolean needKill = filter.invoke(pi.packageName);
                //kill 目标应用
                if (needKill && manager != null) {
                    manager.killBackgroundProcesses(pi.packageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the directory exists, its files are cleared by deleteRecursively and the directory itself
     * stays; otherwise it is created empty.
     */
    public static void ensureMapsDir(Context context) {
        File dataFileDir = context.getFilesDir();
        File mapsDir = new File(dataFileDir.getAbsolutePath() + File.separator, mapsDirName);
        if (mapsDir.exists()) {
            deleteRecursively(mapsDir);
        } else {
            mapsDir.mkdir();
        }
    }

    /**
     * 递归删除文件夹中的文件
     */
    public static void deleteRecursively(File dir) {
        // Deletes every file in the tree and recurses into subdirectories, but does not delete the
        // directories themselves. If listFiles returns null, the loop throws and the catch ends
        // the walk.
        try {
            if (dir == null || !dir.exists())
                return;
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    } else if (file.isDirectory()) {
                        deleteRecursively(file);// 递规的方式删除文件夹
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchOrOpenUrl(Context context, String groupId, String hashTag, String appUrl) {
        ComponentName component = new ComponentName("com.gokoo.moschat", "com.moschat.mobile.app.splash.SplashActivity");

        // When the fixed package is installed on the device outside the virtual environment, it is
        // launched with appUrl as data, using the explicit component if no launch intent exists,
        // and the report flag is true. Otherwise the web link inside appUrl is opened and the flag
        // is false.
        if (VirtualCore.get().isOutsideInstalled(component.getPackageName())) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(component.getPackageName());
                if (null == intent) {
                    intent = new Intent();
                    intent.setComponent(component);
                }
                intent.setData(Uri.parse(appUrl));
                context.startActivity(intent);
                HiidoReporter.INSTANCE.reportMosChatItem(groupId, hashTag, true);
            } catch (Throwable t) {
                Logger.warn(logTag, "", t);
            }
        } else {
            final int webUrlIdx = appUrl.indexOf("http");
            int linkIdx = webUrlIdx >= 0 ? webUrlIdx : appUrl.indexOf("https");
            if (linkIdx < 0) {
                return;
            }
            WebNavigationUtils.open(context, appUrl.substring(linkIdx));
            HiidoReporter.INSTANCE.reportMosChatItem(groupId, hashTag, false);
        }
    }

    public static void installArm64PakAsync() {
        // Runs the copy and install off the main thread.
        RxSchedulers.getIoScheduler().execute(CommonUtils::installArm64Pak);
    }

    /**
     * Copies the asset "arm_64.pak" into the files dir as "arm_64.apk" and hands it to installApk.
     * copyStreamToFile already closes the stream, so the close in the finally here is a second
     * close.
     */
    private static void installArm64Pak() {
        Context ctx = MainApplication.Companion.getAppContext();
        AssetManager assets = ctx.getAssets();
        InputStream arm64Stream = null;
        try {
            arm64Stream = assets.open("arm_64.pak");
            File saveFile = new File(MainApplication.Companion.getAppContext().getFilesDir(), "arm_64.apk");
            copyStreamToFile(arm64Stream, saveFile);
            installApk(saveFile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (arm64Stream != null) {
                try {
                    arm64Stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the number of bytes written, stops at the first non-positive read, and closes the
     * input stream as well as both outputs before any exception propagates.
     */
    private static long copyStreamToFile(InputStream inputStream, File outputFile) throws Exception {
        FileOutputStream inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileOutputStream(outputFile);
            outputChannel = inputChannel.getChannel();
            byte[] datas = new byte[4096];
            long totalSize = 0;
            int count = -1;
            while ((count = inputStream.read(datas)) > 0) {
                totalSize += count;
                outputChannel.write(ByteBuffer.wrap(datas, 0, count));
            }
            return totalSize;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (outputChannel != null) {
                try {
                    outputChannel.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (inputChannel != null) {
                try {
                    inputChannel.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 安装apk
     */
    private static void installApk(File apkFile) {
        Context ctx = MainApplication.Companion.getAppContext();
        // The destination keeps the source file name inside getDownloadDir. The install intent is
        // scheduled only if i.a returns normally.
        File dest = new File(getDownloadDir(), apkFile.getName());
        try {
            com.lody.virtual.helper.utils.i.a(apkFile, dest);
            UiSchedulers.mainThread().scheduleDirect(() -> startInstallIntent(ctx, dest));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startInstallIntent(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    private static File getDownloadDir() {
        // Uses the external "download" files dir, falls back to the cache dir when external
        // storage is unavailable, and creates the directory if it is missing.
        File sdDir = MainApplication.Companion.getAppContext().getExternalFilesDir("download");
        if (sdDir == null) {
            sdDir = MainApplication.Companion.getAppContext().getCacheDir();
        }

        if (!sdDir.exists()) {
            sdDir.mkdir();
        }
        return sdDir;
    }
}
