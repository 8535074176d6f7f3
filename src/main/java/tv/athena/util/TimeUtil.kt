package tv.athena.util

import java.util.concurrent.TimeUnit

/**
 * Time amounts in hours turned into other units.
 */
object TimeUtil {
    object Hours {
        @JvmStatic
        fun toSeconds(hours: Long): Long = TimeUnit.HOURS.toSeconds(hours)
    }
}
