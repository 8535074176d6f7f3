/*
 * Stand-in for VirtualApp (com.lody.virtual), which cannot be had here: starts a game's activity in
 * the container. Here: on the main thread, starts the game's "process" (VirtualCore.startProcess:
 * the AppCallback's application hooks), starts the stand-in game activity through the host context
 * and tells the launch's UiCallback when that fails (the game activity tells it when it opens).
 * An add-account start (Settings.ACTION_ADD_ACCOUNT) is answered as the container's sign-in screen
 * ends: an account of each asked type is added for the user (VAccountManager.addAccount).
 */
package com.lody.virtual.client.ipc;

import android.accounts.Account;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.env.VirtualRuntime;

import standin.game.GameActivity;

public final class VActivityManager {
    private static final VActivityManager INSTANCE = new VActivityManager();

    private VActivityManager() {
    }

    public static VActivityManager get() {
        return INSTANCE;
    }

    /** 0 when the launch was handed on, -1 when intent names no game installed in the container. */
    public int startActivity(Intent intent, int userId) {
        if (intent == null) {
            return -1;
        }
        if (Settings.ACTION_ADD_ACCOUNT.equals(intent.getAction())) {
            for (String type : intent.getStringArrayExtra(Settings.EXTRA_ACCOUNT_TYPES)) {
                VAccountManager.get().addAccount(userId, new Account("user" + userId + "@" + type, type));
            }
            return 0;
        }
        VirtualCore core = VirtualCore.get();
        String pkg = intent.getStringExtra(GameActivity.EXTRA_PACKAGE);
        if (!core.isAppInstalled(pkg)) {
            VirtualCore.UiCallback ui = core.takeUiCallback(intent);
            if (ui != null) {
                ui.onOpenFailed(pkg, userId);
            }
            return -1;
        }
        Intent launch = new Intent(intent);
        launch.putExtra(GameActivity.EXTRA_USER_ID, userId);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // the game activity tells the UiCallback once it is open (after its application is created)
        Runnable start = () -> {
            try {
                core.startProcess(pkg, userId);
                core.getContext().startActivity(launch);
            } catch (RuntimeException e) {
                VirtualCore.UiCallback ui = core.takeUiCallback(launch);
                if (ui != null) {
                    ui.onOpenFailed(pkg, userId);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            VirtualRuntime.getUIHandler().post(start);
        }
        return 0;
    }
}
