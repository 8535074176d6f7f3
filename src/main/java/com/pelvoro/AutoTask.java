package com.pelvoro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lody.virtual.client.VClient;
import com.lody.virtual.client.core.VirtualCore;
import com.pelvoro.utils.DeviceCompatHooks;
import com.pelvoro.utils.ScriptArgsBuilder;

import app.core.FloatingManager;
import app.core.PerformClickHook;

/**
 * Starts the in-game side in a game's process: the game's package for the script settings, the
 * resources and context of PluginCore, the device hooks (notch, repeated clicks), and the overlays (ball, HUD, touch marker) on the game's
 * activity once it resumes.
 */
public class AutoTask {
    private static Application.ActivityLifecycleCallbacks watcher;

    public static void init(String pkg, String processName, Application app) {
        ScriptArgsBuilder.currentPackage = pkg;
        Context host = VirtualCore.get().getContext();
        PluginCore.INSTANCE.setHostContext(host);
        PluginCore.INSTANCE.setResources(host.getResources());
        DeviceCompatHooks.installHooks();
        PerformClickHook.hookPerformClick(app);
        if (watcher != null) {
            app.unregisterActivityLifecycleCallbacks(watcher);
        }
        watcher = new GameActivityWatcher(VClient.get().getCurrentPackage());
        app.registerActivityLifecycleCallbacks(watcher);
    }

    /** Follows the game's activities: the resumed one is PluginCore's and carries the overlays. */
    private static class GameActivityWatcher implements Application.ActivityLifecycleCallbacks {
        private final String game;

        GameActivityWatcher(String game) {
            this.game = game;
        }

        private boolean isGame(Activity activity) {
            return activity.getPackageName().equals(game);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (!isGame(activity)) {
                return;
            }
            PluginCore.INSTANCE.setActivity(activity);
            FloatingManager.Companion.getInstance(activity).show();
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (isGame(activity) && PluginCore.INSTANCE.getActivity() == activity) {
                FloatingManager.Companion.getInstance(activity).destroy();
                PluginCore.INSTANCE.setActivity(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
