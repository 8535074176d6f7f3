/*
 * Polls the system's process error states once a second and reports this process's first
 * not-responding entry to a listener. After each detection the mHasDetected latch is set, so
 * start() must be called again to receive the next one. Building a detector also starts the shared
 * main-thread stack sampling in CatonChecker, which later ANR reports read from.
 */
package com.yy.sdk.crashreport.anr;

import android.app.ActivityManager;
import android.content.Context;

import com.yy.sdk.crashreport.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ANRDetector {
    private final static String TAG = "ANRDetector";
    public static Object mlock = new Object();
    private Context mContext = null;
    private ANRListener mANRListener = null;
    /**
     * Starts latched, so the timer, which runs from construction, reports nothing before start()
     * is called.
     */
    private boolean mHasDetected = true;
    private long sLastAnrTime = 0;
    /**
     * Minimum gap in milliseconds between two reported ANRs, measured against sLastAnrTime.
     */
    private long MIN_INTERVAL = 60000;
    private Timer mTimer;
    public ANRDetector(Context context, ANRListener anrListener, long sampleInterval) {
        mContext = context;
        mANRListener = anrListener;
        mTimer = new Timer();
        CatonChecker.getIns().start(sampleInterval);
        // Runs on the timer's own thread, first at once and then every 1000 ms, for the life of
        // the detector.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                detectANR();
            }
        }, 0, 1000);

    }


    public void start() {
        mHasDetected = false;
    }

    private void detectANR() {
        // Any Throwable from a poll is swallowed, so a failing tick is simply skipped and the next
        // tick tries again.
        try {
            if (mHasDetected) {
                return;
            }

            ActivityManager am =
                (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return;
            }

            List<ActivityManager.ProcessErrorStateInfo> anrList = am.getProcessesInErrorState();
            if (anrList == null) {
                return;
            }

            for (ActivityManager.ProcessErrorStateInfo info : anrList) {
                int pid = android.os.Process.myPid();
                if (info.pid != pid || info.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    continue;
                }
                long cur = System.currentTimeMillis();
                // A repeat within 60 s ends the whole poll, not just this entry. For example, a
                // last report at 100000 and now 130000 gives 30000 < 60000. The first check passes
                // because sLastAnrTime starts at 0.
                if (cur - sLastAnrTime < MIN_INTERVAL) {
                    return;
                }
                sLastAnrTime = cur;
                if (!mHasDetected) {
                    mHasDetected = true;
                    Log.e(TAG, "process error: "
                        + info.condition + ", pid: " + info.pid + ", name: " + info.processName + "msg: " + info.shortMsg);
                    if (mANRListener != null) {
                        mANRListener.onANRDetected(info);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    public interface ANRListener {
        void onANRDetected(ActivityManager.ProcessErrorStateInfo info);
    }
}
