/*
 * Master end of a ResultReceiver pair. A slaver registers by sending CODE_CONNECT_SLAVER with
 * itself as a parcelable, and the master keeps it as bridge. setNotificationIntercept then
 * forwards the flag to that slaver under CODE_SET_INTERCEPT. CODE_DISCONNECT_SLAVER clears bridge,
 * and while bridge is null, sends are dropped without error.
 */
package com.pelvoro.app.utils

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import app.core.Logger

class SimpleBridgeMaster(handler: Handler) : ResultReceiver(handler) {
    companion object {
        const val CODE_CONNECT_SLAVER = 1;
        const val CODE_DISCONNECT_SLAVER = 2;

        /**
         * 参数：[SimpleBridgeSlaver]
         */
        const val ARG_CONNECT_SLAVER = "arg_connect_slaver";
    }

    private var bridge: ResultReceiver? = null;

    fun isConnected(): Boolean = bridge != null;

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        Logger.debug(NotificationBridge.TAG, "onReceiveResult()， $resultCode, $resultData");

        // A null bundle is ignored even for the disconnect code, so a disconnect must carry a
        // bundle.
        resultData ?: return;

        when (resultCode) {
            CODE_CONNECT_SLAVER -> {
                // The class loader is set before getParcelable so the bundle can rebuild the
                // slaver's receiver type.
                resultData.classLoader = SimpleBridgeSlaver::class.java.classLoader;
                this.bridge = resultData.getParcelable(ARG_CONNECT_SLAVER);
            }
            CODE_DISCONNECT_SLAVER -> this.bridge = null;
        }
    }

    fun setNotificationIntercept(intercept: Boolean) {
        Logger.debug(NotificationBridge.TAG, "setNotificationIntercept()，" + " $intercept");

        val bundle = Bundle().apply {
            putBoolean(SimpleBridgeSlaver.ARG_SET_INTERCEPT, intercept);
        }
        this.bridge?.send(SimpleBridgeSlaver.CODE_SET_INTERCEPT, bundle);
    }
}
