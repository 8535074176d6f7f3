/*
 * Stand-in server route: the statistics SDK's reports (stand-in in com.yy.hiidostatis and
 * app.core.wu/xc), POSTed form-encoded to /hiido/... (the SDK's own address) or to /c.gif (the test
 * address the app sets when debuggable). Keeps each body and answers 200.
 */
package standin.server;

import java.nio.charset.StandardCharsets;

final class StatisticsRoute {
    private StatisticsRoute() {
    }

    static void register(StandInServer server) {
        for (String path : new String[]{"/hiido/", "/c.gif"}) {
            server.route(path, exchange -> {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    StandInServer.reply(exchange, 405, "text/plain", new byte[0]);
                    return;
                }
                String body = new String(StandInServer.readBody(exchange), StandardCharsets.UTF_8);
                server.bodies.add(exchange.getRequestURI().getPath() + " " + body);
                StandInServer.reply(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            });
        }
    }
}
