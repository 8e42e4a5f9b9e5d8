/*
 * Stand-in for the Goonews server, which can't be had: an HTTP server on 127.0.0.1 that answers what the
 * client sends, from its own state (World) and the seed data in stubs/seed/. The client reaches it through
 * the JVM's http.proxyHost/http.proxyPort, so every http:// address it opens arrives here as an absolute URL.
 * Each Config constant is its own path under Config.baseUrl; each area of the program registers its paths.
 */
package goonews.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StandInServer {

    /** The host and path prefix of Config.baseUrl. */
    static final URI BASE = URI.create(unnamed.Config.baseUrl);

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    public final World world;

    private StandInServer(int port, World world) throws IOException {
        this.world = world;
        StartupRoutes.register(this);
        HomeRoutes.register(this);
        NewsRoutes.register(this);
        AccountRoutes.register(this);
        WeiboRoutes.register(this);
        CircleRoutes.register(this);
        NovelRoutes.register(this);
        MagazineRoutes.register(this);
        EpaperRoutes.register(this);
        ShareRoutes.register(this);
        SettingsRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on the port (0 = a free one) with a world made from the seed data. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port, World.load());
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server on 127.0.0.1:" + server.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Answers requests to Config.baseUrl + path. */
    void route(String path, Route route) {
        if (routes.put(path, route) != null) {
            throw new IllegalStateException("two routes for " + path);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            byte[] body = readAll(exchange.getRequestBody());
            if (host == null || !host.startsWith(BASE.getHost())) {
                answer = "ok".getBytes("UTF-8"); // any other site, e.g. the first-run probe of www.baidu.com
            } else {
                String path = uri.getRawPath();
                String name = path.startsWith(BASE.getPath()) ? path.substring(BASE.getPath().length()) : path;
                Route route = routes.get(name);
                if (route == null) {
                    status = 404;
                    answer = ("no such path: " + name).getBytes("UTF-8");
                } else {
                    Call call = new Call(name, uri.getRawQuery(), body, exchange.getRequestMethod());
                    synchronized (world) {
                        answer = route.answer(call);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = String.valueOf(e).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", "text/kwml; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
