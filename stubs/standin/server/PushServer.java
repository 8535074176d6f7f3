/*
 * Stand-in for the push SDK's server (com.yy.pushsvc), which cannot be reached here: a JDK HTTPS
 * server on 127.0.0.1:4080, the address the SDK builds from its test-env setting
 * ("https://<ip>:4080/push/<Name>"), started and stopped with StandInServer. Its key is made at
 * build time (scripts/standin-cert.sh, -Dstandin.keystore); the test JVM trusts it.
 * Every body is JSON (sent as form-encoded). PushLogin gives each device a tokenID computed from
 * appid and deviceID; a tokenID it did not compute answers 401. The other routes need a tokenID
 * logged in since the server started (else 401) and keep what they are sent: tags (SetTag
 * replaces or appends, DelTag removes), the bound account (RegPushApp, UnRegPushApp), third-party
 * tokens (ReportThirdToken, answering the types it holds) and statistics (ReportStatistics,
 * answering each msgID/stat it recorded). Requests and bodies go to StandInServer's logs.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PushServer {
    public static final int PORT = 4080;
    private static final char[] PASSWORD = "standin".toCharArray();

    private final StandInServer log;
    private final HttpsServer server;
    /** tokenID -> deviceID of each device logged in. */
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    /** tokenID -> its tags. */
    public final Map<String, Set<String>> tags = new ConcurrentHashMap<>();
    /** tokenID -> bound account. */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** tokenID -> (type -> third-party token). */
    public final Map<String, Map<Integer, String>> thirdTokens = new ConcurrentHashMap<>();
    /** Each statistic received: "tokenID type msgID pushID stat". */
    public final List<String> statistics = new CopyOnWriteArrayList<>();

    PushServer(StandInServer log) throws IOException {
        this.log = log;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-push-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/push/", this::handle);
        server.start();
    }

    void stop() {
        server.stop(0);
    }

    static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin-push.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        log.requests.add(exchange.getRequestMethod() + " " + path);
        try {
            String body = new String(StandInServer.readBody(exchange), StandardCharsets.UTF_8);
            log.bodies.add(path + " " + body);
            JSONObject request = new JSONObject(body);
            String name = path.substring("/push/".length());
            JSONObject answer;
            if (name.equals("PushLogin")) {
                answer = login(request);
            } else if (!devices.containsKey(request.optString("tokenID"))) {
                answer = null;
            } else {
                answer = answer(name, request.getString("tokenID"), request);
            }
            if (answer == null) {
                StandInServer.reply(exchange, 401, "text/plain", new byte[0]);
            } else {
                StandInServer.reply(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            StandInServer.reply(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JSONObject login(JSONObject request) throws JSONException {
        String deviceId = request.getString("deviceID");
        String token = tokenFor(request.optInt("appid"), deviceId);
        String sent = request.optString("tokenID");
        if (!sent.isEmpty() && !sent.equals(token)) {
            return null;
        }
        devices.put(token, deviceId);
        return new JSONObject().put("tokenID", token);
    }

    private JSONObject answer(String name, String token, JSONObject request) throws JSONException {
        switch (name) {
            case "SetTag":
            case "DelTag": {
                Set<String> kept = tags.computeIfAbsent(token, t -> ConcurrentHashMap.newKeySet());
                JSONArray sent = request.getJSONArray("tag");
                if (name.equals("SetTag") && !request.optBoolean("append")) {
                    kept.clear();
                }
                for (int i = 0; i < sent.length(); i++) {
                    if (name.equals("SetTag")) {
                        kept.add(sent.getString(i));
                    } else {
                        kept.remove(sent.getString(i));
                    }
                }
                return new JSONObject().put("resCode", 200).put("tag", new JSONArray(kept));
            }
            case "RegPushApp":
                accounts.put(token, request.getString("account"));
                return new JSONObject().put("resCode", 200);
            case "UnRegPushApp":
                if (!request.getString("account").equals(accounts.get(token))) {
                    return new JSONObject().put("resCode", 404);
                }
                accounts.remove(token);
                return new JSONObject().put("resCode", 200);
            case "ReportThirdToken": {
                Map<Integer, String> kept = thirdTokens.computeIfAbsent(token, t -> new ConcurrentHashMap<>());
                JSONArray sent = request.getJSONArray("thirdToken");
                for (int i = 0; i < sent.length(); i++) {
                    kept.put(sent.getJSONObject(i).getInt("type"), sent.getJSONObject(i).getString("token"));
                }
                JSONArray types = new JSONArray();
                for (Integer type : kept.keySet()) {
                    types.put(new JSONObject().put("type", type));
                }
                return new JSONObject().put("thirdToken", types);
            }
            case "ReportStatistics": {
                JSONArray sent = request.getJSONArray("pushMsgStat");
                JSONArray recorded = new JSONArray();
                for (int i = 0; i < sent.length(); i++) {
                    JSONObject stat = sent.getJSONObject(i);
                    statistics.add(token + " " + stat.getInt("type") + " " + stat.getLong("msgID") + " "
                            + stat.getLong("pushID") + " " + stat.getInt("stat"));
                    recorded.put(new JSONObject().put("msgID", stat.getLong("msgID")).put("stat", stat.getInt("stat")));
                }
                return new JSONObject().put("pushMsgStat", recorded);
            }
            default:
                throw new IllegalArgumentException("no route " + name);
        }
    }

    /** The tokenID of a device: the first 32 hex digits of SHA-256("appid:deviceID"). */
    private static String tokenFor(int appId, String deviceId) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((appId + ":" + deviceId).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                hex.append(String.format("%02x", hash[i]));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
