/*
 * Stand-in server route: the AppsFlyer SDK's records (stand-in in com.appsflyer.j), POSTed as JSON
 * to /af/<what>. Keeps each body and answers 200 with the record's "what" and the number of records
 * this device (af_uid) has sent so far.
 */
package standin.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

final class AttributionRoute {
    private AttributionRoute() {
    }

    static void register(StandInServer server) {
        server.route("/af/", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                StandInServer.reply(exchange, 405, "text/plain", new byte[0]);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String body = new String(StandInServer.readBody(exchange), StandardCharsets.UTF_8);
            String answer;
            try {
                String uid = new JSONObject(body).optString("af_uid");
                int count = 1;
                for (String kept : server.bodies) {
                    if (kept.startsWith("/af/") && kept.contains("\"af_uid\":\"" + uid + "\"")) {
                        count++;
                    }
                }
                answer = new JSONObject().put("status", "ok").put("what", path.substring(4)).put("count", count).toString();
            } catch (JSONException e) {
                StandInServer.reply(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                return;
            }
            server.bodies.add(path + " " + body);
            StandInServer.reply(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
        });
    }
}
