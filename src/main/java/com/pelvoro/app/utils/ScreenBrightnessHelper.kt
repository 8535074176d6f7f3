/*
 * Reads and writes the system screen brightness and its automatic mode through Settings.System,
 * using one shared instance. Every call catches exceptions and only logs them. Callers therefore
 * get a fallback value of 0 or false instead of an error when a setting cannot be read or written.
 */
package com.pelvoro.app.utils

import android.content.Context
import android.provider.Settings
import app.core.Logger

class ScreenBrightnessHelper {
    companion object {
        private val TAG = ScreenBrightnessHelper::class.java.simpleName
        private val SINGLE: ScreenBrightnessHelper = ScreenBrightnessHelper()
        fun getInstance(): ScreenBrightnessHelper {
            return ScreenBrightnessHelper.SINGLE
        }
    }
    
    fun getBrightness(context:Context): Int {
        // Stays 0 when the read throws, for example when the setting is absent, so a result of 0
        // cannot be told apart from a failed read.
        var b = 0
        try {
            b = Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e:Exception) {
            Logger.debug(TAG, "set screen brightness error, ${e.message}");
        }
        Logger.debug(TAG, "get screen brightness, brightness = ${b}");
        return b;
    }
    
    fun setBrightness(context:Context, brightness:Int) {
        // A write the system refuses throws inside the try and is only logged, and the method does
        // not report whether it succeeded.
        try {
            Settings.System.putInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (e:Exception) {
            Logger.debug(TAG, "set screen brightness error, ${e.message}");
        }
        Logger.debug(TAG, "set screen brightness, brightness = ${brightness}");
        // Observers of the brightness URI are notified even when putInt above threw, so they may
        // see a change that did not take place.
        val uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        context.contentResolver.notifyChange(uri, null);
    }
    
    fun enableBrightnessAutoMode(context:Context, auto:Boolean) {
        try {
            // true selects SCREEN_BRIGHTNESS_MODE_AUTOMATIC and false selects
            // SCREEN_BRIGHTNESS_MODE_MANUAL; the log line below recomputes the same choice.
            Settings.System.putInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                if (auto) Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC else Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (e:Exception) {
            Logger.debug(TAG, "set screen brightness mode error, ${e.message}");
        }
        Logger.debug(TAG, "set screen brightness mode, mode = ${if (auto) Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC else Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL}");
    }
    
    fun isBrightnessAutoMode(context:Context): Boolean {
        try {
            var mode = Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            Logger.debug(TAG, "get screen brightness mode, mode = ${mode}");
            // Any mode other than automatic, and any failed read caught below, yields false.
            return Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == mode;
        } catch (e:Exception) {
            Logger.debug(TAG, "get screen brightness mode error, ${e.message}");
        }
        return false;
    }
}
