/*
 * Groups string keys for preferences and extras under PrefKeys; as interface members they are
 * implicitly public, static and final, so code reads them as PushConstants.PrefKeys.NAME.
 */
package com.pelvoro.app.push;

public interface PushConstants {
    interface PrefKeys {
        String LAUNCH_JUMP_CLIENT_KEY = "launch_jump_client";
        String IM_CLIENT_KEY = "imclient";
        String DEFAULT_UID_KEY = "PREF_DEFAULT_UID";

        String EXTRA_AD_ID_KEY = "EXTRA_AD_ID";
        String EXTRA_AD_LABEL_KEY = "EXTRA_AD_LABEL";
        String SPLASH_FIRST_USE_KEY = "splash_first_use";
        String SPLASH_FIRST_USE_VERSION_KEY = "splash_first_use_version";
        String HIIDO_STATISTIC_SERVER_KEY = "input_hiido_statistic_server";
    }
}
