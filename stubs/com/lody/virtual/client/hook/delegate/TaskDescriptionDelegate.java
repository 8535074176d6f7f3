/*
 * Stand-in for VirtualApp (com.lody.virtual), which cannot be had here: rewrites the task
 * description (recents label) of a game's activity; set with VirtualCore.setTaskDescriptionDelegate,
 * applied by standin.game.GameActivity.
 */
package com.lody.virtual.client.hook.delegate;

import android.app.ActivityManager;

public interface TaskDescriptionDelegate {
    ActivityManager.TaskDescription getTaskDescription(ActivityManager.TaskDescription rawDescription);
}
