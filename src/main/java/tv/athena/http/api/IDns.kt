package tv.athena.http.api

import java.net.InetAddress
import java.net.UnknownHostException

/**
 * Pluggable resolver for IHttpConfig.dns; lookup may throw UnknownHostException or return null.
 */
interface IDns {
    /**
     * Returns the IP addresses of `hostname`, or null.
     */
    @Throws(UnknownHostException::class)
    fun lookup(hostname: String?): List<InetAddress>?
}
