/*
 * Holds one lazily created instance that owns a StackSampler for the main thread. The first start
 * call creates and starts the sampler and later calls are ignored, so the first sample interval
 * wins. The other methods delegate to that sampler and need start to have run, because
 * stackSampler is null until then.
 */
package com.yy.sdk.crashreport.anr;

import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

public class CatonChecker {
    public static final String TAG = "CatonChecker";
    public static final long DEFAULT_SAMPLE_INTERVAL = 53;
    private boolean mMonitorStarted = false;

    public interface ANRListener {
        void onAppAnr(String info);
    }

    /**
     * Created only through the synchronized getIns.
     */
    static CatonChecker s_INS = null;

    public static synchronized CatonChecker getIns() {
        if (s_INS == null) {
            s_INS = new CatonChecker();
        }

        return s_INS;
    }

    CatonChecker() {
        Log.i(TAG, "caton init, use 2.2.7");
    }

    StackSampler stackSampler;

    public synchronized void start(long sampleInterval) {
        if (mMonitorStarted) {
            return;
        }
        mMonitorStarted = true;
        stackSampler = new StackSampler(Looper.getMainLooper().getThread(), sampleInterval);
        stackSampler.start();
    }

    public void setSampleInterval(long sampleInterval) {
        stackSampler.setSampleInterval(sampleInterval);
    }

    public ArrayList<String> getThreadStackEntries(long startSampleTime, long endSampleTime) {
        return stackSampler.getThreadStackEntries(startSampleTime, endSampleTime);
    }

    public ArrayList<String> getOriStackEntries(long startSampleTime, long endSampleTime) {
        return stackSampler.getOriStackEntries(startSampleTime, endSampleTime);
    }
}
