package app.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the game activity last created (the one simulated touches go to) without keeping it alive.
 */
public class ActivityStateHelper {
    private static volatile WeakReference<Activity> activityRef = new WeakReference<>(null);

    public static void onActivityCreate(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /** Forgets activity if it is the one kept. */
    public static void onActivityDestroy(Activity activity) {
        if (activityRef.get() == activity) {
            activityRef = new WeakReference<>(null);
        }
    }

    public static WeakReference<Activity> getActivityRef() {
        return activityRef;
    }
}
