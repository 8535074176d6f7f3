/*
 * Keeps one lazily created DefaultSharedPref over the app's private SharedPreferences file, named
 * from the package name plus "_preferences". The no-argument accessors take their context from
 * BasicConfig, and creation uses double-checked locking on the class.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

/**
 * 代表默认实例化的 SharedPreferences
 */
class DefaultSharedPref private constructor(sp: SharedPreferences) : PreferenceStore(sp) {

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: DefaultSharedPref? = null

        fun getInstance(): DefaultSharedPref = instance()

        /**
         * Throws IllegalArgumentException while BasicConfig has no app context, so call it only
         * after that context is set.
         */
        fun instance(): DefaultSharedPref =
            if (BasicConfig.getInstance().appContext != null)
                getInstance(BasicConfig.getInstance().appContext)
            else
                throw IllegalArgumentException("get DefaultSharedPref, but context is null")

        fun getInstance(context: Context): DefaultSharedPref =
            instance ?: synchronized(DefaultSharedPref::class.java) {
                // A second null check inside the lock stops two threads that both saw null from
                // each building an instance.
                instance ?: {
                    val sp = context.getSharedPreferences(
                        getDefaultSharedPreferencesName(context),
                        Context.MODE_PRIVATE
                    )
                    DefaultSharedPref(sp).also { instance = it }
                }()
            }

        /**
         * 获得默认的SharedPreferences名字
         */
        private fun getDefaultSharedPreferencesName(context: Context): String =
            context.packageName + "_preferences"
    }
}
