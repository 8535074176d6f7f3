package app.core;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Whether a screen can still take work: an activity that is neither finishing nor destroyed, a
 * fragment that is added, not detached, in such an activity.
 */
public class LifecycleUtils {

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isAlive(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isDetached() && isAlive(fragment.getActivity());
    }
}
