/*
 * Stands in for the app's backend servers: one HTTP server on 127.0.0.1 (the JDK's HttpServer) whose routing
 * table hands each request to the stand-in of the server that owns its path. The app's setting (its base URL)
 * points at http://127.0.0.1:<port>; each area registers its stand-in in the table below.
 * Start from a command: mvn -B -o compile exec:java -Dexec.mainClass=stubs.server.StubServer [-Dexec.args=<port>]
 * (port 8080 by default, the setting's default; 0 takes a free one).
 * Start options (system properties, read when a server starts): -Dstubs.minAppVersion=<x.y.z> answers 410 Gone to
 * a request whose app-version header (android/<x.y.z>) is older (unset: no minimum); -Dstubs.match=<data file> is
 * the match center's data file under stubs/data (default match/match.json; match/offseason.json: the off-season);
 * -Dstubs.matchday=<n> makes match day n of the season's first league the current one (14: the club's match played).
 * In-process: StubServer.start(0) (a server of its own) or StubServer.shared() (one per process).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** The main API: the app's own backend (team center, news, match center, season, social media). */
    public static final String API = "/api/";

    private static StubServer shared;

    private final List<String> prefixes = new ArrayList<>();
    private final List<Stub> stubs = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService threads;
    private final String minAppVersion = System.getProperty("stubs.minAppVersion");

    private StubServer(int port) throws IOException {
        // The routing table: path prefix -> stand-in; stand-ins under one prefix are asked in this order.
        // Retrofit paths that start with "/" (season /soccer/v1/..., subscription, Redfact /REST/...) ignore the
        // base URL's path: their stand-ins take those root prefixes.
        route(API, new TeamcenterStub());
        route("/img/", new ImagesStub());
        NewsStub news = new NewsStub();
        route(API, news);
        route("/web/", news::article);
        route("/twitter/", new TwitterStub());
        route("/sso/", new SsoStub());
        route("/subscription/", new SubscriptionStub());
        SeasonStub season = new SeasonStub();
        route(SeasonStub.PREFIX, season);
        route(API, season);
        route(API, new MatchcenterStub(season, System.getProperty("stubs.match", "match/match.json")));
        route(API, new StorytileStub());
        route("/coverit/remote/2/", new CoveritStub());
        route("/bineos/", new BineosStub());
        route(RedfactStub.PREFIX, new RedfactStub());
        route("/ivw/", new IvwStub());

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        threads = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubs-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(threads);
        http.createContext("/", this::serve);
        http.start();
    }

    private void route(String prefix, Stub stub) {
        prefixes.add(prefix);
        stubs.add(stub);
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** One server for the whole process, started on first use (tests and the app's start share it). */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) shared = start(0);
        return shared;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:<port>, without a trailing slash: the value of the app's base URL setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        threads.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Stub.Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            reply = Stub.Reply.error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Stub.Reply dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        byte[] body = readAll(exchange.getRequestBody());
        String version = exchange.getRequestHeaders().getFirst("app-version");
        if (minAppVersion != null && version != null && older(version.substring(version.indexOf('/') + 1), minAppVersion)) {
            return Stub.Reply.error(410, "app version " + version + " is no longer served");
        }
        for (int i = 0; i < stubs.size(); i++) {
            String prefix = prefixes.get(i);
            if (!path.startsWith(prefix)) continue;
            Stub.Request request = new Stub.Request(exchange.getRequestMethod(), path.substring(prefix.length()),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), body, baseUrl());
            Stub.Reply reply = stubs.get(i).handle(request);
            if (reply != null) return reply;
        }
        return Stub.Reply.error(404, "no stand-in answers " + exchange.getRequestMethod() + " " + path);
    }

    /** Whether version a (such as 2.6.9) is older than b, compared number by number. */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stubs server on " + server.baseUrl() + " (port " + server.port() + ")");
        Thread.currentThread().join();
    }
}
