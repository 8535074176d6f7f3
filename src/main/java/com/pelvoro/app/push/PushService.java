/*
 * Contract for initializing push, binding and unbinding an account, and foreground and background
 * hooks; PushServiceImpl implements it.
 */
package com.pelvoro.app.push;

import android.content.Context;

public interface PushService {

    void init2(Context context);
    /**
     * 绑定账号
     * @param account
     */
    void bindAccount2(String account);

    /**
     * 解绑定账号
     * @param account
     */
    void unbindAccount(String account);


    public void onForeground(Context context);

    public void onBackground(Context context);
}
