package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.Http.Json;

/**
 * Everything the stand-in backend remembers: users with their coins and progress, the
 * configuration tests may change, and what the app reported (ad reports, tracker events).
 * All access is synchronized on this object.
 */
public final class AppState {

    static final ZoneId ZONE = ZoneId.systemDefault();

    /**
     * Error codes of the envelope. 10100 makes the app's ApiErrorCallback drop the user and ask
     * for a login again.
     */
    static final int CODE_OK = 0;
    static final int CODE_LOGIN = 10100;
    static final int CODE_BAD_PARAM = 10001;
    static final int CODE_REFUSED = 10002;
    static final int CODE_NOT_FOUND = 404;

    /**
     * One user, created by /v1/auth.
     */
    static final class User {
        String memberId;
        String token;
        String code;
        String nickname;
        String avatar;
        long coins;
        /** Coin movements, newest last: {time, coins, reason}. */
        final List<JsonObject> ledger = new ArrayList<>();
        long createdAt;
        long lastSeenAt;
        /** Days on which the user read with the timer, for the double reward. */
        final Set<LocalDate> readDays = new HashSet<>();
        LocalDate roundsDay;
        int roundsToday;
        /** Golden-egg reward codes not yet used: code to coins. */
        final Map<String, Integer> goldenCodes = new LinkedHashMap<>();
        /** Lucky bags opened, by day: slot hour to coins. */
        final Map<LocalDate, Map<Integer, Integer>> luckyBags = new HashMap<>();
        int lastLuckyAmount;
        boolean lastLuckyDoubled = true;
        LocalDate videoRewardDay;
        int videoRewardsToday;
        int shopSignTimes;
        LocalDate shopSignDay;
        /** Away for back_user_days or more: offered the back-user reward until it is paid. */
        boolean backUser;
        boolean backRewardPaid;
        LocalDate lastColdStartDay;
        int redRainCount;

        long coinsOn(LocalDate day) {
            long sum = 0;
            for (JsonObject entry : ledger) {
                long time = entry.get("time").getAsLong();
                if (java.time.Instant.ofEpochSecond(time).atZone(ZONE).toLocalDate().equals(day)) {
                    sum += entry.get("coins").getAsLong();
                }
            }
            return sum;
        }

        JsonObject toJson(LocalDate day) {
            return Json.obj("member_id", memberId, "token", token, "nickname", nickname, "coins", coins,
                    "today_coins", coinsOn(day), "rounds_today", roundsToday,
                    "shop_sign_times", shopSignTimes, "ledger", Json.arr(ledger));
        }
    }

    final JsonObject data;
    final Map<String, String> config = new LinkedHashMap<>();
    final Map<String, User> usersByToken = new LinkedHashMap<>();
    final Map<String, User> usersByCode = new HashMap<>();
    final Map<String, Integer> feedPages = new HashMap<>();
    final Map<String, Integer> popcornCursor = new HashMap<>();
    final List<JsonObject> popcornReports = new ArrayList<>();
    final List<JsonObject> trackerEvents = new ArrayList<>();
    final List<JsonObject> advTypeRecords = new ArrayList<>();
    final List<JsonObject> riskChecks = new ArrayList<>();
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private int nextMemberId = 100001;
    private long clockOffsetSeconds;

    AppState(JsonObject data) {
        this.data = data;
        resetConfig();
    }

    /**
     * Default configuration; /_admin/config and StubServer's setters change it.
     */
    synchronized void resetConfig() {
        config.clear();
        config.put("ad_type", "1");
        config.put("tabs", "0,1,2,3,4");
        config.put("splash_ad_switch", "0");
        config.put("adv_patch_show", "0");
        config.put("baomihua_show", "1");
        config.put("experiment_id_list", "");
        config.put("appliance_enable", "0");
        config.put("h5_url_version", "1");
        config.put("timer_count_down", "5");
        config.put("timer_round_seconds", "30");
        config.put("timer_round_coins", "10");
        config.put("timer_max_rounds", "100");
        config.put("golden_every", "5");
        config.put("golden_coins", "50");
        config.put("lucky_bag_hours", "0,2,4,6,8,10,12,14,16,18,20,22");
        config.put("lucky_bag_min", "10");
        config.put("lucky_bag_max", "100");
        config.put("video_reward_coins", "100");
        config.put("video_reward_daily", "10");
        config.put("feed_page_size", "8");
        config.put("feed_ad_every", "4");
        config.put("feed_ad_type", "4");
        config.put("back_user_days", "7");
        config.put("back_coin", "500");
        config.put("popup_coins", "88");
        config.put("shop_browse_seconds", "10");
        config.put("shop_base_coins", "100");
        config.put("shop_sign_days", "7");
        config.put("coins_per_yuan", "10000");
        config.put("new_welfare_rmb", "1.00");
        config.put("new_welfare_base", "12000");
        config.put("paste_ad_type", "1");
        config.put("red_rain_coins_per_hit", "2");
        config.put("red_rain_max_hits", "50");
        config.put("risk_device_tokens", "");
    }

