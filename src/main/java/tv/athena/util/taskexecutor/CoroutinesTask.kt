/*
 * Wraps a function in a task that is configured by chained builder calls and then launched as a
 * coroutine. The function runs on runContext after an optional delay. Its result goes to
 * onResponse through a second launch on responseContext, and any Exception goes to onError on
 * errorContext. The callbacks and contexts are read only when the coroutine reaches them, so set
 * them before calling run or runDelay.
 */
package tv.athena.util.taskexecutor

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch

/**
 * [CoroutinesTask] can run simply or complicated task in thread which you want.
 */
class CoroutinesTask<T>(private val mHeavyFunction: (scope: CoroutineScope) -> T) {

    private var onError: ((error: Throwable?) -> Unit)? = null
    private var onResponse: ((response: T?) -> Unit)? = null

    /**
     * By default the work runs on CommonPool and both callbacks run on the UI context.
     */
    private var runContext: CoroutineContext = BG
    private var errorContext: CoroutineContext = UI
    private var responseContext: CoroutineContext = UI

    /**
     * run on thread.
     */
    fun runOn(contextType: CoroutineContext): CoroutinesTask<T> {
        this.runContext = contextType
        return this
    }

    /**
     * on error on thread.
     */
    fun errorOn(contextType: CoroutineContext): CoroutinesTask<T> {
        this.errorContext = contextType
        return this
    }

    /**
     * response on thread.
     */
    fun responseOn(contextType: CoroutineContext): CoroutinesTask<T> {
        this.responseContext = contextType
        return this
    }

    /**
     * on error to run on.
     */
    fun onError(onError: (error: Throwable?) -> Unit): CoroutinesTask<T> {
        this.onError = onError
        return this
    }

    /**
     * on response to run on.
     */
    fun onResponse(onResponse: (response: T?) -> Unit): CoroutinesTask<T> {
        this.onResponse = onResponse
        return this
    }

    /**
     * start run the task.
     */
    fun run(): CoroutinesJob? = runDelay(0)

    /**
     * start run the task after time of delay.
     */
    fun runDelay(time: Long): CoroutinesJob? {
        var job: Job? = null
        try {
            job = launch(runContext) {
                // When called from run, time is 0, so the work starts without waiting.
                delay(time)
                try {
                    val result = mHeavyFunction(this)
                    // If no response callback is set, the result is dropped.
                    onResponse?.run {
                        launch(responseContext) {
                            this@run.invoke(result)
                        }
                    }
                } catch (e: Exception) {
                    // If no error callback is set, the exception is rethrown inside a UI
                    // coroutine, so it surfaces there instead of being swallowed.
                    onError?.run {
                        launch(errorContext) {
                            this@run.invoke(e)
                        }
                    } ?: launch(UI) {
                        throw e
                    }
                }
            }
        } catch (throwable: Exception) {
            // This catch handles failures of the outer launch call itself; the local copy gives a
            // non-null value that the lambda can capture.
            val onError = this.onError
            if (onError == null || launch(errorContext) {
                        onError.invoke(throwable)
                    } == null) {
                launch(UI) {
                    throw throwable
                }
            }
        }

        // If the launch threw, job is still null here, and CoroutinesJob wraps that null.
        return CoroutinesJob(job)
    }

    companion object {
        /**
         * UI thread
         */
        @JvmField
        val UI: CoroutineContext = kotlinx.coroutines.experimental.android.UI
        /**
         * Background thread
         */
        @JvmField
        val BG: CoroutineContext = CommonPool
    }
}
