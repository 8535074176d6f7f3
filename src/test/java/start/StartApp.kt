package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelvoro.app.home.ui.GameListActivity
import com.pelvoro.app.home.ui.HomeScreen
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import standin.server.StandInServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`): starts the app under Robolectric with
 * the stand-in server running, opens the launcher activity, prints each visible view and writes
 * target/screen.png. -Dstart.installed=pkg:label,... names the games installed on the simulated device
 * (default Clash of Clans), -Dstart.seconds how long it runs before the screen is read. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    companion object {
        private lateinit var server: StandInServer

        /** Before the app is created, so that its start reaches the server. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer.start()
            // a device that has been up a while (the simulated clock starts near boot)
            ShadowSystemClock.advanceBy(Duration.ofMinutes(5))
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Test
    fun start() {
        run {
            // the games on the simulated device: "package:label,..."
            System.getProperty("start.installed", "com.supercell.clashofclans:Clash of Clans").split(",")
                .filter { it.contains(":") }
                .forEach { HomeScreen.installGame(it.substringBefore(":"), it.substringAfter(":")) }
            val activity = Robolectric.buildActivity(GameListActivity::class.java).setup().get()
            val end = System.currentTimeMillis() + (System.getProperty("start.seconds", "5").toLong() * 1000)
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(50)
            }
            val root = activity.window.decorView
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            println("Screen of ${activity.javaClass.name}:")
            print(root, 0)
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let {
                println("Dialog on top:")
                print(it, 1)
            }
            val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File("target/screen.png")
            FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture: ${png.absolutePath}")
            println("Stand-in server requests: ${server.requests}")
            println("Push server tokenIDs: ${server.push.devices.keys}, tags: ${server.push.tags}")
        }
    }

    private fun print(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) try { view.resources.getResourceEntryName(view.id) } catch (e: Exception) { "${view.id}" } else ""
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + view.javaClass.simpleName + (if (id.isNotEmpty()) " #$id" else "") + text)
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), depth + 1) }
    }
}
