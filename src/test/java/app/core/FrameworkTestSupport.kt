package app.core

import android.app.Application
import android.os.Looper
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import tv.athena.http.api.IHttpService
import tv.athena.klog.api.KLog

/**
 * What MainApplication starts for the framework, plus waiting while the main looper runs.
 */
object FrameworkTestSupport {
    fun start(): Application {
        val app = RuntimeEnvironment.getApplication()
        // a device up for a while (the config refresh is throttled to once a minute of uptime)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        BasicConfig.getInstance().init(app)
        StandInServer.start()
        KLog.init(LogImpl())
        Axis.getService(IHttpService::class.java)!!.config().apply()
        return app
    }

    fun server(): StandInServer = StandInServer.start()

    /** Runs the main looper, its clock going with the real one, until the condition holds. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }
}
