/*
 * Schedules a repeating broadcast alarm that triggers config refreshes, and schedules it again
 * whenever the refresh_interval_time config value changes. The first init on an instance waits one
 * second on a coroutine task, then sets the alarm and registers the key-change callback. Every
 * scheduling cancels the matching pending alarm before setting a new one.
 */
package tv.athena.config.manager.trigger

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.core.ConfigKeyChangedCallBack
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext
import tv.athena.util.TimeUtil
import tv.athena.util.taskexecutor.CoroutinesTask

@Suppress("UNUSED_VARIABLE")
internal class RefreshConfigTimer {

    /**
     * Request code for the PendingIntent, so cancel and setRepeating match the same pending
     * broadcast.
     */
    private val jobId = 11112222
    /**
     * Set before the async work starts, so later init calls on this instance do nothing.
     */
    private var hadInit = false

    fun init() {
        if (!hadInit) {
            hadInit = true
            asyncInit()
        }
    }

    @SuppressLint("CheckResult")
    private fun asyncInit() {
        CoroutinesTask {
            setRefreshConfigAlarm()
            registerConfigChangedEvent()
        }.runDelay(1000)
    }

    /**
     * 设置定时器
     */
    private fun setRefreshConfigAlarm() {
        // If there is no context, no alarm is set.
        AppContext.getContext()?.apply {
            setRepeatingAlarm(this)
        }
    }

    @Suppress("DEPRECATION")
    @SuppressLint("UnspecifiedImmutableFlag")
    private fun setRepeatingAlarm(applicationContext: Context) {
        KLog.info("AppConfig", "set repeating refresh config Alarm  ")
        val intent = Intent("action.com.duowan.config.refresh").setPackage(applicationContext.packageName)
        val pendingIntent = PendingIntent.getBroadcast(applicationContext, jobId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val alarmManager = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // interval is stored in seconds, the alarm needs milliseconds
        val updateTime: Long = AppConfig.getLong("refresh_interval_time", TimeUtil.Hours.toSeconds(6L)) * 1000L
        // Removes any alarm with the same request code and intent, so a changed interval replaces
        // the old one.
        alarmManager.cancel(pendingIntent)
        // The first trigger is the current time, so it fires at once and then every updateTime.
        // With the default 21600 s, that is 21,600,000 ms, or 6 hours. RTC does not wake a
        // sleeping device.
        alarmManager.setRepeating(
            AlarmManager.RTC,
            System.currentTimeMillis(),
            updateTime,
            pendingIntent
        )
    }

    /**
     * 注册
     *
     * 参数变化事件
     */
    private fun registerConfigChangedEvent() {
        KLog.info("AppConfig", "register Key %s Changed Event! ", "refresh_interval_time")
        AppConfig.registerKeyChanged("refresh_interval_time",

            object : ConfigKeyChangedCallBack {
                // The new value passed in is ignored, and setRefreshConfigAlarm reads the interval
                // from AppConfig again.
                override fun keyChanged(valuse: String) {
                    KLog.info("AppConfig", "Key %s Changed! ", "refresh_interval_time")
                    setRefreshConfigAlarm()
                }
            })
    }
}
