/*
 * Gives one shared object that stores and reads scalar values in a single preference file from any
 * process of the app. In the main process it uses the file directly through
 * Context.getSharedPreferences. In any other process it goes through SharedPreferenceProxy, which
 * forwards each read and write to a content provider. put and get pick the type-specific call from
 * the runtime type of the value or default. getInstance builds the instance lazily under a lock.
 */
package com.pelvoro.app.preference

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import app.core.Logger
import com.pelvoro.app.utils.CommonUtils

/**
 * 已弃用，请使用 MultiProcessSharedPref 代替
 */
@Deprecated("do not use this", ReplaceWith("", "MultiProcessSharedPref"))
class SharedPreferencesUtils private constructor(context: Context) {

    /**
     * Kept so every put and get can test the current process, which means the backend is chosen
     * per call rather than once.
     */
    private val context: Context
    private var sharedPreference: SharedPreferences
    private var sharedPreferenceProxy: SharedPreferenceProxy

    init {
        this.context = context
        Logger.debug(
            TAG,
            "  SharedPreferencesUtils init packageName = " + context.packageName + " CurrentProcessName = " + CommonUtils.getProcessName2(
                context
            )
        )
        this.sharedPreference = context.getSharedPreferences(
            DEFAULT_SAVE_FILE_NAME,
            Context.MODE_PRIVATE
        )
        this.sharedPreferenceProxy =
            SharedPreferenceProxy(context, DEFAULT_SAVE_FILE_NAME)
    }


    /**
     * Values of any other type are stored as their toString() text, so they can only be read back
     * by get with a String default.
     */
    fun put(key: String, `object`: Any) {

        val isMainProcess = CommonUtils.isMainProcess(context)
        Logger.debug(TAG, " put method isMainProcess = " + isMainProcess + ", key = " + key + ",  value = " + `object`)
        val sharedPreferences: SharedPreferences = if (isMainProcess) {
            sharedPreference
        } else {
            sharedPreferenceProxy
        }
        val editor = sharedPreferences.edit()
        if (`object` is String) {
            editor.putString(key, `object`)
        } else if (`object` is Int) {
            editor.putInt(key, `object`)
        } else if (`object` is Boolean) {
            editor.putBoolean(key, `object`)
        } else if (`object` is Float) {
            editor.putFloat(key, `object`)
        } else if (`object` is Long) {
            editor.putLong(key, `object`)
        } else {
            editor.putString(key, `object`.toString())
        }
        // The proxy has already written each put and its apply throws, so only the local file's
        // editor is applied; apply writes to disk asynchronously.
        if (sharedPreferences !is SharedPreferenceProxy) {
            editor.apply()
        }
    }

    /**
     * The default's runtime type picks the getter: get("count", 0) calls getInt and returns an
     * Int, while a default of another type, such as a Double, returns null without reading.
     */
    fun get(key: String, defaultObject: Any): Any? {
        val isMainProcess = CommonUtils.isMainProcess(context)
        Logger.debug(
            TAG,
            " get method isMainProcess = " + isMainProcess + ", key = " + key + ",  defaultObject = " + defaultObject
        )
        val sharedPreferences: SharedPreferences = if (isMainProcess) {
            sharedPreference
        } else {
            sharedPreferenceProxy
        }
        if (defaultObject is String) {
            return sharedPreferences.getString(key, defaultObject)
        } else if (defaultObject is Int) {
            return sharedPreferences.getInt(key, defaultObject)
        } else if (defaultObject is Boolean) {
            return sharedPreferences.getBoolean(key, defaultObject)
        } else if (defaultObject is Float) {
            return sharedPreferences.getFloat(key, defaultObject)
        } else if (defaultObject is Long) {
            return sharedPreferences.getLong(key, defaultObject)
        }
        return null
    }

    companion object {
        /**
         * Both backends name this same file, so main and other processes address the same stored
         * values.
         */
        private const val DEFAULT_SAVE_FILE_NAME = "mosfun_sharedPref_file"
        val TAG = SharedPreferencesUtils::class.java.simpleName

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: SharedPreferencesUtils? = null

        fun getInstance(context: Context): SharedPreferencesUtils {
            // The volatile read skips the lock once the instance exists, and the second check
            // inside the lock stops two threads from each creating one; the first caller's context
            // is the one kept.
            return INSTANCE ?: synchronized(SharedPreferencesUtils::class.java) {
                INSTANCE ?: SharedPreferencesUtils(
                    context
                ).also { INSTANCE = it }
            }
        }
    }
}
