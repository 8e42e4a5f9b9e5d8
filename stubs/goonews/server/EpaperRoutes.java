/* Stand-in for the Goonews server: the requests of the program's epaper area. */
package goonews.server;

final class EpaperRoutes {
    private EpaperRoutes() {
    }

    static void register(StandInServer server) {
    }
}
