/*
 * Stand-in for VirtualApp (com.lody.virtual), which cannot be had here: the client side of a
 * game's process. The stand-in container runs a game's "process" inside the host process, so this
 * holds which game (package, user) currently runs; VirtualCore binds and unbinds it.
 */
package com.lody.virtual.client;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lody.virtual.client.core.VirtualCore;

public final class VClient {
    private static final VClient INSTANCE = new VClient();

    private volatile String currentPackage;
    private volatile int currentUserId;

    private VClient() {
    }

    public static VClient get() {
        return INSTANCE;
    }

    /** The running game's package, or null when no game runs. */
    public String getCurrentPackage() {
        return currentPackage;
    }

    public int getCurrentUserId() {
        return currentPackage == null ? 0 : currentUserId;
    }

    /** The game's application: the host's, since the game runs in the host process here. */
    public Application getCurrentApplication() {
        Context context = VirtualCore.get().getContext();
        return context instanceof Application ? (Application) context : null;
    }

    /** The running game's ApplicationInfo as installed outside, else one naming just its package. */
    public ApplicationInfo getCurrentApplicationInfo() {
        String pkg = currentPackage;
        if (pkg == null) {
            return null;
        }
        try {
            return VirtualCore.getPM().getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ApplicationInfo info = new ApplicationInfo();
            info.packageName = pkg;
            info.processName = pkg;
            info.nonLocalizedLabel = pkg;
            return info;
        }
    }

    /** The class loader the game's code runs in: the host's, as no game code exists here. */
    public ClassLoader getClassLoader() {
        return VClient.class.getClassLoader();
    }

    /** Stand-in plumbing: the game's process now runs packageName as userId (null: none runs). */
    public void bind(String packageName, int userId) {
        currentUserId = userId;
        currentPackage = packageName;
    }
}
