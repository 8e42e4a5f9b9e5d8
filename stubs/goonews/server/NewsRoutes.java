/* Stand-in for the Goonews server: the requests of the program's news area. */
package goonews.server;

final class NewsRoutes {
    private NewsRoutes() {
    }

    static void register(StandInServer server) {
    }
}
