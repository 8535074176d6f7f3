package app.core;

import andhook.lib.xposed.XC_MethodHook;
import andhook.lib.xposed.XposedHelpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.lody.virtual.client.VClient;
import com.lody.virtual.client.core.AppCallback;
import com.lody.virtual.client.core.VirtualCore;
import com.pelvoro.AutoTask;
import com.pelvoro.app.utils.GameTimeTracker;
import com.pelvoro.utils.DisplayUtils;
import com.pelvoro.utils.ScreenCapture;
import com.xinlan.imageeditlibrary.LDPProtect;

import javax.microedition.khronos.opengles.GL10;

/**
 * 功能: 回调
 */

public class VirtualAppCallback extends AppCallback.EmptyCallbackDelegate {

    private static final String TAG = "AppCallback";

    private static boolean sFrameHooked;

    private void hideSystemUi(Activity activity) {

        activity.getWindow().getDecorView().setSystemUiVisibility(0x1006);
    }


    public static boolean is64BitRuntime() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.os.Process.is64Bit();
        }

        return false;
    }

    @Override
    public void beforeApplicationCreate(String packageName, String processName, Application app) {
        super.beforeApplicationCreate(packageName, processName, app);
        AutoTask.init(PackageCompat.getStoredPackage(packageName), processName, app);
    }


    @Override
    public void afterApplicationCreate(String packageName, String processName, Application app) {
        super.afterApplicationCreate(packageName, processName, app);
        GameTimeTracker.start();
    }

    @Override
    public void beforeActivityCreate(Activity activity) {
        if (!isTargetGame(activity)) {
            return;
        }
        ActivityStateHelper.onActivityCreate(activity);
        int notchSize = MultiProcessPref.Companion.getInstance().getInt("notch_size", -1);
        WindowManager wm = activity.getWindowManager();
        android.view.WindowManager.LayoutParams params = activity.getWindow().getAttributes();

        int[] info = DisplayUtils.getScreenResolution(activity);
        if ("vivo".equals(Build.MANUFACTURER)) {
            notchSize = 0;
        }
        if (activity.getRequestedOrientation() == 7) {
            params.height = info[0];
            params.width = info[1];
            params.x = 0;
            params.y = notchSize;
        } else {
            params.height = info[1];
            params.width = info[0];
            params.x = notchSize;
            params.y = 0;
        }

        if (!is64BitRuntime()) {
            MultiProcessPref.Companion.getInstance().putString("gamesizex", params.width + "");
            MultiProcessPref.Companion
                    .getInstance()
                    .putString("gamesizey", params.height + "");
        }

        params.gravity = Gravity.LEFT | Gravity.TOP;
        activity.getWindow().setAttributes(params);

        ScreenCapture.screenWidth = params.width;
        ScreenCapture.screenHeight = params.height;
    }

    @Override
    public void afterActivityResume(Activity activity) {
        super.afterActivityResume(activity);
        GameTimeTracker.onResume();
    }

    @Override
    public void afterActivityPause(Activity activity) {
        super.afterActivityPause(activity);
        GameTimeTracker.onPause();
    }

    @Override
    public void beforeActivityDestroy(Activity activity) {
        super.beforeActivityDestroy(activity);
        ActivityStateHelper.onActivityDestroy(activity);
    }


    @Override
    public void afterActivityCreate(Activity activity) {
        super.afterActivityCreate(activity);
        int retry = MultiProcessPref.Companion.getInstance().getInt("gms_signin_retry", 0);
        if (retry < 2 && activity.getClass()
                .getCanonicalName()
                .equals("com.google.android.gms.auth.uiflows.addaccount.ErrorActivity")) {

            MultiProcessPref.Companion
                    .getInstance()
                    .putInt("gms_signin_retry", retry + 1);
            GoogleServicesHelper.onSignInFailed(BasicConfig.getInstance().getContext());
            VirtualCore.get().killAllApps();
        }
        try {
            if (sFrameHooked) {
                return;
            }
            XposedHelpers.findAndHookMethod(getHookClassName(), VClient.get().getClassLoader(),
                    getHookMethodName(), GL10.class, new XC_MethodHook() {
                        @Override
                        protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                            super.beforeHookedMethod(param);


                            ScreenCapture.onCaptureHook();
                        }

                        @Override
                        protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                            super.afterHookedMethod(param);
                            ScreenCapture.captureFrame();


                        }
                    });
            sFrameHooked = true;
        } catch (Throwable e) {
        }
    }


    private boolean isTargetGame(Context context) {
        return ("com.supercell.clashofclans,com.supercell.clashofclans.mi,com.supercell.clashofclans.huawei,com.supercell.clashofclans.oppo,com.supercell.clashofclans.vivo,com.tencent.tmgp.supercell.clashofclans".contains(context.getPackageName())
                || "com.supercell.clashroyale,com.supercell.clashroyale.mi,com.supercell.clashroyale.huawei,com.supercell.clashroyale.oppo,com.supercell.clashroyale.vivo,com.tencent.tmgp.supercell.clashroyale".contains(context.getPackageName()));
    }

    @LDPProtect
    private String getHookClassName() {
        return "com.supercell.titan.j";
    }

    @LDPProtect
    private String getHookMethodName() {
        return "onDrawFrame";
    }

}
