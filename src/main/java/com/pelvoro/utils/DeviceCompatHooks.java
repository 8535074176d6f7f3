package com.pelvoro.utils;

import andhook.lib.xposed.XC_MethodHook;
import andhook.lib.xposed.XposedHelpers;

import android.content.res.Resources;
import android.os.Build;

import com.quaredex.plugin.PluginBridge;

import app.core.AppConfig2;

public class DeviceCompatHooks {
    private static final String LOG_TAG = "HookUtils";

    public static void installHooks () {
        ClassLoader loader = AppConfig2.getInstance().getContext().getClassLoader();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                XposedHelpers.findAndHookMethod("android.view.DisplayCutout",
                        loader,
                     "getSafeInsetBottom", new XC_MethodHook() {
                        @Override
                        protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                            String ret = "";
                            PluginBridge.get().log(LOG_TAG, "getSafeInsetBottom ret: "+ ret + "");
                            param.setResult(0);
                            super.afterHookedMethod(param);
                        }
                     });
                XposedHelpers.findAndHookMethod("android.view.DisplayCutout",
                        loader,
                        "getSafeInsetTop", new XC_MethodHook() {
                            @Override
                            protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                                String ret = "";
                                PluginBridge.get().log(LOG_TAG, "getSafeInsetTop ret: "+ ret + "");
                                param.setResult(0);
                                super.afterHookedMethod(param);
                            }
                        });
                XposedHelpers.findAndHookMethod("android.view.DisplayCutout",
                        loader,
                        "getSafeInsetLeft", new XC_MethodHook() {
                            @Override
                            protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                                String ret = "";
                                PluginBridge.get().log(LOG_TAG, "getSafeInsetLeft ret: "+ ret + "");
                                param.setResult(0);
                                super.afterHookedMethod(param);
                            }
                        });
                XposedHelpers.findAndHookMethod("android.view.DisplayCutout",
                        loader,
                        "getSafeInsetRight", new XC_MethodHook() {
                            @Override
                            protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                                String ret = "";
                                PluginBridge.get().log(LOG_TAG, "getSafeInsetRight ret: "+ ret + "");
                                param.setResult(0);
                                super.afterHookedMethod(param);
                            }
                        });
            } catch (Throwable e) {
                PluginBridge.get().log(LOG_TAG, "e: " + e.getMessage());
            }
        }

        if ("vivo".equals(Build.MANUFACTURER) || "Xiaomi".equals(Build.MANUFACTURER)) {
            try {
                XposedHelpers.findAndHookMethod(Resources.class, "getIdentifier",
                        String.class,String.class,String.class, new XC_MethodHook() {
                            @Override
                            protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                                String resName = (String)param.args[0];
                                String resType = (String)param.args[1];
                                String resPackage = (String)param.args[2];
                                PluginBridge.get().log(LOG_TAG, "getIdentifier ret: "+ resName + "==" + resType + "==" + resPackage + "========");
                                if (resName.indexOf("status_bar_height") >= 0 && resType.indexOf("dimen") >=0 && resPackage.indexOf("android") >=0) {
                                    param.setResult(0);
                                }
                                super.afterHookedMethod(param);
                            }
                        });
            } catch (Throwable e) {
                PluginBridge.get().log(LOG_TAG, "e: " + e.getMessage());
            }
        }

        if ("OPPO".equals(Build.MANUFACTURER)) {
            try {
                XposedHelpers.findAndHookMethod("android.app.ApplicationPackageManager",
                        loader,
                        "hasSystemFeature",
                        String.class, new XC_MethodHook() {
                            @Override
                            protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                                String ret = (String)param.args[0];
                                if (ret.indexOf("com.oppo.feature.screen.heteromorphism") >= 0) {
                                    PluginBridge.get().log(LOG_TAG, "hasSystemFeature ret: "+ ret + "========");
                                    param.setResult(false);
                                }
                                super.afterHookedMethod(param);
                            }
                        });
            } catch (Throwable e) {
                PluginBridge.get().log(LOG_TAG, "e: " + e.getMessage());
            }
        }
        if ("HUAWEI".equals(Build.MANUFACTURER)) {
            try {
                XposedHelpers.findAndHookMethod("com.huawei.android.util.HwNotchSizeUtil",
                        loader, "hasNotchInScreen", new XC_MethodHook() {
                            @Override
                            protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                                PluginBridge.get().log(LOG_TAG, "com.huawei.android.util.HwNotchSizeUtil ret ");
                                param.setResult(false);
                                super.afterHookedMethod(param);
                            }
                        });
            } catch (Throwable e) {
                PluginBridge.get().log(LOG_TAG, "e: " + e.getMessage());
            }
        }
    }

}
