/*
 * Implements SharedPreferences by forwarding typed reads and writes to a content provider through
 * ContentResolver.call. This lets a process reach a preference file it does not own. Every getter
 * and every EditorImpl setter packs the key, a value or default, and a type code into a Bundle.
 * Getters go through callGetBundleData with "get_method" and read "value" from the reply, while
 * setters go through callPutBundleData with "put_method". The file name given to the constructor
 * travels as the call's arg string. Only String, Int, Long, Float and Boolean are carried, and
 * every other member throws UnsupportedOperationException.
 */
package com.pelvoro.app.preference

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

// Value type codes sent as "extra_value_type": 1 String, 2 Int, 3 Long, 4 Float, 5 Boolean
class SharedPreferenceProxy(
    private val context: Context,
    private val prefFileName: String
) :
    SharedPreferences {
    /**
     * The default travels to the provider, and the method returns whatever the reply holds under
     * "value", or null when that key is absent.
     */
    override fun getString(key: String?, defValue: String?): String? {
        val bundle = Bundle().apply {
            putString("key", key)
            putString("default_value", defValue)
            putInt("extra_value_type", 1)
        }

        return callGetBundleData(bundle).getString("value")
    }

    /**
     * Sets are not carried over the call, so callers must keep to the five scalar types listed in
     * the type-code comment.
     */
    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String> {
        throw UnsupportedOperationException()
    }

    /**
     * If the reply has no "value" entry, Bundle.getInt returns 0 rather than defValue, so
     * honouring the default rests on the provider; the same holds for getLong (0L), getFloat (0f)
     * and getBoolean (false).
     */
    override fun getInt(key: String?, defValue: Int): Int {
        val bundle = Bundle().apply {
            putString("key", key)
            putInt("default_value", defValue)
            putInt("extra_value_type", 2)
        }

        return callGetBundleData(bundle).getInt("value")
    }

    override fun getLong(key: String?, defValue: Long): Long {
        val bundle = Bundle().apply {
            putString("key", key)
            putLong("default_value", defValue)
            putInt("extra_value_type", 3)
        }

        return callGetBundleData(bundle).getLong("value")
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        val bundle = Bundle().apply {
            putString("key", key)
            putFloat("default_value", defValue)
            putInt("extra_value_type", 4)
        }

        return callGetBundleData(bundle).getFloat("value")
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        val bundle = Bundle().apply {
            putString("key", key)
            putBoolean("default_value", defValue)
            putInt("extra_value_type", 5)
        }

        return callGetBundleData(bundle).getBoolean("value")
    }

    override fun getAll(): MutableMap<String, *> {
        throw UnsupportedOperationException()
    }

    /**
     * Each call returns a fresh EditorImpl with no pending state, because its put methods write
     * straight through to the provider.
     */
    override fun edit(): SharedPreferences.Editor {
        return EditorImpl()
    }

    override fun contains(key: String?): Boolean {
        throw UnsupportedOperationException()
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        throw UnsupportedOperationException()
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        throw UnsupportedOperationException()
    }

    /**
     * The call's result is ignored, so a write gives the caller no sign of whether the provider
     * stored it.
     */
    private fun callPutBundleData(data: Bundle) {
        context.contentResolver.call(
            URI,
            "put_method",
            prefFileName,
            data
        )
    }

    /**
     * The !! throws NullPointerException when the provider returns no Bundle, so each getter fails
     * rather than falling back to its default.
     */
    private fun callGetBundleData(data: Bundle): Bundle {
        return context.contentResolver.call(
            URI,
            "get_method",
            prefFileName,
            data
        )!!
    }

    /**
     * Unlike a normal editor, each put is sent at once as its own provider call, so there is no
     * batching or atomic group of changes; for example putInt("a", 3) immediately sends key "a",
     * value 3 and type code 2.
     */
    inner class EditorImpl : SharedPreferences.Editor {
        override fun putString(key: String?, value: String?): SharedPreferences.Editor {
            val data = Bundle().apply {
                putString("key", key)
                putString("value", value)
                putInt("extra_value_type", 1)
            }
            callPutBundleData(data)
            return this
        }

        override fun putStringSet(
            key: String?,
            values: MutableSet<String>?
        ): SharedPreferences.Editor {
            throw UnsupportedOperationException()
        }

        override fun putInt(key: String?, value: Int): SharedPreferences.Editor {
            val data = Bundle().apply {
                putString("key", key)
                putInt("value", value)
                putInt("extra_value_type", 2)
            }
            callPutBundleData(data)
            return this
        }

        override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
            val data = Bundle().apply {
                putString("key", key)
                putLong("value", value)
                putInt("extra_value_type", 3)
            }
            callPutBundleData(data)
            return this
        }

        override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
            val data = Bundle().apply {
                putString("key", key)
                putFloat("value", value)
                putInt("extra_value_type", 4)
            }
            callPutBundleData(data)
            return this
        }

        override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
            val data = Bundle().apply {
                putString("key", key)
                putBoolean("value", value)
                putInt("extra_value_type", 5)
            }
            callPutBundleData(data)
            return this
        }

        /**
         * Removal and clearing are not carried over the call, so keys written through this proxy
         * cannot be deleted through it.
         */
        override fun remove(key: String?): SharedPreferences.Editor {
            throw UnsupportedOperationException()
        }

        override fun clear(): SharedPreferences.Editor {
            throw UnsupportedOperationException()
        }

        override fun commit(): Boolean {
            throw UnsupportedOperationException()
        }

        /**
         * Because commit and apply both throw, code holding a plain SharedPreferences must check
         * for this proxy before finishing an edit, as SharedPreferencesUtils.put does.
         */
        override fun apply() {
            throw UnsupportedOperationException()
        }

    }
}
