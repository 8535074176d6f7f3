/*
 * Lets callers of ContentProvider.call read and write SharedPreferences through a Bundle. arg
 * names the preferences file; extras carry the key, a type code from SharedPreferenceContract and
 * the value or default; the method string picks get or put. call first decodes value and default
 * by type code. A get then reads through getString or getData, which picks the getter from the
 * default's runtime type; a put hands the value to putAndApplyData, which picks the putter from
 * the value's runtime type.
 */
package com.pelvoro.app.preference

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

class SharedPreferenceContentProvider : BasePreferencesProvider() {
    override fun onCreate(): Boolean {
        return true
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // Without extras there is no key or type code, so the call answers null.
        extras ?: return null
        val sp = context.getSharedPreferences(arg, Context.MODE_PRIVATE)
        val bundle = Bundle()
        // An absent type code reads as 0, which matches no case below, leaving value and default
        // null.
        val valueType = extras.getInt(EXTRA_VALUE_TYPE_KEY)
        val key = extras.getString(EXTRA_KEY) ?: return null
        var defaultValue: Any? = null
        var value: Any? = null
        // Bundle's numeric and boolean getters return 0 or false for absent keys, so for
        // VALUE_TYPE_INT sent with no default, a get of a missing key answers 0.
        when (valueType) {
            VALUE_TYPE_STRING -> {
                value = extras.getString(EXTRA_VALUE)
                defaultValue = extras.getString(EXTRA_DEFAULT_VALUE)
            }
            VALUE_TYPE_INT -> {
                value = extras.getInt(EXTRA_VALUE)
                defaultValue = extras.getInt(EXTRA_DEFAULT_VALUE)
            }
            VALUE_TYPE_LONG -> {
                value = extras.getLong(EXTRA_VALUE)
                defaultValue = extras.getLong(EXTRA_DEFAULT_VALUE)
            }
            VALUE_TYPE_FLOAT -> {
                value = extras.getFloat(EXTRA_VALUE)
                defaultValue = extras.getFloat(EXTRA_DEFAULT_VALUE)
            }
            VALUE_TYPE_BOOLEAN -> {
                value = extras.getBoolean(EXTRA_VALUE)
                defaultValue = extras.getBoolean(EXTRA_DEFAULT_VALUE)
            }
        }
        var returnValue: Any? = null
        when (method) {
            METHOD_GET -> {
                // A string default may be null, which getData would not match, so strings go
                // straight to getString; a missing key with no default then returns null and the
                // bundle stays empty.
                returnValue = if (valueType == VALUE_TYPE_STRING) sp.getString(key, defaultValue as String?) else getData(sp, key, defaultValue)
            }
            METHOD_PUT -> {
                putAndApplyData(sp, key, value)
            }
        }
        // The result is returned under EXTRA_VALUE, typed by the same code the caller sent.
        // a put has no value to return
        if (returnValue != null) when (valueType) {
            VALUE_TYPE_STRING -> bundle.putString(
                EXTRA_VALUE,
                returnValue as String
            )
            VALUE_TYPE_INT -> bundle.putInt(EXTRA_VALUE,
                returnValue as Int
            )
            VALUE_TYPE_LONG -> bundle.putLong(EXTRA_VALUE,
                returnValue as Long
            )
            VALUE_TYPE_FLOAT -> bundle.putFloat(EXTRA_VALUE,
                returnValue as Float
            )
            VALUE_TYPE_BOOLEAN -> bundle.putBoolean(
                EXTRA_VALUE,
                returnValue as Boolean
            )
        }
        // An unknown method or a null result still gives an empty, non-null Bundle; only missing
        // extras or a missing key give null.
        return bundle
    }

    private fun putAndApplyData(preferences: SharedPreferences, key: String, `object`: Any?) {
        val edit = preferences.edit()
        when (`object`) {
            is String -> {
                edit.putString(key, `object`)
            }
            is Int -> {
                edit.putInt(key, `object`)
            }
            is Boolean -> {
                edit.putBoolean(key, `object`)
            }
            is Float -> {
                edit.putFloat(key, `object`)
            }
            is Long -> {
                edit.putLong(key, `object`)
            }
            else -> {
                // A null value, from an absent EXTRA_VALUE or an unknown type code, lands here and
                // is stored as the text "null".
                edit.putString(key, `object`.toString())
            }
        }
        // apply() writes to disk asynchronously, so the call returns before the change is
        // persisted.
        edit.apply()
    }

    /**
     * For example, a Long default of 0L selects getLong; a null default returns null without
     * reading.
     */
    private fun getData(preferences: SharedPreferences, key: String, defaultObject: Any?): Any? {
        return when (defaultObject) {
            is String -> preferences.getString(key, defaultObject)
            is Int -> preferences.getInt(key, defaultObject)
            is Boolean -> preferences.getBoolean(key, defaultObject)
            is Float -> preferences.getFloat(key, defaultObject)
            is Long -> preferences.getLong(key, defaultObject)
            else -> null
        }
    }
}
