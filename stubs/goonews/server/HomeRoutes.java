/* Stand-in for the Goonews server: the requests of the program's home area. */
package goonews.server;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(StandInServer server) {
    }
}
