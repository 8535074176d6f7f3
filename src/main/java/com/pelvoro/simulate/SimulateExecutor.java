/*
 * Hands a simulated input source to the shared RxSchedulers executor, which then runs it.
 */
package com.pelvoro.simulate;

import app.core.RxSchedulers;

public class SimulateExecutor {
    private static final String TAG = "SimulateExecutor";

    public static void execute(final EventSimulate input) {
        RxSchedulers.getInstance().execute(input);
    }
}
