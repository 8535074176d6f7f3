/*
 * Slaver end of the bridge. connect sends this receiver to the master under ARG_CONNECT_SLAVER,
 * then keeps the NotificationInterceptor. Each later CODE_SET_INTERCEPT message from the master is
 * applied to it through setIntercept. A bundle that lacks the boolean reads as false, which turns
 * interception off.
 */
package com.pelvoro.app.utils

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import app.core.Logger

/**
 * 从连接
 */
class SimpleBridgeSlaver(handler: Handler) : ResultReceiver(handler) {
    companion object {
        const val CODE_SET_INTERCEPT = 1

        /**
         * 参数：[Boolean]
         */
        const val ARG_SET_INTERCEPT = "arg_set_intercept";

        /**
         * 参数：[SimpleBridgeMaster]
         */
        const val ARG_CONNECT_MASTER = "arg_connect_master";
    }

    private var service: NotificationInterceptor? = null;

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        Logger.debug(NotificationInterceptor.TAG, "onReceiveResult()， $resultCode, $resultData");

        resultData ?: return;

        when (resultCode) {
            CODE_SET_INTERCEPT -> {
                val value = resultData.getBoolean(ARG_SET_INTERCEPT, false);
                // connect must have stored service first; otherwise the non-null assertion throws.
                this.service!!.setIntercept(value);
            }
        }
    }

    fun connect(master: ResultReceiver?,
                service: NotificationInterceptor) {
        Logger.debug(NotificationInterceptor.TAG, "connect()， $master, $this");

        val bundle = Bundle().apply {
            putParcelable(SimpleBridgeMaster.ARG_CONNECT_SLAVER, this@SimpleBridgeSlaver);
        }
        // With a null master nothing is sent, but the service is still stored.
        master?.send(SimpleBridgeMaster.CODE_CONNECT_SLAVER, bundle);

        this.service = service;
    }
}
