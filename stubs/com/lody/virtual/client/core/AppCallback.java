/*
 * Stand-in for VirtualApp (com.lody.virtual), which cannot be had here: the hooks the container
 * calls in a game's process. The stand-in container calls them from VirtualCore (application
 * hooks, when the game's "process" starts) and from standin.game.GameActivity (activity hooks).
 */
package com.lody.virtual.client.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public interface AppCallback {
    void beforeStartApplication(String packageName, String processName, Context context);

    void beforeApplicationCreate(String packageName, String processName, Application application);

    void afterApplicationCreate(String packageName, String processName, Application application);

    void beforeActivityCreate(Activity activity);

    void afterActivityCreate(Activity activity);

    void afterActivityResume(Activity activity);

    void afterActivityPause(Activity activity);

    void beforeActivityDestroy(Activity activity);

    /** Does nothing in every hook; subclasses override the hooks they need. */
    class EmptyCallbackDelegate implements AppCallback {
        @Override
        public void beforeStartApplication(String packageName, String processName, Context context) {
        }

        @Override
        public void beforeApplicationCreate(String packageName, String processName, Application application) {
        }

        @Override
        public void afterApplicationCreate(String packageName, String processName, Application application) {
        }

        @Override
        public void beforeActivityCreate(Activity activity) {
        }

        @Override
        public void afterActivityCreate(Activity activity) {
        }

        @Override
        public void afterActivityResume(Activity activity) {
        }

        @Override
        public void afterActivityPause(Activity activity) {
        }

        @Override
        public void beforeActivityDestroy(Activity activity) {
        }
    }
}
