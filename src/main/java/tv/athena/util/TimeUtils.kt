package tv.athena.util

import java.util.concurrent.TimeUnit

/**
 * Converter.instance turns minutes into milliseconds (the config refresh throttle: one minute).
 */
object TimeUtils {
    class Converter private constructor(private val unit: TimeUnit) {
        fun toMillis(amount: Long): Long = unit.toMillis(amount)

        companion object {
            @JvmStatic
            val instance = Converter(TimeUnit.MINUTES)
        }
    }
}
