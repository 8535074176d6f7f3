/*
 * Sets up YYPush and handles its token callbacks. init2 points the SDK at a test server in
 * debuggable builds and stores the application context. It stops there unless it runs in the
 * process named after the package; in that process it enables the Xiaomi and Huawei channels and
 * starts YYPush with a TokenCallback. On success the callback sets device tags, then records the
 * token on the main scheduler and sends it to Hiido. Account binding forwards to YYPush, and the
 * foreground and background hooks do nothing.
 */
package com.pelvoro.app.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.j;
import com.quaredex.utils.CommonUtils;
import com.pelvoro.app.utils.DeviceUtils;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.simplify.AppPushInfo;
import com.yy.pushsvc.util.AppInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import app.core.AndroidSchedulers;
import app.core.BasicConfig;
import app.core.Logger;
import app.core.MultiProcessPref;
import tv.athena.util.ProcessorUtils;

@SuppressLint("CheckResult")
public class PushServiceImpl implements PushService {

    private static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    private static final String APP_KEY = "YOUR_XIAOMI_APP_KEY";
    private static final String TAG = "PushServiceImpl";

    public static final String BIND_ACCOUNT_KEY = "bindAccount";
    public static final String PREF_NAME = "PushNotifyPref";
    public static final String PUSH_TEST_ENV_IP_KEY = "push_test_env_ip";
    private static final String ENABLED_FLAG = "1";
    private List<String> deviceTokens = new ArrayList<String>();

    @Override
    public void init2(Context context) {
        if (BasicConfig.getInstance().isDebuggable()) {
            // The test server address comes from a preference, with a built-in default when the
            // key is unset.
            AppPushInfo.setPushTestEnvIp(MultiProcessPref.Companion.getInstance().getString(PUSH_TEST_ENV_IP_KEY, "203.0.113.13"));
        }
        AppInfo.instance().setContext(context.getApplicationContext());
        //只能在ui进程初始化
        if (!context.getPackageName().equals(ProcessorUtils.INSTANCE.getMyProcessName())) {
            // Reached in any process whose name differs from the package name, such as
            // "pkg:remote"; such processes get only the context set above.
            return;
        }

        // Despite its name, pkgName holds the version name, and it is passed as the last init
        // argument.
        String pkgName = CommonUtils.INSTANCE.getVersionName(context);
        AppPushInfo.setUseXiaomi(true);
        AppPushInfo.setUseHuawei(true);
        YYPush.getInstace().init(context.getApplicationContext(), new TokenCallback(), XIAOMI_APP_ID, APP_KEY, pkgName);

        Logger.verbose(TAG, "push start,hdid:" + com.yy.hiidostatis.inner.util.hdid.d.a(context));
    }

    private void setTags() {
        try {
            //设置设备标签
            JSONArray listTag = new JSONArray();
            String appVer = CommonUtils.INSTANCE.getVersionName(BasicConfig.getInstance().getContext().getApplicationContext());
            listTag.put(appVer);
            //设备OS版本
            listTag.put("sysVer-" + DeviceUtils.getOsVersion());
            //设备信息
            listTag.put("model-" + DeviceUtils.getDeviceModel());
            //国家信息
            listTag.put("area-" + DeviceUtils.getSystemCountry());
            // The tags come out like "1.2.0", "sysVer-10", "model-X1" and "area-US"; any exception
            // while building or setting them is only logged as a warning.
            YYPush.getInstace().setTag(listTag, false);
        } catch (Exception e) {
            Logger.warn(TAG, "", e);
        }
    }

    @Override
    public void bindAccount2(String account) {
        YYPush.getInstace().bindAccount(account);
    }

    @Override
    public void unbindAccount(String account) {
        YYPush.getInstace().unBindAccount(account);
    }

    /**
     * Records the device token and passes it to Hiido.
     */
    private void onTokenFetched(String deviceToken) {
        Logger.verbose(TAG, "tokenFetchedAction thread = " + Thread.currentThread().getId() + " name=" + Thread.currentThread().getName() + " deviceToken=" + deviceToken);

        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }
        //check whether the deviceToken is already fetched.
        if (!deviceTokens.contains(deviceToken)) {
            // A token already in the list is not added again, so the list holds each distinct
            // non-empty token once and only grows.
            deviceTokens.add(deviceToken);
        }
        HiidoSDK.a().e(deviceToken);
    }

    @Override
    public void onForeground(Context context) {
    }

    @Override
    public void onBackground(Context context) {
    }

    private class TokenCallback implements YYPush.IYYPushTokenCallback {
        @Override
        public void onSuccess(final String token) {
            //推送初始化完成
            setTags();
            // A zero-second timer moves onTokenFetched onto the main scheduler, after setTags has
            // run on the callback's thread; the subscription is not kept, which the CheckResult
            // suppression on the class covers.
            Observable.timer(0, TimeUnit.SECONDS, AndroidSchedulers.getMainScheduler()).subscribe(aLong -> {
                this.fetchTokenDelayed(token, aLong);
            });

        }

        private void fetchTokenDelayed(String token, Long val) throws Exception {
            onTokenFetched(token);
        }

        @Override
        public void onFailed(YYPushKitErrorCodes code) {
            // A failed init is only logged; nothing here retries it.
            Logger.verbose(TAG, "init onFailed error_code : " + code);
        }

        @Override
        public void onUpdateServerUninstallFcmToken(String fcmToken) {
            Logger.verbose(TAG, "PushTokenCallback onUpdateServerUninstallFcmToken  thread = " + Thread.currentThread().getId() + " name=" + Thread.currentThread().getName());
            j.c().c(BasicConfig.getInstance().getContext(), fcmToken);
        }
    }
}
