package app.core;

import andhook.lib.xposed.XC_MethodHook;
import andhook.lib.xposed.XposedHelpers;

import android.content.Context;
import android.view.View;

import com.pelvoro.app.utils.CommonUtils;

public class PerformClickHook {
    private final static String TAG = "s" + "k";
    private static int lastClickedViewId;

    public static void hookPerformClick(Context context) {

        try {
            XposedHelpers.findAndHookMethod("android.view.View", context.getClassLoader(), "performClick", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    try {

                        if (lastClickedViewId == -1 || lastClickedViewId == ((View) param.thisObject).getId()) {
                            if (CommonUtils.isThrottled()) {
                                //throttle
                                param.setResult(false);
                            }
                        }

                        lastClickedViewId = ((View) param.thisObject).getId();
                    } catch (Exception e) {
                        Logger.logException(TAG, " excute performClick failed ", e);
                    }
                }
            });
        } catch (Throwable e) {
            Logger.logException(TAG, " hook performClick failed ", e);
        }

    }
}
