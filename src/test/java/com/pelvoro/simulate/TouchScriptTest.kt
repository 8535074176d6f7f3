package com.pelvoro.simulate

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.core.ActivityStateHelper
import com.pelvoro.app.home.ui.HomeScreen
import com.quaredex.plugin.event.PluginMotionEvent
import com.quaredex.rxbus.RxBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/** The script's touches reach the activity's views and the touch indicator's events. */
@RunWith(RobolectricTestRunner::class)
class TouchScriptTest {
    private lateinit var activity: Activity
    private val touches = CopyOnWriteArrayList<MotionEvent>()
    private val indicated = CopyOnWriteArrayList<PluginMotionEvent>()
    private val subscription = RxBus.getDefault().toObservable(PluginMotionEvent::class.java).subscribe { indicated.add(it) }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val target = View(activity)
        target.setOnTouchListener { _, event -> touches.add(MotionEvent.obtain(event)); true }
        activity.setContentView(target, FrameLayout.LayoutParams(-1, -1))
        ActivityStateHelper.onActivityCreate(activity)
    }

    @After
    fun tearDown() {
        subscription.dispose()
        ActivityStateHelper.onActivityDestroy(activity)
    }

    @Test
    fun clickReachesTheViewAndTheIndicator() {
        SimulateBridge.click(60, 90)
        assertTrue(HomeScreen.waitFor { touches.size == 3 && indicated.size == 3 })
        assertEquals(listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP), touches.map { it.actionMasked })
        assertEquals(60f, indicated.last().event.rawX)
        assertEquals(90f, indicated.last().event.rawY)
    }

    @Test
    fun secondFingerKeepsItsPointerId() {
        SimulateBridge.down(0, 10, 10)
        SimulateBridge.down(1, 50, 50)
        SimulateBridge.up(1, 50, 50)
        SimulateBridge.up(0, 10, 10)
        assertTrue(HomeScreen.waitFor { touches.size == 4 })
        val second = touches[1]
        assertEquals(MotionEvent.ACTION_POINTER_DOWN, second.actionMasked)
        assertEquals(2, second.pointerCount)
        assertEquals(1, second.getPointerId(second.actionIndex))
        assertEquals(1, touches[2].getPointerId(touches[2].actionIndex))
        assertEquals(MotionEvent.ACTION_UP, touches[3].actionMasked)
        assertEquals(touches[0].downTime, touches[3].downTime)
    }
}
