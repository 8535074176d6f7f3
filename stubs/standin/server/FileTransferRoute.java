/*
 * Stand-in server route: file transfer (host files.example). GET /files/<name> serves
 * data/files/<name>, honouring "Range: bytes=N-" (206, or 416 past the end) and, with the query
 * pace=<ms>, sending it in 1 KB pieces that many milliseconds apart; POST /files/upload takes
 * a multipart form, keeps each part in `uploads` and answers with each part's name, file name,
 * size and MD5 and the plain form fields.
 */
package standin.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FileTransferRoute {
    /** Every uploaded file part: form name, file name, bytes. */
    public static final List<Part> uploads = new CopyOnWriteArrayList<>();

    public static final class Part {
        public final String name;
        public final String fileName;
        public final byte[] data;

        Part(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }
    }

    private FileTransferRoute() {
    }

    static void register(StandInServer server) {
        server.route("/files/upload", FileTransferRoute::upload);
        server.route("/files/", FileTransferRoute::download);
    }

    private static void download(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = StandInServer.data("files/" + new File(name).getName());
        if (!file.isFile()) {
            StandInServer.reply(exchange, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        String query = exchange.getRequestURI().getQuery();
        int pace = query != null && query.startsWith("pace=") ? Integer.parseInt(query.substring(5)) : 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(exchange, 200, data, pace);
            return;
        }
        int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        if (from >= data.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            StandInServer.reply(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        send(exchange, 206, Arrays.copyOfRange(data, from, data.length), pace);
    }

    private static void send(HttpExchange exchange, int code, byte[] data, int pace) throws IOException {
        if (pace <= 0) {
            StandInServer.reply(exchange, code, "application/octet-stream", data);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(code, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = 0; at < data.length; at += 1024) {
                out.write(data, at, Math.min(1024, data.length - at));
                out.flush();
                Thread.sleep(pace);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the client stopped reading (paused or canceled)
        }
    }

    private static void upload(HttpExchange exchange) throws IOException {
        List<Part> parts = new ArrayList<>();
        Map<String, String> fields = multipart(exchange, parts);
        if (fields == null) {
            StandInServer.reply(exchange, 400, "text/plain", "multipart POST expected".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<Map<String, Object>> files = new ArrayList<>();
        for (Part part : parts) {
            uploads.add(part);
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("name", part.name);
            file.put("fileName", part.fileName);
            file.put("size", part.data.length);
            file.put("md5", md5(part.data));
            files.add(file);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("files", files);
        answer.put("fields", fields);
        StandInServer.reply(exchange, 200, "application/json; charset=utf-8",
                new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** A multipart POST's plain fields; its file parts go to files. Null if it is no multipart POST. */
    static Map<String, String> multipart(HttpExchange exchange, List<Part> files) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
            return null;
        }
        byte[] body = StandInServer.readBody(exchange);
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                files.add(new Part(name, fileName, content));
            }
            start = next;
        }
        return fields;
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = headers.indexOf(marker);
        }
        return at < 0 ? null : headers.substring(at + marker.length(), headers.indexOf('"', at + marker.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
