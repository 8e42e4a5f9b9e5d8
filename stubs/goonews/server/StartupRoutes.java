/* Stand-in for the Goonews server: the requests of the program's startup area. */
package goonews.server;

final class StartupRoutes {
    private StartupRoutes() {
    }

    static void register(StandInServer server) {
    }
}
