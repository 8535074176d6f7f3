/*
 * Stand-in server route: the crash SDK's reports (com.yy.sdk.crashreport.ReportUploader).
 * POST /crash/report?type=..&appId=.. (form crashId, nyy) answers 200; POST /crash/upload (multipart:
 * crashId, nyy, history, file parts) answers 201 with the crash id and the files it took. Each is
 * kept in bodies as "path type=.. crashId=.. files=[name:size,..]". A report without a crashId is
 * refused (400).
 */
package standin.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class CrashRoute {
    private CrashRoute() {
    }

    static void register(StandInServer server) {
        server.route("/crash/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (!"POST".equals(exchange.getRequestMethod())) {
                StandInServer.reply(exchange, 405, "text/plain", new byte[0]);
                return;
            }
            String type = param(exchange.getRequestURI().getRawQuery(), "type");
            byte[] body = StandInServer.readBody(exchange);
            String crashId;
            List<String> files = new ArrayList<>();
            if (path.equals("/crash/report")) {
                crashId = param(new String(body, StandardCharsets.UTF_8), "crashId");
            } else if (path.equals("/crash/upload")) {
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                String boundary = contentType == null ? "" : contentType.replaceFirst(".*boundary=", "");
                crashId = null;
                // ISO-8859-1 keeps one char per byte, so part sizes are byte counts
                String text = new String(body, StandardCharsets.ISO_8859_1);
                for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                    int headerEnd = part.indexOf("\r\n\r\n");
                    if (headerEnd < 0) continue;
                    String header = part.substring(0, headerEnd);
                    String data = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
                    String fileName = header.contains("filename=\"")
                            ? header.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1") : null;
                    if (fileName != null) {
                        files.add(fileName + ":" + data.length());
                    } else if (header.contains("name=\"crashId\"")) {
                        crashId = data;
                    }
                }
            } else {
                StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            if (crashId == null || crashId.isEmpty()) {
                StandInServer.reply(exchange, 400, "text/plain", "no crashId".getBytes(StandardCharsets.UTF_8));
                return;
            }
            server.bodies.add(path + " type=" + type + " crashId=" + crashId + " files=" + files);
            try {
                String answer = new JSONObject().put("crashId", crashId).put("files", new JSONArray(files)).toString();
                StandInServer.reply(exchange, path.equals("/crash/upload") ? 201 : 200, "application/json",
                        answer.getBytes(StandardCharsets.UTF_8));
            } catch (org.json.JSONException e) {
                StandInServer.reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static String param(String form, String name) {
        if (form == null) return null;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
