/*
 * Stand-in server route: the remote config (POST /config/getConfigs on the config host). The configs
 * of a bssCode come from data/config/<bssCode>.properties (its bssVersion line is the version); the
 * request is a form or, with extend info, JSON. Unknown bssCode: result 1 and no configs.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

final class ConfigRoute {
    private ConfigRoute() {
    }

    static void register(StandInServer server) {
        server.route("/config/getConfigs", exchange -> {
            String body = new String(StandInServer.readBody(exchange), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> request = type != null && type.contains("json") ? fromJson(body) : fromForm(body);
            StandInServer.reply(exchange, 200, "application/json; charset=utf-8",
                    new Gson().toJson(answer(request)).getBytes(StandardCharsets.UTF_8));
        });
    }

    private static Map<String, Object> answer(Map<String, String> request) throws IOException {
        String bssCode = request.getOrDefault("bssCode", "");
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, String> configs = new LinkedHashMap<>();
        File file = StandInServer.data("config/" + bssCode.replaceAll("[^A-Za-z0-9_-]", "") + ".properties");
        long version = 0;
        if (!bssCode.isEmpty() && file.isFile()) {
            Properties properties = new Properties();
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                properties.load(in);
            }
            version = Long.parseLong(properties.getProperty("bssVersion", "0"));
            for (String key : properties.stringPropertyNames()) {
                if (!key.equals("bssVersion")) {
                    configs.put(key, properties.getProperty(key));
                }
            }
            answer.put("result", 0);
        } else {
            answer.put("result", 1);
        }
        answer.put("bssCode", bssCode);
        answer.put("bssMode", request.getOrDefault("bssMode", "all"));
        answer.put("bssVersion", version);
        answer.put("configs", configs);
        answer.put("extendInfo", new LinkedHashMap<String, String>());
        return answer;
    }

    private static Map<String, String> fromForm(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static Map<String, String> fromJson(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        JsonObject object = JsonParser.parseString(body).getAsJsonObject();
        for (String key : object.keySet()) {
            map.put(key, object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : object.get(key).toString());
        }
        return map;
    }
}
