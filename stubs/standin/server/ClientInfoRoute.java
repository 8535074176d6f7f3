/*
 * Stand-in server route: the app server's client-info report (app.core.ReportClientInfoApi).
 * POST /clientInfo/report takes a JSON object (such as {"devId": ...}); it is kept in bodies as
 * "/clientInfo/report JSON" and answered with code 0 and the number of reports of that device id so
 * far, or 400 with code 1 when the body is no JSON object.
 */
package standin.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

final class ClientInfoRoute {
    private ClientInfoRoute() {
    }

    static void register(StandInServer server) {
        server.route("/clientInfo/report", exchange -> {
            String body = new String(StandInServer.readBody(exchange), StandardCharsets.UTF_8);
            String answer;
            try {
                String devId = new JSONObject(body).optString("devId");
                int reports = 1;
                for (String kept : server.bodies) {
                    if (kept.startsWith("/clientInfo/report ") && devId.equals(new JSONObject(kept.substring(19)).optString("devId"))) {
                        reports++;
                    }
                }
                answer = new JSONObject().put("code", 0).put("message", "ok")
                        .put("data", new JSONObject().put("devId", devId).put("reports", reports)).toString();
            } catch (JSONException e) {
                StandInServer.reply(exchange, 400, "application/json",
                        ("{\"code\":1,\"message\":" + JSONObject.quote(String.valueOf(e)) + ",\"data\":null}").getBytes(StandardCharsets.UTF_8));
                return;
            }
            server.bodies.add("/clientInfo/report " + body);
            StandInServer.reply(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
        });
    }
}
