/*
 * Extension helpers for Android activities and contexts that commit fragment transactions, restart
 * an activity or the whole app, read the installed package's version and build a class-name tag.
 * Each function acts only on its receiver and keeps no state between calls.
 */
package tv.athena.util.kotlin

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction

/**
 * Swaps out whatever fragment sits in the container frameId; commit() is asynchronous, so the swap
 * runs later on the main thread.
 */
fun FragmentActivity.replaceFragmentInActivity(fragment: Fragment, frameId: Int) {
    val transaction = supportFragmentManager.beginTransaction()
    transaction.replace(frameId, fragment)
    transaction.commit()
}

/**
 * Adds the fragment with no container view, so it can only be found again through its tag.
 */
fun FragmentActivity.addFragmentToActivity(fragment: Fragment, tag: String) {
    val transaction = supportFragmentManager.beginTransaction()
    transaction.add(fragment, tag)
    transaction.commit()
}

private inline fun FragmentManager.transact(action: (FragmentTransaction.() -> Unit)) {
    val transaction = beginTransaction()
    action(transaction)
    transaction.commit()
}

/**
 * Relaunches the same activity class with the current extras copied over; intentBuilder runs after
 * the copy, so it can override them before the old instance finishes.
 */
fun Activity.restart(intentBuilder: Intent.() -> Unit = {}) {
    val intent = Intent(this, javaClass)
    this.intent.extras?.let { intent.putExtras(it) }
    intent.apply(intentBuilder)
    startActivity(intent)
    finish()
}

@RequiresApi(23)
fun Activity.restartApplication() {
    // Registers the launch intent as an alarm 100 ms ahead, then kills the process; the alarm has
    // to be set before System.exit or nothing would relaunch the app.
    val intent = packageManager.getLaunchIntentForPackage(packageName)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    val restartIntent = PendingIntent.getActivity(this, 666, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    val manager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
    manager.setExact(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent)
    finish()
    System.exit(0)
}

fun Context.getAppVersion(): String {
    try {
        val pm = applicationContext.packageManager
        val packageInfo = pm.getPackageInfo(applicationContext.packageName, 0)
        // If the package is not found, the stack trace is printed and an empty string is returned.
        packageInfo?.let { return packageInfo.versionName }
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return ""
}

fun Context.getAppVersionCode(): Int {
    try {
        val pm = applicationContext.packageManager
        val packageInfo = pm.getPackageInfo(applicationContext.packageName, 0)
        // Falls back to 0 when the package info is null or the lookup throws.
        return packageInfo?.let { packageInfo.versionCode } ?: 0
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return 0
}

/**
 * simpleName is null for anonymous classes, which then get "TAG".
 */
fun <T : Any> T.TAG(): String = this::class.simpleName ?: "TAG"
