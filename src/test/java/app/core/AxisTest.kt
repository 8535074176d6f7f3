package app.core

import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.athena.http.api.IHttpService
import tv.athena.klog.api.ILogService

@RunWith(RobolectricTestRunner::class)
class AxisTest {
    @Test
    fun aServiceIsBuiltOnceAndAnInterfaceWithoutBinderGivesNull() {
        FrameworkTestSupport.start()
        assertSame(Axis.getService(IHttpService::class.java), Axis.getService(IHttpService::class.java))
        assertSame(Axis.getService(ILogService::class.java), Axis.getService(ILogService::class.java))
        assertNull(Axis.getService(Runnable::class.java))
    }
}
