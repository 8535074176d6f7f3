/*
 * Runs a subclass's onJobStarted repeatedly on its own thread, aiming for one run every period
 * milliseconds. pauseTask and resumeTask gate the loop through a lock that the loop waits on.
 * destroyTask ends the loop by clearing the running flag and interrupting the thread. A pause
 * takes effect only at the top of the next iteration.
 */
package app.core

import android.content.Context

abstract class IntervalTask(private val context: Context, private val period : Long, name: String) : Thread(name){

    companion object {
        private val tag = IntervalTask::class.java.simpleName
        private const val  minPeriod = 10L
    }

    @Volatile
    private var paused: Boolean = false

    @Volatile
    private var isStarted : Boolean = false

    @Volatile
    private var isRunning : Boolean = true

    private val lock = Object()

    private var startRefreshTime : Long = 0

    private var endRefreshTime : Long = 0

    override fun run() {
        while (isRunning) {
            try {
                synchronized(lock) {
                    // A loop rather than an if re-checks paused after each wakeup.
                    while (paused) {
                        lock.wait()
                    }
                }

                startRefreshTime = System.currentTimeMillis()
                onJobStarted()
                endRefreshTime = System.currentTimeMillis()
                // sleep for the rest of the period, but never less than minPeriod
                val effectPeriod = Math.max(period - (endRefreshTime - startRefreshTime), minPeriod)
                // With period 100 and a job taking 30 ms, the thread sleeps 70 ms; a job taking
                // 120 ms gives 10 ms.
                Logger.debug(tag, " Interval working thread sleep time is "
                        + effectPeriod + "  className =  " + this.javaClass.simpleName)
                Thread.sleep(effectPeriod)
            } catch (e : InterruptedException) {
                e.printStackTrace()
                // An interrupt from destroyTask during wait or sleep lands here and ends the
                // thread.
                break
            }
        }
    }

    override fun start() {
        if (this.isAlive) {
            return
        }
        super.start()
    }

    fun pauseTask() {
        paused = true
    }

    fun resumeTask() {
        if (!isRunning || this.isInterrupted) return

        paused = false
        synchronized(lock) {
            lock.notifyAll()
        }
    }

    protected abstract fun onJobStarted()

    open fun destroyTask() {
        stopRunning()
    }

    private fun stopRunning() {
        isRunning = false
        this.interrupt()
    }

}
