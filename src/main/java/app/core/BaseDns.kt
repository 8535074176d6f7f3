package app.core

import okhttp3.Dns
import java.net.InetAddress

/**
 * The app's name lookup for its HTTP clients: once GSLB knows its HTTPDNS servers, a name is asked
 * of them; else (or when they don't answer) of the system.
 */
class BaseDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        val url = DnsResponseParser.buildRequest(hostname) ?: return Dns.SYSTEM.lookup(hostname)
        val response = HttpRequester.get(url, hashMapOf("host" to GslbConfig.httpDnsHost))
        val groups = LinkedHashMap<Int, ServerIpGroup>()
        if (response == null || DnsResponseParser.parse(response[1], groups) != 0) return Dns.SYSTEM.lookup(hostname)
        val ips = groups.values.flatMap { it.ips }.distinct()
        return if (ips.isEmpty()) Dns.SYSTEM.lookup(hostname) else ips.map { InetAddress.getByName(it) }
    }
}
