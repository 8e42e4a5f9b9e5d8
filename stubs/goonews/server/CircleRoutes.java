/* Stand-in for the Goonews server: the requests of the program's circle area. */
package goonews.server;

final class CircleRoutes {
    private CircleRoutes() {
    }

    static void register(StandInServer server) {
    }
}
