/*
 * Stand-in server routes for scripts: GET /pelvoRo/script/stat?id=ID answers how many users the
 * script has (stubs/standin/data/script_stat.properties); POST /pelvoRo/script/use (form field
 * "data", RSA-encrypted for the real server, which alone holds the key) is kept and counted.
 */
package standin.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

final class ScriptRoute {
    private ScriptRoute() {
    }

    static void register(StandInServer server) {
        AtomicInteger uses = new AtomicInteger();
        server.route("/pelvoRo/script/stat", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String id = query != null && query.startsWith("id=") ? URLDecoder.decode(query.substring(3), "UTF-8") : "";
            Properties counts = new Properties();
            try (FileInputStream in = new FileInputStream(StandInServer.data("script_stat.properties"))) {
                counts.load(in);
            }
            String count = counts.getProperty(id);
            String body = count == null
                    ? "{\"code\":404,\"message\":\"unknown script\",\"data\":null}"
                    : "{\"code\":0,\"message\":\"ok\",\"data\":" + Long.parseLong(count.trim()) + "}";
            StandInServer.reply(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        });
        server.route("/pelvoRo/script/use", exchange -> {
            String form = new String(StandInServer.readBody(exchange), StandardCharsets.UTF_8);
            if (!form.startsWith("data=") || form.length() == 5) {
                StandInServer.reply(exchange, 400, "application/json",
                        "{\"code\":400,\"message\":\"no data\",\"data\":null}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            server.bodies.add("/pelvoRo/script/use " + form);
            String body = "{\"code\":0,\"message\":\"ok\",\"data\":\"" + uses.incrementAndGet() + "\"}";
            StandInServer.reply(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        });
    }
}
