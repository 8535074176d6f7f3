/*
 * A thin static front for KLog. info, debug, verbose and warn expand printf-style arguments here
 * before logging. error and logException pass the raw message and arguments to KLog.error, and
 * logException also passes a throwable.
 */
package app.core;

import tv.athena.klog.api.KLog;

public class Logger {
    private static final boolean ENABLED = true;

    public static void info(String tag, String message, Object... args) {
        KLog.info(tag, format(message, args));
    }

    public static void debug(String tag, String message, Object... args) {
        KLog.debug(tag, format(message, args));
    }

    public static void verbose(String tag, String message, Object... args) {
        KLog.verbose(tag, format(message, args));
    }


    public static void warn(String tag, String message, Object... args) {
        KLog.warn(tag, format(message, args));
    }

    public static void error(String tag, String message, Object... args) {
        KLog.error(tag, message, null, args);
    }

    public static void logException(String tag, String message, Throwable throwable, Object... args) {
        KLog.error(tag, message, throwable, args);
    }

    /**
     * With no arguments the message is returned as it is, so a "%" inside it is not parsed. If
     * formatting throws, for example "%d" with a String argument, the stack trace is printed and
     * the unformatted message is used.
     */
    private static String format(String message, Object... args) {
        try {
            return (args == null || args.length == 0) ? message : String.format(message, args);
        } catch (Exception e) {
            e.printStackTrace();
            return message;
        }
    }
}
