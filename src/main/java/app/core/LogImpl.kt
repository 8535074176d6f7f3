/*
 * Sends each log call to up to two sinks: Android's console log when the build is debuggable, and
 * LogWriter otherwise regardless of build type. For verbose, debug and info calls, LogWriter is
 * reached only if shouldLog accepts the level against LogConfig's configured level, while warn and
 * error calls are always written. The lambda overloads build the text by invoking the message
 * lambda, and the format overloads build it through formatCompat. The debug flag is read from
 * BasicConfig once, when the instance is created.
 */
package app.core

import android.util.Log
import tv.athena.klog.api.ILog
import tv.athena.klog.api.LogLevel
import tv.athena.klog.hide.writer.LogWriter

class LogImpl : ILog {

    /**
     * 用于处理判断是否是debug包，如果是debug模式
     * 将日志直接打印到控制台上
     */
    private var isDebug = BasicConfig.getInstance().isDebuggable

    /**
     * 配置是对级别的判断
     */
    private fun shouldLog(logLevel: Int): Boolean {
        // A level passes when the configured level is at or below it, so with a configured level
        // of DEBUG a VERBOSE call returns false and DEBUG and INFO calls return true. Any other
        // level value, including WARN and ERROR, falls through to true.
        return when (logLevel) {
            LogLevel.VERBOSE -> {
                LogConfig.instance.level() <= LogLevel.VERBOSE
            }
            LogLevel.DEBUG -> {
                LogConfig.instance.level() <= LogLevel.DEBUG
            }
            LogLevel.INFO -> {
                LogConfig.instance.level() <= LogLevel.INFO
            }
            else -> {
                // 其它都需要记录日志
                return true
            }
        }
    }

    /**
     * message：lambda
     */
    override fun v(tag: String, message: () -> Any?) {
        // Console output does not depend on shouldLog, so debug builds print every message even
        // when the configured level filters it from LogWriter.
        if (isDebug) {
            Log.v(tag, message().toString())
        }

        if (shouldLog(LogLevel.VERBOSE)) {
            // The lambda is invoked again here rather than reusing the console text, so in a
            // debuggable build that also passes shouldLog it runs twice.
            LogWriter.write(LogLevel.VERBOSE, tag, "", "", 0, Thread.currentThread().id, message().toString())
        }
    }

    /**
     * message：format String
     */
    override fun v(tag: String, format: String, vararg args: Any?) {
        if (isDebug) {
            Log.v(tag, formatCompat(format, *args))
        }

        if (shouldLog(LogLevel.VERBOSE)) {
            LogWriter.write(LogLevel.VERBOSE, tag, "", "", 0, Thread.currentThread().id,
                formatCompat(format, *args))
        }
    }

    /**
     * message：lambda
     */
    override fun i(tag: String, message: () -> Any?) {
        if (isDebug) {
            Log.i(tag, message().toString())
        }
        if (shouldLog(LogLevel.INFO)) {
            LogWriter.write(LogLevel.INFO, tag, "", "", 0, Thread.currentThread().id, message().toString())
        }
    }

    /**
     * message：format String
     */
    override fun i(tag: String, format: String, vararg args: Any?) {
        if (isDebug) {
            Log.i(tag, formatCompat(format, *args))
        }
        if (shouldLog(LogLevel.INFO)) {
            LogWriter.write(LogLevel.INFO, tag, "", "", 0, Thread.currentThread().id, formatCompat(format, *args))
        }
    }

    /**
     * message：lambda
     */
    override fun d(tag: String, message: () -> Any?) {
        if (isDebug) {
            Log.d(tag, message().toString())
        }
        if (shouldLog(LogLevel.DEBUG)) {
            LogWriter.write(LogLevel.DEBUG, tag, "", "", 0, Thread.currentThread().id, message().toString())
        }
    }

    /**
     * message：format String
     */
    override fun d(tag: String, format: String, vararg args: Any?) {
        if (isDebug) {
            Log.d(tag, formatCompat(format, *args))
        }
        if (shouldLog(LogLevel.DEBUG)) {
            LogWriter.write(LogLevel.DEBUG, tag, "", "", 0, Thread.currentThread().id, formatCompat(format, *args))
        }
    }

    /**
     * message：lambda
     */
    override fun w(tag: String, message: () -> Any?) {
        if (isDebug) {
            Log.w(tag, message().toString())
        }
        // Warnings skip shouldLog and are always handed to LogWriter, so the configured level
        // cannot suppress them.
        LogWriter.write(LogLevel.WARN, tag, "", "", 0, Thread.currentThread().id, message().toString())
    }

    /**
     * message：format String
     */
    override fun w(tag: String, format: String, vararg args: Any?) {
        if (isDebug) {
            Log.w(tag, formatCompat(format, *args))
        }
        LogWriter.write(LogLevel.WARN, tag, "", "", 0, Thread.currentThread().id, formatCompat(format, *args))
    }

    /**
     * message：lambda
     */
    override fun e(tag: String, message: () -> Any?, error: Throwable?) {
        if (isDebug) {
            Log.e(tag, when {
                // With an error, the stack trace from Log.getStackTraceString is appended after
                // the message, and the result ends with " \n".
                error != null ->
                    message().toString() + (" \nException occurs at " + Log.getStackTraceString(error) + " \n")

                else ->
                    message().toString()
            })
        }
        // This builds the same text as the console branch but invokes the lambda separately, so in
        // debug builds it runs twice.
        LogWriter.write(LogLevel.ERROR, tag, "", "", 0, Thread.currentThread().id, when {
            error != null ->
                message().toString() + (" \nException occurs at " + Log.getStackTraceString(error) + " \n")

            else ->
                message().toString()
        })
    }

    /**
     * message：format String
     */
    override fun e(tag: String, format: String, error: Throwable?, vararg args: Any?) {
        if (isDebug) {
            Log.e(tag, when {
                // Here the stack trace is joined onto the format string before formatCompat runs,
                // so the trace passes through formatting along with the template. No trailing "
                // \n" is added, unlike the lambda overload.
                error != null ->
                    formatCompat(format + (" \nException occurs at " + Log.getStackTraceString(error)), *args)

                else ->
                    formatCompat(format, *args)
            })
        }
        // Only the format string differs between the two branches, and formatCompat is applied
        // once to whichever one is chosen.
        LogWriter.write(LogLevel.ERROR, tag, "", "", 0, Thread.currentThread().id, formatCompat((when {
            error != null ->
                format + (" \nException occurs at " + Log.getStackTraceString(error))

            else ->
                format
        }), *args))
    }

}
