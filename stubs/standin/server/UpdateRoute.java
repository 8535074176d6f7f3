/*
 * Stand-in server routes of the app-update server (com.yy.yyappupdate): GET /check4update checks
 * the query's signature n = md5("pid=..&sv=..&t=..&k=key") and answers 204 when the version sent
 * (sv) is not older than the one in data/update.properties, else 200 with its description, CDN
 * hosts, apk path and the apk's MD5; GET /report keeps nothing and answers 200; GET /apk/<name>
 * serves the apk from data/, from the offset a "Range: bytes=N-" header asks for (206).
 * GET /version/getNew?appId=pkg (the home screen's version info, over https) answers the same offer
 * as {code, message, data: {newVersion, desc}}, code 0 for the product pid, else 1 with no data.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

final class UpdateRoute {
    private UpdateRoute() {
    }

    static void register(StandInServer server) {
        server.route("/check4update", UpdateRoute::check);
        server.route("/report", exchange -> StandInServer.reply(exchange, 200, "text/plain", new byte[0]));
        server.route("/apk/", UpdateRoute::download);
        server.route("/version/getNew", UpdateRoute::newest);
    }

    private static void newest(HttpExchange exchange) throws IOException {
        Properties offer = offer();
        String json = offer.getProperty("pid").equals(query(exchange.getRequestURI().getRawQuery()).get("appId"))
                ? "{\"code\":0,\"message\":\"ok\",\"data\":{\"newVersion\":\"" + offer.getProperty("version")
                + "\",\"desc\":\"" + offer.getProperty("note").replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}"
                : "{\"code\":1,\"message\":\"unknown app\",\"data\":null}";
        StandInServer.reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void check(HttpExchange exchange) throws IOException {
        Properties offer = offer();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String sign = md5(String.format("pid=%s&sv=%s&t=%s&k=%s", q.get("pid"), q.get("sv"), q.get("t"),
                offer.getProperty("secretKey")).getBytes(StandardCharsets.UTF_8));
        if (!offer.getProperty("pid").equals(q.get("pid")) || !sign.equals(q.get("n"))) {
            StandInServer.reply(exchange, 403, "text/plain", new byte[0]);
            return;
        }
        if (q.get("sv") == null || compare(q.get("sv"), offer.getProperty("version")) >= 0) {
            StandInServer.reply(exchange, 204, "application/json", new byte[0]);
            return;
        }
        byte[] apk = StandInServer.readData(offer.getProperty("apk"));
        String json = "{\"description\":{\"link\":\"" + URLEncoder.encode(offer.getProperty("link"), "UTF-8")
                + "\",\"note\":\"" + URLEncoder.encode(offer.getProperty("note"), "UTF-8") + "\"},"
                + "\"r\":\"" + offer.getProperty("rule") + "\","
                + "\"channelInfo\":\"/apk/" + offer.getProperty("apk") + "\","
                + "\"cdnl\":\"" + offer.getProperty("cdn") + "\","
                + "\"isPopup\":" + offer.getProperty("popup") + ","
                + "\"md5\":\"" + md5(apk) + "\",\"targetVer\":\"" + offer.getProperty("version") + "\"}";
        StandInServer.reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void download(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/apk/".length());
        if (name.contains("/") || !StandInServer.data(name).isFile()) {
            StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] apk = StandInServer.readData(name);
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        if (from >= apk.length && from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
            StandInServer.reply(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
        }
        StandInServer.reply(exchange, range != null ? 206 : 200, "application/vnd.android.package-archive",
                Arrays.copyOfRange(apk, from, apk.length));
    }

    private static Properties offer() throws IOException {
        Properties offer = new Properties();
        try (InputStream in = new FileInputStream(StandInServer.data("update.properties"))) {
            offer.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return offer;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** Compares dotted versions number by number ("1.10.0" is after "1.9.0"). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
