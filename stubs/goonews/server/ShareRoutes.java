/* Stand-in for the Goonews server: the requests of the program's share area. */
package goonews.server;

final class ShareRoutes {
    private ShareRoutes() {
    }

    static void register(StandInServer server) {
    }
}
