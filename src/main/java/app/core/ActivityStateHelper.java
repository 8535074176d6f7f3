package app.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The game activity now in front, kept by the container's activity callbacks. */
public class ActivityStateHelper {
    private static volatile WeakReference<Activity> activityRef = new WeakReference<>(null);

    public static void onActivityCreate(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static void onActivityDestroy(Activity activity) {
        if (activityRef.get() == activity) {
            activityRef = new WeakReference<>(null);
        }
    }

    public static WeakReference<Activity> getActivityRef() {
        return activityRef;
    }
}
