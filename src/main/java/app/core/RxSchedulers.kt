package app.core

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The background threads: io for network and files, background for work that must run in order on one thread.
 */
object RxSchedulers {
    private val serial = Executors.newSingleThreadExecutor { Thread(it, "RxSchedulers-background").apply { isDaemon = true } }
    private val backgroundScheduler = Schedulers.from(serial)

    @JvmStatic
    fun io(): Scheduler = Schedulers.io()

    @JvmStatic
    fun background(): Scheduler = backgroundScheduler

    @JvmStatic
    fun getScheduler(): Scheduler = Schedulers.io()

    @JvmStatic
    fun getIoScheduler(): Executor = Executor { Schedulers.io().scheduleDirect(it) }

    /** Runs tasks one after another on the background thread. */
    @JvmStatic
    fun getInstance(): Executor = serial
}
