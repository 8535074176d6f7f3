package app.core

import io.reactivex.Scheduler

/**
 * The main-thread scheduler under the names its callers use.
 */
object UiSchedulers {
    @JvmStatic
    fun main(): Scheduler = AndroidSchedulers.mainThread()

    @JvmStatic
    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
}
