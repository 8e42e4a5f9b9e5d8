/* Stand-in for the Goonews server: the requests of the program's magazine area. */
package goonews.server;

final class MagazineRoutes {
    private MagazineRoutes() {
    }

    static void register(StandInServer server) {
    }
}
