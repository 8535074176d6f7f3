package tv.athena.util

import android.os.Looper
import app.core.FrameworkTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.athena.util.taskexecutor.CoroutinesTask

@RunWith(RobolectricTestRunner::class)
class CoroutinesTaskTest {
    @Test
    fun workRunsInTheBackgroundAndItsResultOrErrorOnTheMainThread() {
        var workThread: Thread? = null
        var answerThread: Thread? = null
        var answer: Int? = null
        CoroutinesTask {
            workThread = Thread.currentThread()
            6 * 7
        }.onResponse {
            answerThread = Thread.currentThread()
            answer = it
        }.run()
        FrameworkTestSupport.waitFor { answer != null }
        assertEquals(42, answer)
        assertNotSame(Looper.getMainLooper().thread, workThread)
        assertSame(Looper.getMainLooper().thread, answerThread)

        var error: Throwable? = null
        CoroutinesTask<Int> { throw IllegalStateException("no cache") }.onError { error = it }.run()
        FrameworkTestSupport.waitFor { error != null }
        assertEquals("no cache", error!!.message)
    }
}
