package com.pelvoro.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;

import com.pelvoro.PluginCore;

import app.core.ResourceIds;

/**
 * Asks on the game's activity whether to start the script although no task is enabled; OK calls
 * onConfirm, Cancel or closing calls onCancel. TipDialog is the same dialog.
 */
public class ConfirmDialog {

    public static void show(final ConfirmCallback callback) {
        Activity activity = PluginCore.INSTANCE.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Resources res = PluginCore.INSTANCE.getResources();
        new AlertDialog.Builder(activity)
                .setMessage(res.getString(ResourceIds.StringIds.start_anyway))
                .setPositiveButton(res.getString(ResourceIds.StringIds.confirm), (dialog, which) -> callback.onConfirm())
                .setNegativeButton(res.getString(ResourceIds.StringIds.cancel), (dialog, which) -> callback.onCancel())
                .setOnCancelListener(dialog -> callback.onCancel())
                .show();
    }
}
