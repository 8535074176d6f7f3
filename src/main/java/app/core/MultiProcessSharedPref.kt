/*
 * Adapts one MMKV store, opened in multi-process mode, to Android's SharedPreferences and
 * SharedPreferences.Editor interfaces so callers can read and write through a single object.
 * Callers get the shared instance from getInstance and must call init with a Context before
 * anything else, because every read, write, listener and commit or apply call forwards straight to
 * the lateinit preferences field. The Editor-style methods return whatever MMKV returns rather
 * than this object.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.tencent.mmkv.MMKV

class MultiProcessPref : SharedPreferences, SharedPreferences.Editor {

    /**
     * Assigned only in init; touching it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var preferences: MMKV

    companion object {

        /**
         * The suppression covers the static holder field; this class keeps no Context field of its
         * own.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: MultiProcessPref? = null

        val TAG = MultiProcessPref::class.java.simpleName

        /**
         * Identifies the store that all keys go to; changing it points the app at a different
         * store and leaves existing values behind.
         */
        private const val DEFAULT_ID = "quaredex_mmkv_id"

        // Double-checked locking so only one instance is created across threads
        fun getInstance(): MultiProcessPref {
            // @Volatile makes the instance written inside the lock visible to the unlocked first
            // read on other threads.
            return instance ?: synchronized(MultiProcessPref::class.java) {
                instance ?: MultiProcessPref().also { instance = it }
            }
        }
    }

    /**
     * MMKV.initialize must run before mmkvWithID. MULTI_PROCESS_MODE lets the app's processes
     * share the same data. A second call reassigns the field.
     */
    fun init(context: Context) {
        MMKV.initialize(context)
        preferences = MMKV.mmkvWithID(DEFAULT_ID, MMKV.MULTI_PROCESS_MODE)
    }

    override fun contains(key: String?): Boolean {
        return preferences.contains(key)
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return preferences.getInt(key, defValue)
    }

    override fun getAll(): MutableMap<String, *> {
        return preferences.all
    }

    /**
     * Hands back MMKV's own editor, not this object, so edits made through it skip this class's
     * Editor overrides.
     */
    override fun edit(): SharedPreferences.Editor {
        return preferences.edit()
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return preferences.getLong(key, defValue)
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return preferences.getFloat(key, defValue)
    }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        return preferences.getStringSet(key, defValues)
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun getString(key: String?, defValue: String?): String? {
        return preferences.getString(key, defValue)
    }

    /**
     * Each Editor method returns MMKV's result rather than this, so chained calls continue on
     * MMKV's editor.
     */
    override fun clear(): SharedPreferences.Editor {

        return preferences.clear()
    }

    override fun putLong(key: String?, value: Long): SharedPreferences.Editor {

        return preferences.putLong(key, value)
    }

    override fun putInt(key: String?, value: Int): SharedPreferences.Editor {

        return preferences.putInt(key, value)
    }

    override fun remove(key: String?): SharedPreferences.Editor {

        return preferences.remove(key)
    }

    override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {

        return preferences.putBoolean(key, value)
    }

    override fun putStringSet(key: String?, values: MutableSet<String>?): SharedPreferences.Editor {
        return preferences.putStringSet(key, values)
    }

    /**
     * Returns MMKV's commit result unchanged. apply below likewise forwards without extra work.
     */
    override fun commit(): Boolean {

        return preferences.commit()
    }

    override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
        return preferences.putFloat(key, value)
    }

    override fun apply() {
        preferences.apply()
    }

    override fun putString(key: String?, value: String?): SharedPreferences.Editor {
        return preferences.putString(key, value)
    }
}
