/*
 * Treats println calls as alternating start and end marks of a looper message and ignores their
 * text. The start mark records wall-clock and thread CPU times and starts the shared stack
 * sampler. The end mark stops the sampler, and if the wall time passed the threshold it hands both
 * time pairs to the BlockListener.
 */
package com.yy.sdk.crashreport.anr;

import android.os.Debug;
import android.os.SystemClock;
import android.util.Printer;

class LooperMonitor implements Printer {
    private static final String TAG = "LooperMonitor";

    private static final int DEFAULT_BLOCK_THRESHOLD_MILLIS = 5 * 1000;

    private long mBlockThresholdMillis = DEFAULT_BLOCK_THRESHOLD_MILLIS;

    private long mStartTimestamp = 0;
    private long mStartThreadTimestamp = 0;

    private BlockListener mBlockListener = null;

    private boolean mPrintingStarted = false;
    private final boolean mStopWhenDebugging;

    LooperMonitor(BlockListener listener, long blockThresholdMillis, boolean stopWhenDebugging) {
        mBlockListener = listener;
        mBlockThresholdMillis = blockThresholdMillis;
        mStopWhenDebugging = stopWhenDebugging;
    }

    @Override
    public void println(String x) {
        // With the flag set and a debugger attached, both marks are skipped, so time at a
        // breakpoint is not counted as a block.
        if (mStopWhenDebugging && (Debug.isDebuggerConnected())) {
            return;
        }

        if (!mPrintingStarted) {
            mStartTimestamp = System.currentTimeMillis();
            mStartThreadTimestamp = SystemClock.currentThreadTimeMillis();
            mPrintingStarted = true;
            startDump();
        } else {
            final long endTime = System.currentTimeMillis();
            mPrintingStarted = false;
            if (isBlock(endTime)) {
                notifyBlockEvent(endTime);
            }
            stopDump();
        }
    }

    private boolean isBlock(long endTime) {
        // The comparison is strictly greater. With the default 5000 ms threshold, start 1000 and
        // end 7000 give 6000 and report a block, while exactly 5000 does not.
        return endTime - mStartTimestamp > mBlockThresholdMillis;
    }

    private void notifyBlockEvent(final long endTime) {
        final long startTime = mStartTimestamp;
        final long startThreadTime = mStartThreadTimestamp;
        // Thread time counts only this thread's CPU time. A large wall gap with a small thread gap
        // means the thread was waiting rather than computing.
        final long endThreadTime = SystemClock.currentThreadTimeMillis();
        if (mBlockListener != null) {
            mBlockListener.onBlockEvent(startTime, endTime, startThreadTime, endThreadTime);
        }
    }

    private void startDump() {
        if (null != CatonChecker.getIns().stackSampler) {
            CatonChecker.getIns().stackSampler.start();
        }
    }

    private void stopDump() {
        if (null != CatonChecker.getIns().stackSampler) {
            CatonChecker.getIns().stackSampler.stop();
        }
    }


    public interface BlockListener {
        void onBlockEvent(long realStartTime, long realTimeEnd, long threadTimeStart, long threadTimeEnd);
    }
}