    synchronized String config(String key) {
        return config.get(key);
    }

    synchronized int configInt(String key) {
        String value = config.get(key);
        return value == null || value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim());
    }

    synchronized List<Integer> configInts(String key) {
        List<Integer> values = new ArrayList<>();
        String value = config.get(key);
        if (value != null) {
            for (String item : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    values.add(Integer.parseInt(item.trim()));
                }
            }
        }
        return values;
    }

    synchronized void setConfig(String key, String value) {
        config.put(key, value);
    }

    /**
     * Server time in epoch seconds; tests may move it with /_admin/clock.
     */
    synchronized long now() {
        return System.currentTimeMillis() / 1000 + clockOffsetSeconds;
    }

    synchronized void moveClock(long seconds) {
        clockOffsetSeconds += seconds;
    }

    synchronized LocalDate serverDay() {
        return java.time.Instant.ofEpochSecond(now()).atZone(ZONE).toLocalDate();
    }

    /**
     * The user of this WeChat code, created on first use with a fresh token.
     */
    synchronized User login(String code) {
        User user = usersByCode.get(code);
        if (user == null) {
            user = new User();
            user.memberId = String.valueOf(nextMemberId++);
            user.token = java.util.UUID.randomUUID().toString().replace("-", "");
            user.code = code;
            user.nickname = "用户" + user.memberId.substring(user.memberId.length() - 4);
            user.avatar = "/img/avatar/" + user.memberId + ".png";
            user.createdAt = now();
            usersByCode.put(code, user);
            usersByToken.put(user.token, user);
        }
        user.lastSeenAt = now();
        return user;
    }

    synchronized User userByToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    synchronized User userById(String memberId) {
        for (User user : usersByToken.values()) {
            if (user.memberId.equals(memberId)) {
                return user;
            }
        }
        return null;
    }

    synchronized void addCoins(User user, long coins, String reason) {
        user.coins += coins;
        user.ledger.add(Json.obj("time", now(), "coins", coins, "reason", reason));
    }

    synchronized String money(long coins) {
        int rate = Math.max(1, configInt("coins_per_yuan"));
        return String.format(java.util.Locale.ROOT, "%.2f", coins / (double) rate);
    }

    synchronized JsonObject snapshot() {
        JsonArray users = new JsonArray();
        for (User user : usersByToken.values()) {
            users.add(user.toJson(serverDay()));
        }
        return Json.obj("config", Json.of(config), "users", users,
                "popcorn_reports", Json.arr(popcornReports), "tracker_events", Json.arr(trackerEvents),
                "adv_type_records", Json.arr(advTypeRecords), "risk_checks", Json.arr(riskChecks),
                "uploads", Json.arr(new ArrayList<>(uploads.keySet())), "time", now());
    }

    // ---- data file ----

    List<JsonObject> list(String key) {
        List<JsonObject> items = new ArrayList<>();
        JsonElement element = data.get(key);
        if (element != null && element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                items.add(item.getAsJsonObject());
            }
        }
        return items;
    }

    List<String> strings(String key) {
        List<String> items = new ArrayList<>();
        JsonElement element = data.get(key);
        if (element != null && element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                items.add(item.getAsString());
            }
        }
        return items;
    }

    JsonObject object(String key) {
        JsonElement element = data.get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    JsonObject newsById(String id) {
        for (JsonObject news : list("news")) {
            if (Json.str(news, "id", "").equals(id)) {
                return news;
            }
        }
        return null;
    }

    /**
     * Reads the data file: the system property stubserver.data, else stubs/server/data.json
     * under the working directory (or a parent), else the class-path resource
     * /stubserver/data.json.
     */
    static JsonObject loadData() throws IOException {
        String property = System.getProperty("stubserver.data");
        List<File> candidates = new ArrayList<>();
        if (property != null && !property.isEmpty()) {
            candidates.add(new File(property));
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            candidates.add(new File(dir, "stubs/server/data.json"));
            dir = dir.getParentFile();
        }
        for (File file : candidates) {
            if (file.isFile()) {
                return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }
        InputStream in = AppState.class.getResourceAsStream("/stubserver/data.json");
        if (in == null) {
            in = AppState.class.getResourceAsStream("data.json");
        }
        if (in == null) {
            throw new IOException("data.json not found; set -Dstubserver.data=<path>");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    static <T> List<T> unmodifiable(List<T> list) {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }

    static List<String> split(String value) {
        return value == null || value.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(value.split(",")));
    }
}
