package tv.athena.klog.hide.writer

/**
 * LogWriter under the short name LogImpl calls: h.a = verbose, h.b = info, h.c = debug, h.d = warn,
 * h.e = error, each (tag, file, function, line, thread id, message).
 */
object a {
    @JvmField
    val h = Levels()

    class Levels {
        fun a(tag: String, file: String, func: String, line: Int, tid: Long, msg: String) =
            LogWriter.write(0, tag, file, func, line, tid, msg)

        fun b(tag: String, file: String, func: String, line: Int, tid: Long, msg: String) =
            LogWriter.write(2, tag, file, func, line, tid, msg)

        fun c(tag: String, file: String, func: String, line: Int, tid: Long, msg: String) =
            LogWriter.write(1, tag, file, func, line, tid, msg)

        fun d(tag: String, file: String, func: String, line: Int, tid: Long, msg: String) =
            LogWriter.write(3, tag, file, func, line, tid, msg)

        fun e(tag: String, file: String, func: String, line: Int, tid: Long, msg: String) =
            LogWriter.write(4, tag, file, func, line, tid, msg)
    }
}
