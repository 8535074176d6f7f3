package app.core

import tv.athena.util.AppContext

/**
 * What the app adds to the web pages' user agent: its name and version, e.g. "AutoTap/1.1.6".
 */
object UserAgentProvider {
    fun getUserAgent(): String = "${AppContext.appName}/${UpdateUtils.getVersionName(AppContext.getContext())}"
}
