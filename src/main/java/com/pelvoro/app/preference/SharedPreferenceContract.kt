/*
 * Shared protocol between callers and SharedPreferenceContentProvider: its authority and URI, the
 * call method names, the Bundle keys, and the type codes that select typed getters and putters.
 */
package com.pelvoro.app.preference

import android.net.Uri

const val AUTHORITY = "com.pelvoro.app.preference.SharedPreferenceContentProvider"
val URI = Uri.parse("content://$AUTHORITY")
const val EXTRA_KEY = "key"
const val EXTRA_VALUE = "value"
const val EXTRA_DEFAULT_VALUE = "default_value"
const val METHOD_PUT = "put_method"
const val METHOD_GET = "get_method"
const val EXTRA_VALUE_TYPE_KEY = "extra_value_type"
const val VALUE_TYPE_STRING = 0x1
const val VALUE_TYPE_INT = 0x2
const val VALUE_TYPE_LONG = 0x3
const val VALUE_TYPE_FLOAT = 0x4
const val VALUE_TYPE_BOOLEAN = 0x5
