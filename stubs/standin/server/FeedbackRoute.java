/*
 * Stand-in server route: the feedback upload (host reportplf.example, https, so on the server's
 * port 443). POST /userFeedback takes a multipart form: the "nyy" field (JSON: appId, sign, data
 * with the report type, the feedback, the contact and the device) and the zip of the logs and
 * images as a file part. It keeps each feedback in `received` (its nyy, the zip's file name and
 * entry names) and answers code 0 with the appId and the zip's entries, or 400 with code 1 and
 * what is missing.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FeedbackRoute {
    /** Every feedback accepted, oldest first. */
    public static final List<Feedback> received = new CopyOnWriteArrayList<>();

    public static final class Feedback {
        public final JSONObject nyy;
        public final String fileName;
        public final List<String> entries;

        Feedback(JSONObject nyy, String fileName, List<String> entries) {
            this.nyy = nyy;
            this.fileName = fileName;
            this.entries = entries;
        }
    }

    private FeedbackRoute() {
    }

    static void register(StandInServer server) {
        server.route("/userFeedback", FeedbackRoute::feedback);
    }

    private static void feedback(HttpExchange exchange) throws IOException {
        List<FileTransferRoute.Part> files = new ArrayList<>();
        Map<String, String> fields = FileTransferRoute.multipart(exchange, files);
        if (fields == null) {
            refuse(exchange, "multipart POST expected");
            return;
        }
        JSONObject nyy;
        try {
            nyy = new JSONObject(fields.containsKey("nyy") ? fields.get("nyy") : "");
            if (nyy.getString("appId").isEmpty() || nyy.getJSONObject("data").getString("contactInfo").isEmpty()) {
                refuse(exchange, "appId and contactInfo expected");
                return;
            }
        } catch (JSONException e) {
            refuse(exchange, "nyy: " + e.getMessage());
            return;
        }
        if (files.isEmpty()) {
            refuse(exchange, "log zip expected");
            return;
        }
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(files.get(0).data))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.add(entry.getName());
            }
        }
        if (entries.isEmpty()) {
            refuse(exchange, "the zip holds no file");
            return;
        }
        received.add(new Feedback(nyy, files.get(0).fileName, entries));
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", 0).put("message", "success")
                    .put("data", new JSONObject().put("appId", nyy.getString("appId")).put("files", new JSONArray(entries)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandInServer.reply(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void refuse(HttpExchange exchange, String why) throws IOException {
        String answer = "{\"code\":1,\"message\":" + JSONObject.quote(why) + "}";
        StandInServer.reply(exchange, 400, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }
}
