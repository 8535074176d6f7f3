package com.yy.pushsvc.receiver;

import com.yy.pushsvc.YYPush;

/**
 * Holds the app's token callback, which YYPush and the vendor receivers tell of each token.
 */
public class YYPushCallBackManager {
    private static final YYPushCallBackManager instance = new YYPushCallBackManager();

    private volatile YYPush.IYYPushTokenCallback pushTokenCallBack;

    public static YYPushCallBackManager getInstance() {
        return instance;
    }

    private YYPushCallBackManager() {
    }

    public YYPush.IYYPushTokenCallback getPushTokenCallBack() {
        return pushTokenCallBack;
    }

    public void setPushTokenCallBack(YYPush.IYYPushTokenCallback callBack) {
        pushTokenCallBack = callBack;
    }
}
