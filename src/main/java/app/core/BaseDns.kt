package app.core

import okhttp3.Dns
import java.net.InetAddress

/**
 * The app's name lookup for its HTTP clients.
 */
class BaseDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> = Dns.SYSTEM.lookup(hostname)
}
