package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.AppState.User;
import stubserver.Http.Json;
import stubserver.Http.Request;
import stubserver.Http.Response;

/**
 * The app's own API (the Retrofit interfaces behind RepositoryManager). Every answer is the
 * envelope {code, message, currentTime, data} that GsonResponseConverter reads; field names follow
 * the app's Gson models.
 */
final class AppApi {

    /**
     * A refused request: its code and message go into the envelope.
     */
    static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Endpoint {
        Object answer(Request request) throws ApiError;
    }

    private final AppState state;
    private final String base;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final Map<String, String> methods = new HashMap<>();

    AppApi(AppState state, String base) {
        this.state = state;
        this.base = base;
        // framework/common/api/ApiService
        add("POST", "/v1/act/reward", this::actReward);
        add("GET", "/v1/cold_start", this::coldStart);
        add("GET", "/v1/app/js_injects", this::jsInjects);
        add("GET", "/v1/switch/info", r -> switches());
        add("POST", "/v1/device_risk/check", this::riskCheck);
        add("POST", "/v1/common/upload_img", this::uploadImage);
        add("GET", "/v1/readtimer/start", this::timerStart);
        // explorer/api/ApiService
        add("POST", "/v1/inactive_clear/refund", this::backUserRefund);
        add("GET", "/v1/user_guide/new_welfare", r -> newWelfare());
        add("GET", "/v1/app/tabs", r -> Json.obj("tabs", state.configInts("tabs")));
        add("GET", "/v1/home_adv", r -> Json.obj("splash_ad_switch", state.configInt("splash_ad_switch")));
        // home/api/ApiService
        add("GET", "/v3/feed/list", this::feed);
        add("GET", "/v3/homepage/navs", this::navs);
        add("POST", "/v1/red_envelope_rain/reward", this::redRainReward);
        add("GET", "/v1/lucky_bag/available", this::luckyBagState);
        add("GET", "/v1/lucky_bag/list", this::luckyBagList);
        add("POST", "/v2/lucky_bag/reward", this::openLuckyBag);
        add("POST", "/v1/readtimer/act_reward", this::timerActReward);
        // timer/model/ApiService (the report path carries a suffix, matched by prefix below)
        add("GET", "/v1/readtimer/info", this::timerInfo);
        add("POST", "/v1/readtimer/report", this::timerReport);
        // shop/api/ApiService
        add("GET", "/v1/pdd/home", r -> shopHome());
        add("POST", "/v1/pdd/reward", this::shopReward);
        add("GET", "/v1/pdd/info", r -> shopInfo(requireUser(r)));
        // person/ApiService
        add("GET", "/v2/user_center/index", this::userCenter);
        // ad/ApiService
        add("GET", "/v1/adv_type", r -> Json.obj("adv_type", state.configInt("ad_type")));
        add("GET", "/v1/adv_type_record", this::advTypeRecord);
        // account/api/LoginApiService
        add("GET", "/v1/auth", this::auth);
        // search suggestions
        add("GET", "/v1/search/suggest", this::searchSuggest);
    }

    private void add(String method, String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        methods.put(path, method);
    }

