package com.pelvoro.app.utils.share.model

/**
 * One entry of the share dialog: its icon, name, the app's package and where it shares to.
 */
class ShareItemBean(val icon: Int, val name: String, val pkg: String, val type: ShareType)
