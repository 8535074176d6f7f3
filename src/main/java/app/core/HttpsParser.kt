/*
 * Rewrites http: URLs to https: and back, host by host, using a shared host-to-flag map that
 * callers fill through getHostMap. The map is created lazily, and while it is null or empty no URL
 * is rewritten. Each convert method extracts the host, asks needsConvert, and swaps only the
 * scheme prefix.
 */
package app.core

import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

object HttpsParser {

    private val FORCE = "force"
    private val HTTP = "http:"
    private val HTTPS = "https:"
    private var hostMap: ConcurrentMap<String, Int>? = null


    fun getHost(url: String?): String? {
        if (url == null || !url.startsWith("http")) {
            return null
        }
        try {
            val uri = URI(url)
            // When the URL cannot be parsed or has no host, the whole URL is returned and then
            // acts as the lookup key.
            return if (uri.host != null) uri.host else url
        } catch (t: Throwable) {
            return url
        }

    }

    fun needsConvert(host: String): Boolean {
        //如果获取不到数据或者获取的数据有问题不需要转HTTPS
        val hostMap = this.hostMap
        if (hostMap == null || hostMap.size <= 0) {
            return false
        }

        //如果有配置就按配置来，如果没有配置就按force来
        if (hostMap.containsKey(host)) {
            val value = hostMap[host]
            return value != null && value == 1

        }

        if (hostMap.containsKey(FORCE)) {
            val value = hostMap[FORCE]
            return value != null && value == 1
        }

        return false
    }

    fun convertToHttps(url: String?): String? {
        //只处理 http 开头的链接
        var url = url
        if (url == null || url.isEmpty() || !url.startsWith(HTTP)) {
            return url
        }

        //获取不到Host也不做处理
        val host = getHost(url)
        if (host == null || host.isEmpty() || host.startsWith(HTTPS)) {
            return url
        }

        //如果需要更新就直接换成https
        if (needsConvert(host)) {
            url = url.replaceFirst(HTTP.toRegex(), HTTPS)
        }

        return url
    }

    fun convertToHttp(url: String?): String? {
        //只处理 https 开头的链接
        var url = url
        if (url == null || url.isEmpty() || !url.startsWith(HTTPS)) {
            return url
        }

        //获取不到Host也不做处理
        val host = getHost(url)
        if (host == null || host.isEmpty() || host.startsWith(HTTP)) {
            return url
        }

        //如果需要更新就直接换成http
        if (needsConvert(host)) {
            url = url.replaceFirst(HTTPS.toRegex(), HTTP)
        }

        return url
    }

    fun getHostMap(): Map<String, Int>? {
        if (hostMap == null) {
            hostMap = ConcurrentHashMap()
        }

        return hostMap
    }
}
