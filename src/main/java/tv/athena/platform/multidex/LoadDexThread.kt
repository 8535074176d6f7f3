/*
 * Runs its own looper thread that starts an activity in a new task and hands it a Messenger tied
 * to this thread's handler. When any message comes back, the handler wakes one thread waiting on
 * loadDexLock and stores true in CommonPref under the current process name. The looper keeps the
 * thread alive until exit() quits it, and exit() needs run() to have set mLooper first, or the
 * lateinit read throws.
 */
package tv.athena.platform.multidex

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.Process
import android.util.Log
import app.core.CommonPref
import tv.athena.util.ProcessUtil

class LoadDexThread(
    private var baseContext: Context?,
    private var activityClass: Class<*>,
    private var loadDexLock: Any
) : Thread() {
    private lateinit var mHandler: Handler
    private lateinit var mLooper: Looper


    override fun run() {
        Looper.prepare()
        mLooper = Looper.myLooper()
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                synchronized(loadDexLock) {
                    (loadDexLock as java.lang.Object).notify()
                    CommonPref.getInstance()?.putBoolean(
                        ProcessUtil.getCurrentProcessName(baseContext!!),
                        true
                    )
                }
            }
        }
        val messenger = Messenger(mHandler)
        val intent = Intent()
        intent.component = ComponentName(baseContext?.packageName, activityClass.name)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(LoadDexKeys.messenger.key(), messenger)
        Log.e("LoadDexThread", "----------LoadDexThread start in process ${Process.myPid()}----------")
        baseContext?.startActivity(intent)
        // Blocks here handling replies until exit() quits the looper.
        Looper.loop()
    }

    fun exit() {
        mLooper.quit()
    }
}
