/*
 * Lazily creates one process-wide private preferences store named "CommonPref" using
 * double-checked locking, and reports any stored string longer than 300 characters to an optional
 * monitor after the write.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import tv.athena.util.AppContext

/**
 *
 * SharedPreferences的公共读取和存储类，在context init后，调用 getInstance
 * ps. 该类默认是 MODE_PRIVATE 模式
 *
 */
class CommonPref private constructor(preferences: SharedPreferences) : YSharedPref(preferences) {

    companion object {
        @Volatile
        private var sInst: CommonPref? = null
        /**
         *
         * 获取单例，首次调用时创建
         *
         */
        @JvmStatic
        fun getInstance(): CommonPref? {
            if (sInst == null) {
                synchronized(CommonPref::class.java) {
                    if (sInst == null) {
                        // AppContext must be initialised before the first call; the inner null
                        // check stops two threads that both passed the outer check from each
                        // creating an instance.
                        sInst = CommonPref(AppContext.getContext().getSharedPreferences("CommonPref", Context.MODE_PRIVATE))
                    }
                }
            }
            return sInst
        }
    }

    private var monitor: IPrefMonitor? = null

    /**
     * 设置监听
     */
    fun setCommonPrefMonitor(monitor: IPrefMonitor) {
        this.monitor = monitor
    }

    override fun putString(key: String, value: String) {
        super.putString(key, value)
        monitor?.run {
            if (value.length > 300) {
                this.onValueTooLong(key, value, "CommonPref")
            }
        }
    }

}
