/*
 * Counts foreground minutes for a fixed set of process names and, each time ten minutes
 * accumulate, sends a REPORT_GAME_DURATION event through PluginBridge. start must run first: it
 * checks the current process against TRACKED_PACKAGES, opens a per-package multi-process MMKV
 * store and sets started, which onResume, onPause and onStop require. onResume schedules tick on
 * the UI handler, tick reposts itself every minute, and onPause or onStop cancel it. The paused
 * flag makes a running tick return without reposting.
 */
package com.pelvoro.app.utils;

import com.lody.virtual.client.VClient;
import com.lody.virtual.client.env.VirtualRuntime;
import com.quaredex.plugin.PluginBridge;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import app.core.BasicConfig;
import app.core.Logger;

public class GameTimeTracker {
    private static final String         TAG                           = "[Ramadan] Plugin10MinTask";
    public static final  HashSet<String> TRACKED_PACKAGES            = new HashSet<>();
    private static final String         FOREGROUND_TIME_KEY           = "foreground_time";
    private static final String SESSION_TIME_KEY = "session_time";
    private static final long           ONE_MINUTE_MILLIS             = TimeUnit.MINUTES.toMillis(1);
    private static final long TEN_MINUTES_MILLIS = TimeUnit.MINUTES.toMillis(10);
    private static       MMKV           storage                       = null;
    private static boolean started = false;
    private static boolean paused = false;
    // One shared instance, so removeCallbacks can actually remove the posted task
    private static final Runnable TICK_TASK = GameTimeTracker::tick;

    static {
        TRACKED_PACKAGES.add("com.supercell.clashroyale");
        TRACKED_PACKAGES.add("com.supercell.clashofclans");
    }


    public static void start() {
        if (!TRACKED_PACKAGES.contains(VirtualRuntime.getProcessName())) {
            return;
        }
        if (started) {
            return;
        }

        String pkg = VClient.get().getCurrentPackage();
        initStorage(pkg);
        started = true;
    }

    private static synchronized void initStorage(String pkg) {
        if (storage == null) {
            // Synchronized so concurrent callers create at most one store; the package of the
            // first call fixes the store id, and later packages are ignored.
            storage = MMKV.mmkvWithID(buildStorageId(pkg), MMKV.MULTI_PROCESS_MODE);
        }
    }

    // 1分钟要执行一次
    private static void tick() {
        if (paused) {
            return;
        }
        try {
            String pkg = VClient.get().getCurrentPackage();
            initStorage(pkg);
            String today = getToday();
            // The stored date lets tick notice a day change; it is empty when nothing has been
            // saved yet.
            String date = storage.getString(getDateKey(), "");
            // 新的一天,或SP中不存在,认为是一次新启动
            if (!today.equals(date) || !PluginBridge.get().containsKey(getSessionKey(VClient.get()
                      .getCurrentPackage()))) {
                // 重置一天内前台挂机的总时长
                resetData(pkg);
                // 记录会话开始时间
                PluginBridge.get().putSPString(getSessionKey(VClient.get().getCurrentPackage()), 
                                               System.currentTimeMillis() + "");
            }
            String key = getForegroundKey();
            // Stays 0 when a report is sent, so the counter restarts after each report.
            long savedMillis = 0;
            long prefMillis = storage.getLong(key, 0);
            // Each tick counts as one full minute, so accumulated time grows in one-minute steps
            // whatever the exact delay between ticks.
            long curMillis = prefMillis + ONE_MINUTE_MILLIS;
            // Reaching the ten-minute threshold reports and resets: a stored 9 minutes becomes 10,
            // is reported as 600000 ms together with the session start, and 0 is saved. A stored 3
            // minutes just becomes 4.
            if (curMillis >= (BasicConfig.getInstance().isDebuggable() ? TimeUnit.MINUTES.toMillis(10) : TEN_MINUTES_MILLIS)) {
                // 上报
                PluginBridge.get()
                        .hiidoReport("REPORT_GAME_DURATION", VClient.get().getCurrentPackage(),
                                     PluginBridge.get()
                                           .getSPString(getSessionKey(
                                                 VClient.get().getCurrentPackage()), "0"),
                                     curMillis + "", "", "");
            } else {
                savedMillis = curMillis;
            }
            // 更新前台时间
            storage.putLong(key, savedMillis);

            // 更新当前日期
            storage.putString(getDateKey(), getToday());
            Logger.verbose(TAG, key + "=>" + TimeUnit.MILLISECONDS.toMinutes(savedMillis) + "min");
        } catch (Throwable e) {
            // Any failure is logged and swallowed so the reschedule below still runs.
            Logger.logException(TAG, "", e);
        }

        // Reposting the shared TICK_TASK keeps one pending tick, which onPause, onStop and
        // onResume can remove.
        VirtualRuntime.getUIHandler().postDelayed(TICK_TASK, ONE_MINUTE_MILLIS);
    }

    private static String getToday() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }

    public static void onResume() {
        if (!started) {
            return;
        }
        Logger.verbose(TAG, getForegroundKey() + ":resume");
        VirtualRuntime.getUIHandler().removeCallbacks(TICK_TASK);
        // Removing before posting keeps a single pending tick when onResume is called repeatedly;
        // the first tick comes a minute after resuming.
        VirtualRuntime.getUIHandler().postDelayed(TICK_TASK, ONE_MINUTE_MILLIS);
        paused = false;
    }

    public static void onPause() {
        if (!started) {
            return;
        }
        Logger.verbose(TAG, getForegroundKey() + ":pause");
        VirtualRuntime.getUIHandler().removeCallbacks(TICK_TASK);
        paused = true;
    }

    public static void onStop() {
        if (!started) {
            return;
        }
        Logger.verbose(TAG, getForegroundKey() + ":stop");
        VirtualRuntime.getUIHandler().removeCallbacks(TICK_TASK);
    }

    private static void resetData(String pkg) {
        initStorage(pkg);
        // Clears the whole store, dropping the foreground counter and the date for the day.
        storage.clearAll();
    }

    public static long getForegroundTime(String pkg, TimeUnit unit) {
        initStorage(pkg);
        String key = getForegroundKeyFor(pkg);
        long millis = storage.getLong(key, 0);
        // Reads the counter that tick saved; unit.convert truncates, so 90000 ms read in minutes
        // is 1.
        return unit.convert(millis, TimeUnit.MILLISECONDS);
    }

    // 是否要判断Date已经更新了？
    private static String getDateKey() {
        return getForegroundKeyFor(VClient.get().getCurrentPackage()) + "_date";
    }

    private static String buildStorageId(String pkg) {
        return "Ramadan_" + pkg;
    }

    private static String getForegroundKey() {
        return getForegroundKeyFor(VClient.get().getCurrentPackage());
    }

    public static String getSessionKey(String pkg) {
        return pkg + "_" + SESSION_TIME_KEY;
    }

    private static String getForegroundKeyFor(String pkg) {
        return pkg + "_" + FOREGROUND_TIME_KEY;
    }


}
