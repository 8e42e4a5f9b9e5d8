/* Stand-in for the Goonews server: the requests of the program's account area. */
package goonews.server;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StandInServer server) {
    }
}
