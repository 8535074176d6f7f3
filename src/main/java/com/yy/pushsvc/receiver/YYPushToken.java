package com.yy.pushsvc.receiver;

import com.yy.pushsvc.YYPush;

/**
 * Where the app registers its token callback; it is kept by YYPushCallBackManager.
 */
public class YYPushToken {
    private static final YYPushToken instance = new YYPushToken();

    public static YYPushToken getInstance() {
        return instance;
    }

    private YYPushToken() {
    }

    public void register(YYPush.IYYPushTokenCallback callback) {
        YYPushCallBackManager.getInstance().setPushTokenCallBack(callback);
    }
}
