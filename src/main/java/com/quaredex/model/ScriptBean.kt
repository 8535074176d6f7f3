package com.quaredex.model

/**
 * A game's script as the detail screen lists it and the selection cache stores it (as JSON).
 * using is the number of users the server counts for it.
 */
class ScriptBean(
    val id: String,
    val pkgName: String,
    val name: String,
    val developer: String,
    val desc: String,
    val path: String,
    val supportResolution: Array<String> = arrayOf()
) {
    var using: Long = 0L
}
