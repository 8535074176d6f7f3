/*
 * Stand-in for VirtualApp (com.lody.virtual), which cannot be had here: the container host. It
 * cannot run a second app, so it keeps the container's state in the host process: the packages
 * installed into the container (kept in the host's SharedPreferences, as the real container keeps
 * them on disk), the game "process" that runs (VClient), the AppCallback called in that process and
 * the UiCallbacks of launches. A game is the stand-in activity standin.game.GameActivity, which
 * getLaunchIntent targets with the game's package as an extra.
 */
package com.lody.virtual.client.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lody.virtual.client.VClient;
import com.lody.virtual.client.env.VirtualRuntime;
import com.lody.virtual.client.hook.delegate.TaskDescriptionDelegate;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import standin.game.GameActivity;

public final class VirtualCore {
    private static final VirtualCore INSTANCE = new VirtualCore();
    private static final String PREFS = "standin_va_packages";
    private static final String KEY_INSTALLED = "installed";
    private static final String EXTRA_UI_CALLBACK = "standin.va.ui_callback";

    private volatile Context context;
    private volatile AppCallback appCallback;
    private volatile VirtualInitializer initializer;
    private volatile TaskDescriptionDelegate taskDescriptionDelegate;
    private final Map<String, UiCallback> uiCallbacks = new ConcurrentHashMap<>();

    private VirtualCore() {
    }

    public static VirtualCore get() {
        return INSTANCE;
    }

    public static PackageManager getPM() {
        return get().getContext().getPackageManager();
    }

    /** Starts the container in a new host process (the app's attachBaseContext): forgets the last one's state. */
    public void startup(Context base) {
        context = base;
        appCallback = null;
        initializer = null;
        taskDescriptionDelegate = null;
        uiCallbacks.clear();
        VClient.get().bind(null, 0);
    }

    /**
     * Runs initializer.onMainProcess() now (the host process is the main process); its
     * onVirtualProcess() runs each time a game's process starts, before the game's application.
     */
    public void initialize(VirtualInitializer initializer) {
        this.initializer = initializer;
        initializer.onMainProcess();
    }

    public Context getContext() {
        Context base = context;
        if (base == null) {
            throw new IllegalStateException("VirtualCore.startup was not called");
        }
        Context app = base.getApplicationContext();
        return app != null ? app : base;
    }

    public String getProcessName() {
        Context ctx = getContext();
        String name = ctx.getApplicationInfo() == null ? null : ctx.getApplicationInfo().processName;
        return name != null ? name : ctx.getPackageName();
    }

    public String getHostPkg() {
        return getContext().getPackageName();
    }

    /** Whether packageName is installed on the device (outside the container). */
    public boolean isOutsideInstalled(String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Installs an outside-installed package into the container; false when it is not installed outside. */
    public boolean installPackage(String packageName) {
        if (!isOutsideInstalled(packageName)) {
            return false;
        }
        SharedPreferences prefs = prefs();
        synchronized (this) {
            Set<String> installed = new HashSet<>(prefs.getStringSet(KEY_INSTALLED, new HashSet<>()));
            if (installed.add(packageName)) {
                prefs.edit().putStringSet(KEY_INSTALLED, installed).commit();
            }
        }
        return true;
    }

    /** Whether packageName is installed in the container. */
    public boolean isAppInstalled(String packageName) {
        return packageName != null && prefs().getStringSet(KEY_INSTALLED, new HashSet<>()).contains(packageName);
    }

    public boolean isAppRunning(String packageName, int userId) {
        VClient client = VClient.get();
        return packageName != null && packageName.equals(client.getCurrentPackage()) && client.getCurrentUserId() == userId;
    }

    /** The engine is the host process itself: started once startup ran. */
    public boolean isEngineStarted() {
        return context != null;
    }

    public void waitForEngine() {
        if (!isEngineStarted()) {
            throw new IllegalStateException("VirtualCore.startup was not called");
        }
    }

    /** Whether the 64-bit engine, the app's alternate package, is installed on the device. */
    public boolean is64BitEngineInstalled() {
        return isOutsideInstalled(app.core.BuildConfig.alternateApplicationId);
    }

    /** The launcher intent of an installed game (the stand-in game activity), or null when not installed. */
    public Intent getLaunchIntent(String packageName, int userId) {
        if (!isAppInstalled(packageName)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(getContext(), GameActivity.class));
        intent.putExtra(GameActivity.EXTRA_PACKAGE, packageName);
        intent.putExtra(GameActivity.EXTRA_USER_ID, userId);
        return intent;
    }

    /** Ties callback to the launch of intent: VActivityManager.startActivity tells it the outcome. */
    public void setUiCallback(Intent intent, UiCallback callback) {
        if (intent == null || callback == null) {
            return;
        }
        String token = UUID.randomUUID().toString();
        uiCallbacks.put(token, callback);
        intent.putExtra(EXTRA_UI_CALLBACK, token);
    }

    /** Stand-in plumbing: the UiCallback set on intent, once. */
    public UiCallback takeUiCallback(Intent intent) {
        String token = intent.getStringExtra(EXTRA_UI_CALLBACK);
        return token == null ? null : uiCallbacks.remove(token);
    }

    public void setAppCallback(AppCallback callback) {
        appCallback = callback;
    }

    /** The callback for game processes; an empty one when none is set. */
    public AppCallback getAppCallback() {
        AppCallback callback = appCallback;
        return callback != null ? callback : new AppCallback.EmptyCallbackDelegate();
    }

    public void setTaskDescriptionDelegate(TaskDescriptionDelegate delegate) {
        taskDescriptionDelegate = delegate;
    }

    public TaskDescriptionDelegate getTaskDescriptionDelegate() {
        return taskDescriptionDelegate;
    }

    /**
     * Stand-in plumbing, on the main thread: starts the game's process for packageName unless it
     * runs already. One game runs at a time, so another running game is killed first. The
     * initializer's onVirtualProcess() runs, then the AppCallback's application hooks.
     */
    public void startProcess(String packageName, int userId) {
        if (isAppRunning(packageName, userId)) {
            return;
        }
        killAllApps();
        VirtualInitializer init = initializer;
        if (init != null) {
            init.onVirtualProcess();
        }
        VClient.get().bind(packageName, userId);
        String processName = VirtualRuntime.getProcessName();
        Application application = VClient.get().getCurrentApplication();
        AppCallback callback = getAppCallback();
        callback.beforeStartApplication(packageName, processName, getContext());
        callback.beforeApplicationCreate(packageName, processName, application);
        callback.afterApplicationCreate(packageName, processName, application);
    }

    /** Ends the running game's process: finishes its activities. */
    public void killAllApps() {
        if (VClient.get().getCurrentPackage() == null) {
            return;
        }
        VClient.get().bind(null, 0);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            GameActivity.finishAll();
        } else {
            VirtualRuntime.getUIHandler().post(GameActivity::finishAll);
        }
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Told whether a launch opened its app; onAppOpened or onOpenFailed is called once per launch. */
    public abstract static class UiCallback {
        public abstract void onAppOpened(String packageName, int userId);

        public abstract void onOpenFailed(String packageName, int userId);
    }

    /** The app's start-up per process kind. */
    public abstract static class VirtualInitializer {
        public void onMainProcess() {
        }

        public void onVirtualProcess() {
        }
    }
}
