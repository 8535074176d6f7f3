package com.pelvoro.shell

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.core.ActivityStateHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.util.Random

/** The script's screen API on frames drawn from an activity made here, and the template graph. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenScriptTest {
    private lateinit var activity: Activity
    private lateinit var marker: View
    private lateinit var picture: ImageView
    private val pattern = noise(24, 16, 7)

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity).apply { setBackgroundColor(Color.WHITE) }
        marker = View(activity).apply { setBackgroundColor(0xFFE01020.toInt()) }
        root.addView(marker, FrameLayout.LayoutParams(20, 10, Gravity.TOP or Gravity.START).apply { leftMargin = 40; topMargin = 30 })
        picture = ImageView(activity).apply { setImageBitmap(pattern); scaleType = ImageView.ScaleType.FIT_XY }
        root.addView(picture, FrameLayout.LayoutParams(24, 16, Gravity.TOP or Gravity.START).apply { leftMargin = 100; topMargin = 80 })
        activity.setContentView(root)
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        activity.window.decorView.let { it.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)); it.layout(0, 0, 320, 400) }
        ActivityStateHelper.onActivityCreate(activity)
        ShellBridge.lock()
    }

    @After
    fun tearDown() {
        ShellBridge.unlock()
        ActivityStateHelper.onActivityDestroy(activity)
    }

    private fun inWindow(view: View): IntArray = IntArray(2).also { view.getLocationInWindow(it) }

    @Test
    fun knownColourIsFoundAtItsPlace() {
        val (x, y) = inWindow(marker).let { it[0] to it[1] }
        val found = ShellBridge.findColor(0, 0, 300, 300, "0|0|0xE01020-0x10", 0, 0, 0, 0)!!
        assertEquals(x, found.x)
        assertEquals(y, found.y)
        // the pixel reads back as 0xAARRGGBB
        assertEquals(0xFFE01020.toInt(), ShellBridge.getPixelAt(x + 5, y + 5))
        // a sub-point 19 px to the right is still red, 20 px is not
        assertEquals(x, ShellBridge.findColor(0, 0, 300, 300, "0|0|0xE01020-0x10,19|0|0xE01020-0x10", 0, 0, 0, 0)!!.x)
        assertEquals(-1, ShellBridge.findColor(0, 0, 300, 300, "0|0|0xE01020-0x10,20|0|0xE01020-0x10", 0, 0, 0, 0)!!.x)
        assertEquals(20 * 10, ShellBridge.findAllColorInRegion(0xE01020, 0, 0, 0, 300, 300)!!.size)
    }

    @Test
    fun colourOffsetDegreeAndRegionRules() {
        // left of the picture: 0xE01020 against 0xF01838: offset 0x20 admits channel gaps of 0x10, 0x08 and 0x18; 0x10 does not
        assertNotNull(ShellBridge.findColorInRegion(0xF01838, 0x20, 0, 0, 95, 300))
        assertNull(ShellBridge.findColorInRegion(0xF01838, 0x10, 0, 0, 95, 300))
        // without an offset the degree is the tolerance; a fourth field overrides it
        assertTrue(ShellBridge.findColor(0, 0, 95, 300, "0|0|0xF01838", 0x20, 0, 0, 0)!!.x >= 0)
        assertEquals(-1, ShellBridge.findColor(0, 0, 95, 300, "0|0|0xF01838|8", 0x20, 0, 0, 0)!!.x)
        // regions: past the frame's edge, a bad origin
        assertNull(ShellBridge.findAllColorInRegion(0xE01020, 0x10, 300, 0, 100, 10))
        assertEquals(-1, ShellBridge.findColor(-1, 0, 10, 10, "0|0|0xE01020", 0x10, 0, 0, 0)!!.x)
        assertEquals(-1, ShellBridge.findColor(0, 0, 1000, 10, "0|0|0xE01020", 0x10, 0, 0, 0)!!.x)
    }

    @Test
    fun templateFoundInTheFrameAndNotInAnother() {
        val png = ByteArrayOutputStream().also { pattern.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val at = inWindow(picture)
        val found = ShellBridge.findImageInRegion(png, png.size, 0, 0, 300, 300, 0.9f)!!
        assertEquals(Rect(at[0], at[1], at[0] + 24, at[1] + 16), found.rect)
        assertNull(ShellBridge.findImageInRegion(png, png.size, 0, 0, 90, 300, 0.9f))

        // the state graph: from the root, the pattern on screen leads to the target node
        val frame = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        android.graphics.Canvas(frame).drawBitmap(pattern, 200f, 150f, null)
        val other = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        android.graphics.Canvas(other).drawBitmap(noise(24, 16, 99), 200f, 150f, null)
        val target = LNode("target")
        var seen: Rect? = null
        val root = LNode("root").way(object : TemplateRoute(TemplatePattern(pattern, PointF(320f, 400f)), target) {
            override fun action(rect: Rect): Boolean { seen = rect; return true }
        })
        val graph = LGraphic(root = root)
        assertFalse(graph.runOn(other))
        assertTrue(graph.runOn(frame))
        assertEquals(Rect(200, 150, 224, 166), seen)
        // the target has no ways: the walk ends there
        assertTrue(graph.runOn(other))
    }

    private fun noise(w: Int, h: Int, seed: Long): Bitmap {
        val random = Random(seed)
        val pixels = IntArray(w * h) { 0xFF000000.toInt() or random.nextInt(0xFFFFFF) }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }
}
