/* Stand-in for the Goonews server: the requests of the program's settings area. */
package goonews.server;

final class SettingsRoutes {
    private SettingsRoutes() {
    }

    static void register(StandInServer server) {
    }
}
