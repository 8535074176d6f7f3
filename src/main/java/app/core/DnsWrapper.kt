package app.core

import java.net.InetAddress
import okhttp3.Dns
import tv.athena.http.api.IDns

/**
 * Lets OkHttp resolve host names through the app's IDns; the system resolver answers when it gives
 * nothing.
 */
class DnsWrapper(private val dns: IDns) : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        return dns.lookup(hostname)?.takeIf { it.isNotEmpty() } ?: Dns.SYSTEM.lookup(hostname)
    }
}
