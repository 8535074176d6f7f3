package tv.athena.klog.api

import android.util.Log
import app.core.formatCompat

/**
 * The app's one logger. Until an ILog is set (MainApplication sets LogImpl) lines go to the console.
 */
object KLog {
    @Volatile
    private var logImpl: ILog? = null

    @JvmStatic
    fun init(log: ILog) {
        logImpl = log
    }

    @JvmStatic
    fun verbose(tag: String, format: String, vararg args: Any?) {
        logImpl?.v(tag, format, *args) ?: Log.v(tag, formatCompat(format, *args))
    }

    @JvmStatic
    fun debug(tag: String, format: String, vararg args: Any?) {
        logImpl?.d(tag, format, *args) ?: Log.d(tag, formatCompat(format, *args))
    }

    @JvmStatic
    fun info(tag: String, format: String, vararg args: Any?) {
        logImpl?.i(tag, format, *args) ?: Log.i(tag, formatCompat(format, *args))
    }

    @JvmStatic
    fun info(tag: String, message: () -> Any?) {
        logImpl?.i(tag, message) ?: Log.i(tag, message().toString())
    }

    @JvmStatic
    fun warn(tag: String, format: String, vararg args: Any?) {
        logImpl?.w(tag, format, *args) ?: Log.w(tag, formatCompat(format, *args))
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, format: String, error: Throwable? = null, vararg args: Any?) {
        logImpl?.e(tag, format, error, *args) ?: Log.e(tag, formatCompat(format, *args), error)
    }

    @JvmStatic
    fun error(tag: String, message: () -> Any?, error: Throwable?) {
        logImpl?.e(tag, message, error) ?: Log.e(tag, message().toString(), error)
    }

    @JvmStatic
    fun d(tag: String, format: String, vararg args: Any?) = debug(tag, format, *args)

    @JvmStatic
    fun i(tag: String, format: String, vararg args: Any?) = info(tag, format, *args)

    @JvmStatic
    fun log(tag: String, format: String, vararg args: Any?) = info(tag, format, *args)

    @JvmStatic
    fun w(tag: String, format: String, vararg args: Any?) = warn(tag, format, *args)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, format: String, error: Throwable? = null, vararg args: Any?) = error(tag, format, error, *args)

    @JvmStatic
    fun e(tag: String, message: () -> Any?, error: Throwable?) = error(tag, message, error)
}
