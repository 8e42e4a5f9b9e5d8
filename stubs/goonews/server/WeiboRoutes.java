/* Stand-in for the Goonews server: the requests of the program's weibo area. */
package goonews.server;

final class WeiboRoutes {
    private WeiboRoutes() {
    }

    static void register(StandInServer server) {
    }
}
