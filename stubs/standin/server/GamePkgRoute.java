/* Stand-in server route: the supported games' package list (GET gamepkg/pkgname.cfg), one package a line. */
package standin.server;

final class GamePkgRoute {
    private GamePkgRoute() {
    }

    static void register(StandInServer server) {
        server.route("/gamepkg/pkgname.cfg", exchange ->
                StandInServer.reply(exchange, 200, "text/plain; charset=utf-8", StandInServer.readData("pkgname.cfg")));
    }
}
