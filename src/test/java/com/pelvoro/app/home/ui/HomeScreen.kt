package com.pelvoro.app.home.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.autotap.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Test helpers for the home screen: installed games and what the list shows. */
object HomeScreen {

    /** Installs a package with a launcher activity, as a game on the device. */
    fun installGame(pkg: String, label: String) {
        val context = RuntimeEnvironment.getApplication()
        val pm = shadowOf(context.packageManager)
        val info = PackageInfo()
        info.packageName = pkg
        info.applicationInfo = ApplicationInfo().apply {
            packageName = pkg
            nonLocalizedLabel = label
        }
        pm.installPackage(info)
        val component = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /** Runs the main looper until the condition holds or 10 s pass. */
    /** From the home list, taps Clash of Clans and opens the detail screen it asks for. */
    fun openDetail(): FragmentActivity {
        val home = Robolectric.buildActivity(GameListActivity::class.java).setup().get()
        var list: RecyclerView? = null
        assertTrue(waitFor {
            list = home.findViewById(R.id.fragment_game_lis_rv)
            (list?.adapter?.itemCount ?: 0) > 1
        })
        rowTexts(list!!)
        list!!.getChildAt(1).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(GameDetailActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(GameDetailActivity::class.java, intent).setup().get()
    }

    fun waitFor(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The texts of the home list's rows, laid out, in order. */
    fun rowTexts(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" ") }
    }

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
