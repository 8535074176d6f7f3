/*
 * Stand-in server route: the supported games' package list (GET gamepkg/pkgname.cfg), one package a
 * line, from stubs/standin/data/pkgname.cfg; Last-Modified is the file's time, and a request whose
 * If-Modified-Since is not older gets 304.
 */
package standin.server;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class GamePkgRoute {
    private GamePkgRoute() {
    }

    static void register(StandInServer server) {
        server.route("/gamepkg/pkgname.cfg", exchange -> {
            File file = StandInServer.data("pkgname.cfg");
            SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            http.setTimeZone(TimeZone.getTimeZone("GMT"));
            long modified = file.lastModified() / 1000 * 1000;
            String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
            exchange.getResponseHeaders().set("Last-Modified", http.format(new Date(modified)));
            try {
                if (since != null && http.parse(since).getTime() >= modified) {
                    StandInServer.reply(exchange, 304, "text/plain; charset=utf-8", new byte[0]);
                    return;
                }
            } catch (java.text.ParseException ignored) {
                // an unreadable date asks for the whole file
            }
            StandInServer.reply(exchange, 200, "text/plain; charset=utf-8", StandInServer.readData("pkgname.cfg"));
        });
    }
}
