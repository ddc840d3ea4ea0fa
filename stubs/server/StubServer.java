package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Http.Json;
import stubserver.Http.Request;
import stubserver.Http.Response;

/**
 * Stands in for the app's backend: a small HTTP server on 127.0.0.1 that answers every endpoint
 * of the app's Retrofit interfaces with the {code, message, currentTime, data} envelope, from its
 * own state (users created by /v1/auth, their tokens, coins and rewards) and from the content in
 * data.json beside this file (videos, news, home navs, Popcorn ads, search words). It also stands
 * in for the outside servers the code names (the Popcorn ad server and the event-log endpoint),
 * which RepositoryManager.hostFor sends here when the system property explorer.server is set, and
 * it serves web pages, images, animations, videos and APK downloads for the URLs it hands out.
 * <p>
 * For tests: GET /_state shows what it recorded (users and coins, ad reports, tracker events);
 * /_admin/config?key=value changes the configuration (e.g. ad_type, tabs, splash_ad_switch);
 * /_admin/clock?advance=seconds moves its clock; /_admin/user?member_id=..&away_days=N makes a
 * user a returning one. The same is reachable from Java through the methods below.
 * <p>
 * Start: {@code StubServer.start(0)} in a test, or {@code java stubserver.StubServer [port]}
 * (default 8765), then run the app with -Dexplorer.server=http://127.0.0.1:port/.
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 8765;

    private final Http http;
    private final AppState state;
    private final String base;

    private StubServer(int port) throws IOException {
        state = new AppState(AppState.loadData());
        Holder holder = new Holder();
        http = new Http(port, request -> holder.route(request));
        base = "http://127.0.0.1:" + http.port();
        holder.app = new AppApi(state, base);
        holder.outside = new OutsideApi(state, base);
        holder.pages = new Pages(state, base);
        holder.server = this;
    }

    /**
     * Starts a server on the given port (0 = any free port).
     */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /**
     * The base URL, ending in "/", e.g. for -Dexplorer.server.
     */
    public String url() {
        return base + "/";
    }

    public int port() {
        return http.port();
    }

    public void stop() {
        http.stop();
    }

    // ---- for tests ----

    public void setConfig(String key, String value) {
        state.setConfig(key, value);
    }

    /**
     * The reward-ad provider /v1/adv_type answers: 1 Pangle, 2 Baidu, 3 GDT.
     */
    public void setAdType(int adType) {
        state.setConfig("ad_type", String.valueOf(adType));
    }

    /**
     * Everything recorded, as GET /_state shows it.
     */
    public JsonObject snapshot() {
        return state.snapshot();
    }

    public List<JsonObject> popcornReports() {
        synchronized (state) {
            return AppState.unmodifiable(state.popcornReports);
        }
    }

    public List<JsonObject> trackerEvents() {
        synchronized (state) {
            return AppState.unmodifiable(state.trackerEvents);
        }
    }

    public List<JsonObject> advTypeRecords() {
        synchronized (state) {
            return AppState.unmodifiable(state.advTypeRecords);
        }
    }

    /**
     * The coins of the user with this token, or -1 for an unknown token.
     */
    public long coinsOf(String token) {
        synchronized (state) {
            AppState.User user = state.userByToken(token);
            return user == null ? -1 : user.coins;
        }
    }

    public List<String> tokens() {
        synchronized (state) {
            return new ArrayList<>(state.usersByToken.keySet());
        }
    }

    public void advanceClock(long seconds) {
        state.moveClock(seconds);
    }

    private static final class Holder {
        AppApi app;
        OutsideApi outside;
        Pages pages;
        StubServer server;

        Response route(Request request) throws Exception {
            if (app == null) {
                return Response.text(503, "text/plain", "starting");
            }
            if (request.path.equals("/_state")) {
                return Response.json(server.snapshot());
            }
            if (request.path.startsWith("/_admin/")) {
                return server.admin(request);
            }
            Response response = app.handle(request);
            if (response == null) {
                response = outside.handle(request);
            }
            if (response == null) {
                response = pages.handle(request);
            }
            if (response == null) {
                response = Response.json(Json.obj("code", AppState.CODE_NOT_FOUND, "message", "no such path: " + request.path,
                        "currentTime", server.state.now(), "data", null));
                response.status = 404;
            }
            return response;
        }
    }

    private Response admin(Request request) {
        Map<String, String> params = request.params();
        synchronized (state) {
            switch (request.path) {
                case "/_admin/config":
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        state.setConfig(e.getKey(), e.getValue());
                    }
                    return Response.json(Json.of(state.config));
                case "/_admin/reset":
                    state.resetConfig();
                    return Response.json(Json.of(state.config));
                case "/_admin/clock":
                    state.moveClock(Long.parseLong(params.getOrDefault("advance", "0")));
                    return Response.json(Json.obj("time", state.now()));
                case "/_admin/user": {
                    AppState.User user = state.userById(params.getOrDefault("member_id", ""));
                    if (user == null) {
                        return Response.text(404, "text/plain; charset=UTF-8", "no such member");
                    }
                    if (params.containsKey("away_days")) {
                        user.lastSeenAt = state.now() - Long.parseLong(params.get("away_days")) * 86400L;
                    }
                    if (params.containsKey("coins")) {
                        state.addCoins(user, Long.parseLong(params.get("coins")) - user.coins, "admin");
                    }
                    return Response.json(user.toJson(state.serverDay()));
                }
                default:
                    return Response.text(404, "text/plain; charset=UTF-8", "no such admin path");
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer server = start(port);
        System.out.println("Stand-in backend on " + server.url() + " (run the app with -Dexplorer.server=" + server.url() + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
