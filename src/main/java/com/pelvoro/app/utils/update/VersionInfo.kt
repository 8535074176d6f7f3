package com.pelvoro.app.utils.update

/**
 * The newest app version the server offers and its description.
 */
data class VersionInfo(val newVersion: String?, val desc: String?)
