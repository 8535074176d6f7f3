/*
 * Stand-in for VirtualApp (com.lody.virtual), which cannot be had here: the runtime facts of the
 * current process. A game's process is named after its package; while no game runs, the host's
 * process name is answered.
 */
package com.lody.virtual.client.env;

import android.os.Handler;
import android.os.Looper;

import com.lody.virtual.client.VClient;
import com.lody.virtual.client.core.VirtualCore;

public final class VirtualRuntime {
    private static Handler uiHandler;

    private VirtualRuntime() {
    }

    public static String getProcessName() {
        String pkg = VClient.get().getCurrentPackage();
        return pkg != null ? pkg : VirtualCore.get().getProcessName();
    }

    /** One handler on the main looper, so callbacks posted through it can be removed through it. */
    public static synchronized Handler getUIHandler() {
        if (uiHandler == null || uiHandler.getLooper() != Looper.getMainLooper()) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }
}
