/*
 * Owns three overlays built from one Activity and exposes them as a process-wide singleton. show()
 * displays all three, and destroy() tears them down and clears the singleton so the next
 * getInstance builds a new manager.
 */
package app.core

import android.app.Activity
import com.pelvoro.ui.floatingball.BallFloating

class FloatingManager(context: Activity) {

    private val hudFloating: Overlay = HudOverlay(context)
    private val coordinateFloating: Overlay = TouchIndicator(context)
    /**
     * The ball overlay is given the touch-indicator overlay, so that overlay must be built first;
     * property initialisers run top to bottom.
     */
    private val ballFloating: Overlay = BallFloating(context, coordinateFloating)

    fun show() {
        ballFloating.show()
        coordinateFloating.show()
        hudFloating.show()
    }

    fun destroy() {
        ballFloating?.let {
            it.destroy()
        }
        coordinateFloating?.let {
            it.destroy()
        }
        hudFloating?.let {
            it.destroy()
        }
        // Clearing the instance lets the next getInstance call create a new manager from the
        // Activity passed to that call.
        instance = null
    }

    companion object {

        @Volatile
        private var instance: FloatingManager? = null

        private val tag = FloatingManager::class.java.simpleName

        /**
         * The context is used only by the first call; later calls, until destroy(), return the
         * existing instance and ignore their argument.
         */
        fun getInstance(context : Activity):FloatingManager {
            return instance ?: synchronized(FloatingManager::class.java) {
                instance ?: FloatingManager(context).also { instance = it }
            }
        }
    }


}
