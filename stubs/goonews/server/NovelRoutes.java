/* Stand-in for the Goonews server: the requests of the program's novel area. */
package goonews.server;

final class NovelRoutes {
    private NovelRoutes() {
    }

    static void register(StandInServer server) {
    }
}