    /**
     * The answer for an app API path, or null when the path is not one.
     */
    Response handle(Request request) {
        String path = request.path;
        if (path.startsWith("/v1/readtimer/report")) {
            path = "/v1/readtimer/report";
        }
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            return null;
        }
        if (!methods.get(path).equals(request.method)) {
            Response response = envelope(405, "method " + request.method + " not allowed", null);
            response.status = 405;
            return response;
        }
        try {
            // An unknown token is refused on every endpoint, as an expired login.
            String token = request.header("token");
            if (token != null && !token.isEmpty() && state.userByToken(token) == null) {
                throw new ApiError(AppState.CODE_LOGIN, "登录已过期，请重新登录");
            }
            synchronized (state) {
                return envelope(AppState.CODE_OK, "success", endpoint.answer(request));
            }
        } catch (ApiError e) {
            return envelope(e.code, e.getMessage(), null);
        }
    }

    /**
     * The envelope: js_injects is read as a raw JsonObject, the others as BaseResponseBean.
     */
    private Response envelope(int code, String message, Object data) {
        return Response.json(Json.obj("code", code, "message", message, "currentTime", state.now(), "data", data));
    }

    // ---- users ----

    private User user(Request request) {
        User user = state.userByToken(request.header("token"));
        if (user != null) {
            long now = state.now();
            if (user.lastSeenAt > 0 && now - user.lastSeenAt >= state.configInt("back_user_days") * 86400L) {
                user.backUser = true;
            }
            user.lastSeenAt = now;
        }
        return user;
    }

    private User requireUser(Request request) throws ApiError {
        User user = user(request);
        if (user == null) {
            throw new ApiError(AppState.CODE_LOGIN, "请先登录");
        }
        return user;
    }

    private String abs(String path) {
        if (path == null || path.isEmpty() || !path.startsWith("/")) {
            return path;
        }
        return base + path;
    }

    private JsonObject auth(Request request) throws ApiError {
        String code = request.param("code");
        if (code == null || code.isEmpty()) {
            throw new ApiError(AppState.CODE_BAD_PARAM, "缺少授权码");
        }
        User user = state.login(code);
        return Json.obj("token", user.token, "user_info", userInfo(user));
    }

    private JsonObject userInfo(User user) {
        return Json.obj("member_id", user.memberId, "nickname", user.nickname, "avatar", abs(user.avatar),
                "token", user.token);
    }

    // ---- start ----

    private JsonObject coldStart(Request request) throws ApiError {
        User user = requireUser(request);
        LocalDate day = state.serverDay();
        JsonObject box = null;
        if (!day.equals(user.lastColdStartDay)) {
            // The first cold start of a day offers the daily box.
            user.lastColdStartDay = day;
            box = Json.obj("coins", state.configInt("popup_coins"), "url", abs("/h5/box?member_id=" + user.memberId));
        }
        JsonObject refund = Json.obj("is_back_user", user.backUser && !user.backRewardPaid,
                "back_coin", user.backUser && !user.backRewardPaid ? state.configInt("back_coin") : 0);
        JsonObject prize = Json.obj("appliance_enable", state.configInt("appliance_enable"),
                "appliance_dialog_bg", abs("/img/appliance/dialog_bg.png"),
                "appliance_url", abs("/h5/appliance"),
                "appliance_home_open_bg", abs("/img/appliance/home_open.png"),
                "appliance_home_close_bg", abs("/img/appliance/home_close.png"));
        return Json.obj("box", box, "h5_url_version", state.config("h5_url_version"), "refund", refund,
                "accounts", state.object("third_key"), "pindd_page_url", abs("/pdd/index.html"),
                "prize", prize, "red_envelop_rain_url", abs("/h5/red_rain"));
    }

    private JsonObject backUserRefund(Request request) throws ApiError {
        User user = requireUser(request);
        if (!user.backUser || user.backRewardPaid) {
            throw new ApiError(AppState.CODE_REFUSED, "没有可领取的回归奖励");
        }
        int coins = state.configInt("back_coin");
        user.backRewardPaid = true;
        state.addCoins(user, coins, "back_user");
        return Json.obj("coins", coins, "current_coins", user.coins);
    }

    private JsonObject jsInjects(Request request) {
        JsonObject injects = new JsonObject();
        for (String key : state.strings("js_injects")) {
            injects.addProperty(key, abs("/js/" + key + ".js"));
        }
        return injects;
    }

    private JsonObject switches() {
        return Json.obj("adv_patch_show", state.configInt("adv_patch_show"),
                "baomihua_show", state.configInt("baomihua_show"),
                "experiment_id_list", AppState.split(state.config("experiment_id_list")));
    }

    private JsonObject riskCheck(Request request) {
        String deviceToken = request.param("device_token", "");
        boolean risky = deviceToken.isEmpty() || AppState.split(state.config("risk_device_tokens")).contains(deviceToken);
        User user = user(request);
        state.riskChecks.add(Json.obj("device_token", deviceToken, "member_id", user == null ? null : user.memberId,
                "risky", risky, "time", state.now()));
        return Json.obj("is_risk_device", risky);
    }

    private JsonObject uploadImage(Request request) throws ApiError {
        User user = requireUser(request);
        List<Http.Part> parts = request.parts();
        if (parts.isEmpty() || parts.get(0).data.length == 0) {
            throw new ApiError(AppState.CODE_BAD_PARAM, "没有收到图片");
        }
        Http.Part part = parts.get(0);
        String name = part.disposition("filename");
        String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".png";
        String path = "/uploads/" + user.memberId + "-" + (state.uploads.size() + 1) + ext.toLowerCase(Locale.ROOT);
        state.uploads.put(path, part.data);
        return Json.obj("url", abs(path), "size", part.data.length);
    }

    private JsonObject newWelfare() {
        String rmb = state.config("new_welfare_rmb");
        return Json.obj("real_reward_rmb", rmb, "reward_rmb", rmb,
                "reward_counter", state.configInt("new_welfare_base") + state.usersByToken.size());
    }

    // ---- rewards ----

    private JsonObject actReward(Request request) throws ApiError {
        User user = requireUser(request);
        String type = request.param("type_id", "");
        int coins;
        if ("2".equals(type)) {
            // Doubles the lucky bag opened last, once.
            if (user.lastLuckyDoubled || user.lastLuckyAmount <= 0) {
                throw new ApiError(AppState.CODE_REFUSED, "没有可翻倍的福袋");
            }
            coins = user.lastLuckyAmount;
            user.lastLuckyDoubled = true;
        } else if ("3".equals(type)) {
            LocalDate day = state.serverDay();
            if (!day.equals(user.videoRewardDay)) {
                user.videoRewardDay = day;
                user.videoRewardsToday = 0;
            }
            if (user.videoRewardsToday >= state.configInt("video_reward_daily")) {
                throw new ApiError(AppState.CODE_REFUSED, "今日视频奖励已领完");
            }
            user.videoRewardsToday++;
            coins = state.configInt("video_reward_coins");
        } else {
            throw new ApiError(AppState.CODE_BAD_PARAM, "未知的奖励类型 " + type);
        }
        state.addCoins(user, coins, "act_reward_" + type);
        JsonObject activity = state.object("double_gold_activity").deepCopy();
        activity.addProperty("jump_url", abs(Json.str(activity, "jump_url", null)));
        return Json.obj("coins", coins, "current_gold", user.coins, "current_money", state.money(user.coins),
                "activity", activity);
    }

    private JsonObject redRainReward(Request request) throws ApiError {
        User user = requireUser(request);
        JsonElement body = request.json();
        String hits = body != null && body.isJsonObject() ? Json.str(body.getAsJsonObject(), "count", null) : request.param("count");
        int count;
        try {
            count = Integer.parseInt(hits == null ? "" : hits.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(AppState.CODE_BAD_PARAM, "缺少红包数量");
        }
        int coins = Math.max(0, Math.min(count, state.configInt("red_rain_max_hits"))) * state.configInt("red_rain_coins_per_hit");
        user.redRainCount++;
        state.addCoins(user, coins, "red_rain");
        return Json.obj("coins", coins, "current_coins", user.coins);
    }

    private JsonObject userCenter(Request request) throws ApiError {
        User user = requireUser(request);
        JsonObject paste = state.object("paste_ad");
        JsonObject pasteAd = Json.obj("ad_type", state.configInt("paste_ad_type"), "jump_url", abs(Json.str(paste, "jump_url", null)),
                "image", Json.obj("img_url", abs(Json.str(paste, "img_url", null)),
                        "img_width", Json.integer(paste, "img_width", 0), "img_height", Json.integer(paste, "img_height", 0)));
        return Json.obj("member_id", user.memberId, "nickname", user.nickname, "avatar", abs(user.avatar),
                "coin", user.coins, "today_coin", user.coinsOn(state.serverDay()), "balance", state.money(user.coins),
                "paste_ad", pasteAd);
    }

    private JsonObject advTypeRecord(Request request) throws ApiError {
        String type = request.param("adv_type");
        if (type == null || type.isEmpty()) {
            throw new ApiError(AppState.CODE_BAD_PARAM, "缺少 adv_type");
        }
        User user = user(request);
        state.advTypeRecords.add(Json.obj("adv_type", type, "member_id", user == null ? null : user.memberId, "time", state.now()));
        int count = 0;
        for (JsonObject record : state.advTypeRecords) {
            if (type.equals(Json.str(record, "adv_type", ""))) {
                count++;
            }
        }
        return Json.obj("adv_type", type, "count", count);
    }

    // ---- reading timer ----

    private int doubleDay(User user) {
        // Consecutive reading days before today, plus today.
        int day = 1;
        LocalDate d = state.serverDay().minusDays(1);
        while (user.readDays.contains(d)) {
            day++;
            d = d.minusDays(1);
        }
        return day;
    }

    private void rollRounds(User user) {
        LocalDate day = state.serverDay();
        if (!day.equals(user.roundsDay)) {
            user.roundsDay = day;
            user.roundsToday = 0;
        }
    }

    private JsonObject timerStart(Request request) {
        User user = user(request);
        int day = user == null ? 0 : doubleDay(user);
        return Json.obj("timer_count_down", state.configInt("timer_count_down"),
                "double_reward", Json.obj("is_double", day >= 2 ? 1 : 0, "day", day));
    }

    /**
     * The next round: its coins (-1 when it pays nothing) and its length in seconds.
     */
    private JsonObject task(User user) {
        int seconds = state.configInt("timer_round_seconds");
        if (user == null) {
            return Json.obj("id", 0, "cur_task", 0, "next_task", 0, "amount", -1, "time", seconds);
        }
        rollRounds(user);
        int amount = user.roundsToday >= state.configInt("timer_max_rounds") ? -1
                : state.configInt("timer_round_coins") * (doubleDay(user) >= 2 ? 2 : 1);
        return Json.obj("id", user.roundsToday + 1, "cur_task", user.roundsToday, "next_task", user.roundsToday + 1,
                "amount", amount, "time", seconds);
    }

    private JsonObject timerExt(User user) {
        return Json.obj("jump_url", abs("/h5/timer" + (user == null ? "" : "?member_id=" + user.memberId)),
                "timer_count_down", state.configInt("timer_count_down"));
    }

    private String goldenCode(User user, int round) {
        return "egg-" + user.memberId + "-" + state.serverDay() + "-" + round;
    }

    /**
     * The golden round announced before it runs (the app reads act_info as the next round's kind):
     * its reward code, paid by act_reward once the round is done.
     */
    private JsonObject golden(User user, int round) {
        return Json.obj("task_act_type", "read_timer_golden", "is_next_task", 1, "reward_code", goldenCode(user, round),
                "task_tips", "本轮结束可得金蛋", "task_tips_alive_time", 3);
    }

    /**
     * What follows a round: the golden egg before every golden_every-th round, a challenge after
     * round 3, the wheel after 7 and the card after 8, else a tip on the way to the next egg.
     */
    private JsonObject actInfo(User user, int completedRounds) {
        int every = Math.max(1, state.configInt("golden_every"));
        if ((completedRounds + 1) % every == 0) {
            return golden(user, completedRounds + 1);
        }
        if (completedRounds == 3) {
            return Json.obj("task_act_type", "challenge", "task_tips", "今日再读10轮，额外奖励200金币", "task_coins", 200,
                    "task_jump_url", abs("/h5/challenge?member_id=" + user.memberId), "task_tips_alive_time", 3);
        }
        if (completedRounds == 7 || completedRounds == 8) {
            String type = completedRounds == 7 ? "lot_wheel" : "lot_card";
            return Json.obj("task_act_type", type, "task_id", type + "-" + user.memberId + "-" + state.serverDay(),
                    "task_tips", "阅读" + completedRounds + "轮，获得一次<b>" + (completedRounds == 7 ? "转盘" : "刮卡") + "</b>抽奖机会",
                    "task_jump_url", abs("/h5/" + type + "?member_id=" + user.memberId), "task_button_text", "去抽奖",
                    "bg_url", abs("/img/timer/" + type + ".png"), "task_tips_alive_time", 3);
        }
        int left = every - completedRounds % every;
        return Json.obj("task_act_type", "read_timer", "is_next_task", 0, "reward_code", "",
                "task_tips", "再读" + left + "轮可得金蛋", "task_tips_alive_time", 3);
    }

    private JsonObject timerInfo(Request request) {
        User user = user(request);
        String id = request.param("content_id", request.param("content_url", ""));
        JsonObject act;
        if (user == null) {
            act = Json.obj("task_act_type", "read_timer", "task_tips", "登录后阅读可领金币", "task_tips_alive_time", 3);
        } else {
            // Before a round: whether the round about to run ends in a golden egg.
            rollRounds(user);
            int every = Math.max(1, state.configInt("golden_every"));
            int left = every - user.roundsToday % every;
            act = left == 1 ? golden(user, user.roundsToday + 1) : Json.obj("task_act_type", "read_timer", "is_next_task", 0,
                    "reward_code", "", "task_tips", "再读" + left + "轮可得金蛋", "task_tips_alive_time", 3);
        }
        return Json.obj("content_id", id, "content_type", request.param("content_type", ""), "task", task(user),
                "ext", timerExt(user), "act_info", act);
    }

    private JsonObject timerReport(Request request) throws ApiError {
        User user = requireUser(request);
        String id = request.param("content_id", request.param("content_url", ""));
        if (id.isEmpty()) {
            throw new ApiError(AppState.CODE_BAD_PARAM, "缺少内容");
        }
        rollRounds(user);
        int seconds = state.configInt("timer_round_seconds");
        int amount = 0;
        if (user.roundsToday < state.configInt("timer_max_rounds")) {
            amount = state.configInt("timer_round_coins") * (doubleDay(user) >= 2 ? 2 : 1);
            user.roundsToday++;
            if (user.roundsToday % Math.max(1, state.configInt("golden_every")) == 0) {
                user.goldenCodes.putIfAbsent(goldenCode(user, user.roundsToday), state.configInt("golden_coins"));
            }
            user.readDays.add(state.serverDay());
            state.addCoins(user, amount, "read_timer:" + request.param("content_type", "") + ":" + id);
        }
        return Json.obj("amount", amount, "time", seconds, "next_task", task(user),
                "act_info", actInfo(user, user.roundsToday), "ext", timerExt(user), "duration", amount > 0 ? seconds : 0);
    }

    private JsonObject timerActReward(Request request) throws ApiError {
        User user = requireUser(request);
        String code = request.param("reward_code", "");
        Integer coins = user.goldenCodes.get(code);
        if (coins == null) {
            throw new ApiError(AppState.CODE_BAD_PARAM, "奖励码无效");
        }
        if (coins <= 0) {
            throw new ApiError(AppState.CODE_REFUSED, "奖励已领取");
        }
        user.goldenCodes.put(code, 0);
        state.addCoins(user, coins, "golden_egg");
        return Json.obj("coins", coins, "current_coins", user.coins);
    }

    // ---- lucky bag ----

    private long slotTime(LocalDate day, int hour) {
        return day.atTime(hour, 0).atZone(AppState.ZONE).toEpochSecond();
    }

    private int slotStatus(User user, LocalDate day, int hour) {
        if (slotTime(day, hour) > state.now()) {
            return 1;
        }
        Map<Integer, Integer> opened = user == null ? null : user.luckyBags.get(day);
        return opened != null && opened.containsKey(hour) ? 3 : 2;
    }

    private JsonObject luckyBagState(Request request) {
        User user = user(request);
        LocalDate day = state.serverDay();
        boolean canOpen = false;
        long next = 0;
        for (int hour : state.configInts("lucky_bag_hours")) {
            int status = slotStatus(user, day, hour);
            canOpen |= status == 2;
            if (status == 1 && next == 0) {
                next = slotTime(day, hour);
            }
        }
        if (next == 0 && !state.configInts("lucky_bag_hours").isEmpty()) {
            next = slotTime(day.plusDays(1), state.configInts("lucky_bag_hours").get(0));
        }
        return Json.obj("next_time", next, "can_open_lucky_bag", canOpen);
    }

    private JsonObject luckyBagList(Request request) {
        User user = user(request);
        LocalDate day = state.serverDay();
        JsonArray list = new JsonArray();
        int opened = 0;
        for (int hour : state.configInts("lucky_bag_hours")) {
            int status = slotStatus(user, day, hour);
            Integer coins = status == 3 ? user.luckyBags.get(day).get(hour) : null;
            opened += status == 3 ? 1 : 0;
            list.add(Json.obj("title", String.format(Locale.ROOT, "%02d:00", hour), "status", status,
                    "time", slotTime(day, hour), "coins", coins == null ? 0 : coins));
        }
        return Json.obj("title", "整点拆福袋 · 今日已拆" + opened + "个", "list", list);
    }

    private JsonObject openLuckyBag(Request request) throws ApiError {
        User user = requireUser(request);
        LocalDate day = state.serverDay();
        for (int hour : state.configInts("lucky_bag_hours")) {
            if (slotStatus(user, day, hour) == 2) {
                int min = state.configInt("lucky_bag_min");
                int max = Math.max(min, state.configInt("lucky_bag_max"));
                int amount = min + Math.floorMod((user.memberId + day + hour).hashCode(), max - min + 1);
                user.luckyBags.computeIfAbsent(day, d -> new LinkedHashMap<>()).put(hour, amount);
                user.lastLuckyAmount = amount;
                user.lastLuckyDoubled = false;
                state.addCoins(user, amount, "lucky_bag");
                return Json.obj("amount", amount,
                        "ad", Json.obj("message", Json.str(state.data, "lucky_bag_ad_code", ""), "type", 2),
                        "my_coins_text", "我的金币：" + user.coins + " ≈ " + state.money(user.coins) + "元",
                        "jump_url", abs("/h5/lucky_bag?member_id=" + user.memberId));
            }
        }
        throw new ApiError(AppState.CODE_REFUSED, "暂无可拆的福袋");
    }

    // ---- home ----

    private JsonObject navs(Request request) {
        boolean canOpen = Json.bool(luckyBagState(request), "can_open_lucky_bag");
        JsonArray navs = new JsonArray();
        for (JsonObject nav : state.list("navs")) {
            String handler = Json.str(nav, "app_handler", "");
            String corner = Json.str(nav, "corner", "");
            if ("lucky_bag".equals(handler) && !canOpen) {
                // The "hot" mark shows only while a bag can be opened.
                corner = "";
            }
            navs.add(Json.obj("image_url", abs(Json.str(nav, "image", "")), "jump_url", abs(Json.str(nav, "jump_url", "")),
                    "title", Json.str(nav, "title", ""), "corner_mark_url", abs(corner), "app_handler", handler,
                    "need_login", Json.bool(nav, "need_login")));
        }
        JsonObject bg = state.object("top_bg").deepCopy();
        bg.addProperty("bg_url", abs(Json.str(bg, "bg_url", null)));
        bg.addProperty("jump_url", abs(Json.str(bg, "jump_url", null)));
        return Json.obj("navs", navs, "top_bg", bg);
    }

    /**
     * One page of the short-video feed per call: a cold start begins at the first page, later
     * calls go on page by page (wrapping at the end of the data), with an ad slot after every
     * feed_ad_every videos.
     */
    private JsonObject feed(Request request) {
        User user = user(request);
        String key = user != null ? "member:" + user.memberId
                : request.header("device-id") != null ? "device:" + request.header("device-id") : "anonymous";
        boolean cold = "1".equals(request.param("is_cold_start"));
        Integer last = state.feedPages.get(key);
        int page = cold || last == null ? 0 : last + 1;
        state.feedPages.put(key, page);
        List<JsonObject> videos = state.list("videos");
        int size = Math.max(1, state.configInt("feed_page_size"));
        int adEvery = state.configInt("feed_ad_every");
        String adType = state.config("feed_ad_type");
        if ("4".equals(adType) && state.configInt("baomihua_show") != 1) {
            adEvery = 0;
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < size && !videos.isEmpty(); i++) {
            JsonObject v = videos.get((page * size + i) % videos.size());
            list.add(video(v));
            if (adEvery > 0 && (i + 1) % adEvery == 0) {
                list.add(adSlot(page, i, adType));
            }
        }
        return Json.obj("feed_list", list, "page", page, "page_size", size, "total", videos.size());
    }

    private JsonObject video(JsonObject v) {
        String id = Json.str(v, "id", "");
        int width = Json.integer(v, "width", 720);
        int height = Json.integer(v, "height", 1280);
        int duration = Json.integer(v, "duration", 30);
        JsonObject meta = Json.obj("title", Json.str(v, "title", ""),
                "video", Json.obj("width", width, "height", height, "url", abs("/media/" + id + ".mp4"),
                        "duration", duration, "file_size", Pages.mediaSize(id, duration)),
                "cover", Json.obj("width", width, "height", height, "url", abs("/img/cover/" + id + ".jpg")));
        int authorId = Json.integer(v, "author_id", 0);
        return Json.obj("feed_id", id, "type", 1, "like_num", Json.integer(v, "like_num", 0),
                "share_num", Json.integer(v, "share_num", 0), "reward_num", 0, "repost_num", 0, "audit_status", 1,
                "category_id", Json.integer(v, "category_id", 0), "tag_id", 0, "create_time", "", "update_time", "",
                "meta_data", meta,
                "member", Json.obj("avatar", abs("/img/avatar/" + authorId + ".png"), "id", authorId,
                        "nickname", Json.str(v, "author", "")));
    }

    private JsonObject adSlot(int page, int index, String adType) {
        String type = "1".equals(adType) || "2".equals(adType) ? "1" : "4";
        JsonObject ad = Json.obj("id", "ad-" + page + "-" + index, "type", type,
                "avatar", abs("/img/ad/avatar.png"), "nickname", "推荐", "input_text", "看看有什么好物",
                "button_text", "查看详情");
        return Json.obj("feed_id", "ad-" + page + "-" + index, "type", "1".equals(type) ? 2 : 4, "ad_data", ad);
    }

    // ---- shop ----

    private JsonObject shopHome() {
        JsonObject images = state.object("shop_images");
        return Json.obj("page_img", abs(Json.str(images, "page_img", null)),
                "buttom_img", abs(Json.str(images, "buttom_img", null)),
                "shop_url", abs("/pdd/index.html"));
    }

    private JsonObject shopInfo(User user) {
        LocalDate day = state.serverDay();
        int days = state.configInt("shop_sign_days");
        int base = state.configInt("shop_base_coins");
        boolean today = day.equals(user.shopSignDay);
        JsonObject images = state.object("shop_images");
        JsonArray items = new JsonArray();
        for (int i = 0; i < days; i++) {
            items.add(Json.obj("coins", base + 50 * i, "hasGetGold", i < user.shopSignTimes,
                    "imageUrl", abs(Json.str(images, i < user.shopSignTimes ? "rewarded" : "reward_no", null))));
        }
        return Json.obj("today_reward", today ? 1 : 0, "remain_reward", user.shopSignTimes < days ? 1 : 0,
                "reward_times", user.shopSignTimes, "items", items,
                "pinduoduo_rewarded", abs(Json.str(images, "rewarded", null)),
                "pinduoduo_reward_no", abs(Json.str(images, "reward_no", null)),
                "browse_can_get_gold_time", state.configInt("shop_browse_seconds"),
                // The coins of the sign to come, or of today's once signed ("今日已领").
                "cur_coins", base + 50 * Math.min(user.shopSignTimes - (today ? 1 : 0), Math.max(0, days - 1)));
    }

    private JsonObject shopReward(Request request) throws ApiError {
        User user = requireUser(request);
        LocalDate day = state.serverDay();
        if (day.equals(user.shopSignDay)) {
            throw new ApiError(AppState.CODE_REFUSED, "今日已领取");
        }
        if (user.shopSignTimes >= state.configInt("shop_sign_days")) {
            throw new ApiError(AppState.CODE_REFUSED, "奖励已全部领取");
        }
        int coins = Json.integer(shopInfo(user), "cur_coins", 0);
        user.shopSignTimes++;
        user.shopSignDay = day;
        state.addCoins(user, coins, "shop_sign");
        return shopInfo(user);
    }

    // ---- search ----

    /**
     * Words that contain the typed keyword (case-insensitive), words starting with it first; from
     * the data's search words and the news and video titles; at most 10.
     */
    private List<String> searchSuggest(Request request) {
        String keyword = request.param("keyword", "").trim();
        if (keyword.isEmpty()) {
            return new ArrayList<>();
        }
        String lower = keyword.toLowerCase(Locale.ROOT);
        List<String> words = new ArrayList<>(state.strings("search_words"));
        for (JsonObject news : state.list("news")) {
            words.add(Json.str(news, "title", ""));
        }
        for (JsonObject video : state.list("videos")) {
            words.add(Json.str(video, "title", ""));
        }
        List<String> prefix = new ArrayList<>();
        List<String> inner = new ArrayList<>();
        for (String word : words) {
            String w = word.toLowerCase(Locale.ROOT);
            if (prefix.contains(word) || inner.contains(word)) {
                continue;
            }
            if (w.startsWith(lower)) {
                prefix.add(word);
            } else if (w.contains(lower)) {
                inner.add(word);
            }
        }
        prefix.addAll(inner);
        return new ArrayList<>(prefix.subList(0, Math.min(10, prefix.size())));
    }
}
