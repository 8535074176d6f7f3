/*
 * Runs doSample repeatedly on one background handler thread shared by all samplers. The runnable
 * re-posts itself every mSampleInterval ms while mShouldSample is set. start and stop flip that
 * flag and manage the posted callback, so repeated calls to either are harmless.
 */
package com.yy.sdk.crashreport.anr;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicBoolean;

abstract class AbstractSampler {
    private static final int DEFAULT_SAMPLE_INTERVAL = 53;
    protected AtomicBoolean mShouldSample = new AtomicBoolean(false);
    private Runnable mRunnable;
    protected long mSampleInterval;

    AbstractSampler(long sampleInterval) {
        // Zero selects the 53 ms default. Any other value, even a negative one, is taken as is
        // here, unlike in setSampleInterval.
        mSampleInterval = 0 == sampleInterval ? DEFAULT_SAMPLE_INTERVAL : sampleInterval;
        mRunnable = new Runnable() {
            @Override
            public void run() {
                doSample();
                if (mShouldSample.get()) {
                    sLoopThread.getHandler().postDelayed(mRunnable, mSampleInterval);
                }
            }
        };
    }

    public void setSampleInterval(long sampleInterval) {
        // Values under 10 ms, including zero and negatives, fall back to 53.
        if (sampleInterval < 10) {
            mSampleInterval = DEFAULT_SAMPLE_INTERVAL;
        } else {
            mSampleInterval = sampleInterval;
        }
    }

    private static HandlerThreadWrapper sLoopThread =
            new HandlerThreadWrapper("loop");

    public void start() {
        if (mShouldSample.get()) {
            return;
        }

        mShouldSample.set(true);
        // Clearing any queued callback first keeps a single repost chain alive.
        sLoopThread.getHandler().removeCallbacks(mRunnable);
        sLoopThread.getHandler().post(mRunnable);
    }

    public void stop() {
        if (!mShouldSample.get()) {
            return;
        }
        // A run already in progress sees the cleared flag and does not repost.
        mShouldSample.set(false);
        sLoopThread.getHandler().removeCallbacks(mRunnable);
    }

    abstract void doSample();

    private static class HandlerThreadWrapper {
        private Handler handler = null;

        HandlerThreadWrapper(String threadName) {
            HandlerThread handlerThread = new HandlerThread("AnrChecker-" + threadName);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        public Handler getHandler() {
            return handler;
        }
    }

}
