/*
 * Adapts a NoArgAction to ShakeDetector.ShakeListener, invoking the action on each onShake
 * callback.
 */
package com.duowan.baseui.detector

import app.core.NoArgAction
import app.core.ShakeDetector

internal class InvokeCallback(private val invoker: NoArgAction) : ShakeDetector.ShakeListener {
    override fun onShake() {
        invoker.invoke()
    }

}
