package app.core;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;

import com.lody.virtual.client.hook.delegate.TaskDescriptionDelegate;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TaskDescriptionSuffixDelegate implements TaskDescriptionDelegate {
    @Override
    public ActivityManager.TaskDescription getTaskDescription(ActivityManager.TaskDescription rawDescription) {
        if (rawDescription == null) {
            return null;
        }
        String suffix = " (" + (com.lody.virtual.os.d.a().c() + 1) + ")";
        String label = rawDescription.getLabel() != null ? rawDescription.getLabel() : "";
        if (label.endsWith(suffix)) {
            return rawDescription;
        }
        return new ActivityManager.TaskDescription(label + suffix, rawDescription.getIcon(),
                rawDescription.getPrimaryColor());
    }
}
