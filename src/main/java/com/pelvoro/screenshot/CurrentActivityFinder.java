/*
 * Finds the foreground Activity by reflecting into the platform's internal thread object. It reads
 * that object's activity map and returns the first record that is not paused.
 */
package com.pelvoro.screenshot;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * 通过反射获取当前运行中的Activity
 */
public class CurrentActivityFinder {

    /**
     * 返回第一个未暂停的Activity，找不到时返回null
     */
    public static Activity getCurrentActivity() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, so invoke takes null as its receiver.
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            // Unchecked cast of the internal field; if it were null, the values() call below would
            // throw NullPointerException, which is not caught here.
            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);

            // Records are scanned in the map's iteration order, so when several are unpaused, the
            // one returned is whichever that order yields first.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                // Fields are looked up on each record's runtime class, because getDeclaredField
                // only finds fields declared on that exact class.
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Reached when no record is unpaused or when any of the caught reflection exceptions is
        // thrown; other runtime exceptions are not caught and propagate to the caller.
        return null;
    }
}
