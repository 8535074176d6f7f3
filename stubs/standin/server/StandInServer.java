/*
 * Stand-in for the app's servers, which cannot be reached here: one JDK HTTP server on 127.0.0.1
 * that answers the routes the app calls, computing its answers from what it is sent and from the
 * data files in stubs/standin/data. The app's host names resolve to 127.0.0.1 through
 * stubs/standin/hosts (the JVM setting jdk.net.hosts.file, set for the tests and the start).
 * The same routes are also served over HTTPS on port 443 (standin.tlsport) for the URLs the app
 * names with https (the feedback upload), with the build-time key PushServer uses.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StandInServer {
    /** The port the app's URLs imply (they name none). */
    public static final int PORT = Integer.getInteger("standin.port", 80);
    /** The port the app's https URLs imply. */
    public static final int TLS_PORT = Integer.getInteger("standin.tlsport", 443);

    private static StandInServer instance;

    private final HttpServer server;
    private final HttpsServer tls;
    /** The push SDK's HTTPS server (127.0.0.1:4080), started and stopped with this one. */
    public final PushServer push;
    /** "METHOD path?query" of every request, oldest first. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** "path body" of every POST body a route keeps (statistics, attribution), oldest first. */
    public final List<String> bodies = new CopyOnWriteArrayList<>();

    /** Starts the server once per class loader; later calls return the running one. */
    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            instance = new StandInServer(PORT);
        }
        return instance;
    }

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", TLS_PORT), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(PushServer.sslContext()));
        for (HttpServer s : new HttpServer[]{server, tls}) {
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            }));
        }
        GamePkgRoute.register(this);
        ScriptRoute.register(this);
        StatisticsRoute.register(this);
        AttributionRoute.register(this);
        UpdateRoute.register(this);
        ConfigRoute.register(this);
        FileTransferRoute.register(this);
        CrashRoute.register(this);
        ClientInfoRoute.register(this);
        FeedbackRoute.register(this);
        GslbRoute.register(this);
        try {
            push = new PushServer(this);
        } catch (IOException e) {
            server.stop(0);
            tls.stop(0);
            throw e;
        }
        server.start();
        tls.start();
    }

    /** Stops the server and frees its port; later calls do nothing. */
    public void stop() {
        synchronized (StandInServer.class) {
            if (instance == this) {
                server.stop(0);
                tls.stop(0);
                push.stop();
                instance = null;
            }
        }
    }

    void route(String path, HttpHandler handler) {
        HttpHandler logged = exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                    + (query == null ? "" : "?" + query));
            try {
                handler.handle(exchange);
            } catch (RuntimeException | IOException e) {
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            } finally {
                exchange.close();
            }
        };
        server.createContext(path, logged);
        tls.createContext(path, logged);
    }

    static File data(String name) {
        return new File(System.getProperty("standin.data", "stubs/standin/data"), name);
    }

    static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (body.length == 0) {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readData(String name) throws IOException {
        return Files.readAllBytes(data(name).toPath());
    }
}
