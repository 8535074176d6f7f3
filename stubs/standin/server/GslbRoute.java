/*
 * Stand-in server route for GSLB (HTTPDNS): GET /dns_resolve?host=NAME&key=KEY answers the addresses
 * of NAME for each ISP listed in stubs/standin/data/gslb.properties, with that file's version. The
 * name that lists the HTTPDNS servers (serverDomain there) resolves to this server's own address;
 * other names resolve as this machine resolves them (the hosts file). No key: 403.
 */
package standin.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

final class GslbRoute {
    private GslbRoute() {
    }

    static void register(StandInServer server) {
        server.route("/dns_resolve", exchange -> {
            Map<String, String> query = new LinkedHashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String host = query.get("host");
            if (query.getOrDefault("key", "").isEmpty() || host == null || host.isEmpty()) {
                StandInServer.reply(exchange, 403, "application/json", "{\"code\":403}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Properties list = new Properties();
            try (FileInputStream in = new FileInputStream(StandInServer.data("gslb.properties"))) {
                list.load(in);
            }
            Set<String> ips = new LinkedHashSet<>();
            int code = 0;
            if (host.equalsIgnoreCase(list.getProperty("serverDomain"))) {
                ips.add(exchange.getLocalAddress().getAddress().getHostAddress());
            } else {
                try {
                    for (InetAddress address : InetAddress.getAllByName(host)) {
                        ips.add(address.getHostAddress());
                    }
                } catch (UnknownHostException e) {
                    code = 3; // no such name
                }
            }
            StringBuilder groups = new StringBuilder();
            for (String isp : list.getProperty("isps").split(",")) {
                if (groups.length() > 0) {
                    groups.append(',');
                }
                groups.append("{\"isp\":").append(Integer.parseInt(isp.trim())).append(",\"ips\":[");
                int i = 0;
                for (String ip : ips) {
                    groups.append(i++ > 0 ? "," : "").append('"').append(ip).append('"');
                }
                groups.append("]}");
            }
            String body = "{\"code\":" + code + ",\"ver\":" + Integer.parseInt(list.getProperty("version").trim())
                    + ",\"groups\":[" + groups + "]}";
            StandInServer.reply(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        });
    }
}
