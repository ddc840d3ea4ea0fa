/*
 * Answers the ad-server and tracker paths by reading and appending to the shared AppState while
 * holding its lock. Item requests rotate through the stored ads with a cursor kept per client id.
 * Each report is appended to popcornReports and answered with the running count of its kind.
 * Tracker uploads are split into events, each stored with the upload's own fields and the member
 * id found for the token header. Paths not listed give null.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Http.Json;
import stubserver.Http.Request;
import stubserver.Http.Response;

/**
 * The outside servers the app names, reached through RepositoryManager.hostFor when
 * explorer.server is set: the Popcorn ad server (ad items from the data file; page-visit, expose,
 * click, CPM and fee reports recorded) and the tracker's event-log endpoint (events recorded).
 */
final class OutsideApi {

    private final AppState state;
    private final String base;

    OutsideApi(AppState state, String base) {
        this.state = state;
        this.base = base;
    }

    Response handle(Request request) {
        switch (request.path) {
            case "/yy/g":
                return popcornItems(request);
            case "/yylogs/k":
                return popcornReport(request, "page_visit");
            case "/yylogs/r":
                return popcornReport(request, "expose");
            case "/yylogs/ht":
                return popcornReport(request, "click");
            case "/yylogs/cr":
                return popcornReport(request, "cpm");
            case "/eemiddle/middle":
                return popcornReport(request, "fee");
            case "/v1/logs":
                return trackerLog(request);
            default:
                return null;
        }
    }

    private String abs(String path) {
        return path != null && path.startsWith("/") ? base + path : path;
    }

    /**
     * Up to num items of the requested bill types, taken in turn per client id, plus the bottom
     * (filler) item. Ret 1 and no items without a placement id.
     */
    private Response popcornItems(Request request) {
        synchronized (state) {
            String locId = request.param("locid", "");
            String clientId = request.param("cid", "");
            int num;
            try {
                num = Integer.parseInt(request.param("num", "1"));
            } catch (NumberFormatException e) {
                num = 1;
            }
            List<String> billTypes = Arrays.asList(request.param("billtype", "1:2:3").split(":"));
            JsonArray items = new JsonArray();
            List<Integer> returned = new ArrayList<>();
            if (!locId.isEmpty()) {
                List<JsonObject> regular = new ArrayList<>();
                JsonObject bottom = null;
                for (JsonObject ad : state.list("popcorn_ads")) {
                    if (Json.bool(ad, "Bottom")) {
                        bottom = ad;
                    } else if (billTypes.contains(String.valueOf(Json.integer(ad, "BillType", 0)))) {
                        regular.add(ad);
                    }
                }
                int cursor = state.popcornCursor.getOrDefault(clientId, 0);
                int take = Math.min(Math.max(0, num), regular.size());
                for (int i = 0; i < take; i++) {
                    JsonObject ad = regular.get((cursor + i) % regular.size());
                    items.add(item(ad, locId));
                    returned.add(Json.integer(ad, "Id", 0));
                }
                state.popcornCursor.put(clientId, cursor + take);
                if (bottom != null) {
                    items.add(item(bottom, locId));
                    returned.add(Json.integer(bottom, "Id", 0));
                }
            }
            state.popcornReports.add(Json.obj("kind", "request", "time", state.now(), "params", Json.of(request.params()),
                    "items", returned));
            JsonObject area = Json.obj("A1", "本地", "A2", "回环网络", "A3", "", "A4", "", "IP", request.remoteAddress);
            return Response.json(Json.obj("Ret", locId.isEmpty() ? 1 : 0, "Area", area, "CId", clientId, "Items", items));
        }
    }

    private JsonObject item(JsonObject ad, String locId) {
        JsonObject copy = ad.deepCopy();
        JsonArray mats = new JsonArray();
        for (JsonElement m : ad.getAsJsonArray("Mats")) {
            JsonObject mat = m.getAsJsonObject().deepCopy();
            String link = abs(Json.str(mat, "Link", ""));
            mat.addProperty("Link", link);
            mat.addProperty("Img", abs(Json.str(mat, "Img", "")));
            // Lk is "<global id>|<target>", split by the fee report.
            mat.addProperty("Lk", "g" + locId + "-" + Json.integer(mat, "Id", 0) + "|" + link);
            mats.add(mat);
        }
        copy.add("Mats", mats);
        return copy;
    }

    private Response popcornReport(Request request, String kind) {
        synchronized (state) {
            Map<String, String> params = request.params();
            JsonObject report = Json.obj("kind", kind, "time", state.now(), "params", Json.of(params));
            if ("fee".equals(kind)) {
                // The fields of the fee report's params, as PopcornAdServiceImpl.adFeeDeduction
                // builds them.
                String[] fields = params.getOrDefault("params", "").split("\\|", 31);
                report.addProperty("member_id", field(fields, 1));
                report.addProperty("loc_id", field(fields, 17));
                report.addProperty("mi", field(fields, 18));
                report.addProperty("ai", field(fields, 19));
                report.addProperty("aui", field(fields, 20));
                report.addProperty("target", field(fields, 30));
            } else {
                report.addProperty("mi", params.get("mi"));
                report.addProperty("ai", params.get("ai"));
            }
            state.popcornReports.add(report);
            int count = 0;
            for (JsonObject r : state.popcornReports) {
                if (kind.equals(Json.str(r, "kind", ""))) {
                    count++;
                }
            }
            return Response.json(Json.obj("Ret", 0, "Kind", kind, "Count", count));
        }
    }

    private static String field(String[] fields, int index) {
        return index < fields.length ? fields[index] : "";
    }

    /**
     * Records the events of one upload: a JSON array, an object with an "events" array, or a
     * single object.
     */
    private Response trackerLog(Request request) {
        synchronized (state) {
            JsonElement body = request.json();
            int received = 0;
            List<JsonElement> events = new ArrayList<>();
            if (body != null && body.isJsonArray()) {
                body.getAsJsonArray().forEach(events::add);
            } else if (body != null && body.isJsonObject() && body.getAsJsonObject().has("events")
                    && body.getAsJsonObject().get("events").isJsonArray()) {
                body.getAsJsonObject().getAsJsonArray("events").forEach(events::add);
            } else if (body != null) {
                events.add(body);
            }
            // The upload's own fields (product, channel, device id, send time, ...) are kept with each event.
            JsonObject upload = body != null && body.isJsonObject() ? body.getAsJsonObject().deepCopy() : new JsonObject();
            upload.remove("events");
            for (JsonElement event : events) {
                state.trackerEvents.add(Json.obj("time", state.now(), "member", request.header("token") == null ? null
                        : memberOf(request.header("token")), "event", event, "upload", upload));
                received++;
            }
            int code = body == null ? AppState.CODE_BAD_PARAM : AppState.CODE_OK;
            return Response.json(Json.obj("code", code, "message", body == null ? "empty or invalid body" : "success",
                    "currentTime", state.now(), "data", Json.obj("received", received, "total", state.trackerEvents.size())));
        }
    }

    private String memberOf(String token) {
        AppState.User user = state.userByToken(token);
        return user == null ? null : user.memberId;
    }
}
