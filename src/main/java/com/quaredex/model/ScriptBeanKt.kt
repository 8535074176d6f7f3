/*
 * Builds placeholder ScriptBean values from empty strings, and treats any script whose id is empty
 * as unselected.
 */
package com.quaredex.model

import android.text.TextUtils

fun getNullScriptBean() : ScriptBean{
	return ScriptBean("","","","","","")
}

fun getNoSelectedScriptBean(pkgName : String) : ScriptBean{
	return ScriptBean("",pkgName,"","","","")
}

fun isNoSelectedScript(script : ScriptBean) : Boolean{
	return TextUtils.isEmpty(script.id)
}
