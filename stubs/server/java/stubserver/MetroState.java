/*
 * The in-memory state of the server replacement (see StubServer): the metro's lines and stations from
 * metro.json, the notices, and the users with their login tokens.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class MetroState {

    public final JsonArray lines;
    public final JsonArray stations;
    /** The time of day the trains run by (the system clock; a test may fix it). */
    public java.time.Clock clock = java.time.Clock.systemDefaultZone();
    public final List<JsonObject> notices = new ArrayList<>();
    /** Users by mobile number; each is a map with the fields of the app's UserInfo. */
    public final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    /** Mobile numbers by login token. */
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** Passwords by mobile number. */
    public final Map<String, String> passwords = new LinkedHashMap<>();
    /** The home page (banners, functions, informations) and the discovery categories and items, from the seed. */
    public final JsonObject home;
    public final JsonObject discovery;
    /** Each user's commuting stations ([{stationName, stationNo}]), by mobile number. */
    public final Map<String, JsonArray> commutingStations = new LinkedHashMap<>();
    /** The app's dictionary entries ({key, content}: hotlines, service times) and its config groups ({configType, config}), from the seed. */
    public final JsonArray appConfig;
    public final JsonArray config;
    /** The latest released app version ({latest: Version, packageSize}), from the seed. */
    public final JsonObject app;
    /** The activity ads ({id, name, activityUrl, type, rule, from, to, audience}), from the seed. */
    public final JsonArray activityAds;
    /** The flow limits at stations (regular and temporary), from the seed. */
    public final JsonArray limits;

    /** The whole seed (metro.json), for the parts that one group of endpoints reads. */
    public final JsonObject seed;

    private MetroState(JsonObject seed) {
        this.seed = seed;
        lines = seed.getAsJsonArray("lines");
        stations = seed.getAsJsonArray("stations");
        for (JsonElement notice : seed.getAsJsonArray("notices")) notices.add(notice.getAsJsonObject());
        home = seed.getAsJsonObject("home");
        discovery = seed.getAsJsonObject("discovery");
        appConfig = seed.getAsJsonArray("appConfig");
        config = seed.getAsJsonArray("config");
        app = seed.getAsJsonObject("app");
        activityAds = seed.getAsJsonArray("activityAds");
        limits = seed.getAsJsonArray("limits");
    }

    static MetroState seeded() {
        try (Reader in = new InputStreamReader(MetroState.class.getResourceAsStream("metro.json"), StandardCharsets.UTF_8)) {
            return new MetroState(new Gson().fromJson(in, JsonObject.class));
        } catch (Exception e) {
            throw new IllegalStateException("metro.json", e);
        }
    }

    /** The lines that stop at a station, by their numbers. */
    public List<String> linesOf(String stationName) {
        List<String> result = new ArrayList<>();
        for (JsonElement line : lines) {
            for (JsonElement name : line.getAsJsonObject().getAsJsonArray("stations")) {
                if (name.getAsString().equals(stationName)) result.add(line.getAsJsonObject().get("no").getAsString());
            }
        }
        return result;
    }

    /** The seed's stations by name, in its order. */
    public Map<String, JsonObject> stationsByName() {
        Map<String, JsonObject> byName = new LinkedHashMap<>();
        for (JsonElement element : stations) byName.put(element.getAsJsonObject().get("name").getAsString(), element.getAsJsonObject());
        return byName;
    }

    /** The seed's stations of a line, in its order. */
    public List<JsonObject> stops(JsonObject line) {
        Map<String, JsonObject> byName = stationsByName();
        List<JsonObject> stops = new ArrayList<>();
        for (JsonElement name : line.getAsJsonArray("stations")) stops.add(byName.get(name.getAsString()));
        return stops;
    }

    /**
     * A station's code on a line, as the older versions' station data gives it: its seed id on the line of that id,
     * the code the seed gives it (codes: {line number: code}) on each other line it stands on.
     */
    public static String code(JsonObject stop, JsonObject line) {
        JsonObject codes = stop.getAsJsonObject("codes");
        String no = line.get("no").getAsString();
        return codes != null && codes.has(no) ? codes.get(no).getAsString() : stop.get("id").getAsString();
    }

    /** Great-circle distance (haversine) between two places with lat and lng, in metres. */
    public static double metres(JsonObject a, JsonObject b) {
        return metres(a.get("lat").getAsDouble(), a.get("lng").getAsDouble(), b.get("lat").getAsDouble(), b.get("lng").getAsDouble());
    }

    public static double metres(double latA, double lngA, double latB, double lngB) {
        double lat1 = Math.toRadians(latA), lat2 = Math.toRadians(latB);
        double dLat = lat2 - lat1, dLng = Math.toRadians(lngB - lngA);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Registers a user (or finds the one with that mobile) and logs it in: returns its fresh token. */
    public synchronized String logIn(String mobile, String password) {
        Map<String, Object> user = users.computeIfAbsent(mobile, m -> newUser(m));
        if (password != null) passwords.putIfAbsent(mobile, password);
        tokens.values().remove(mobile);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, mobile);
        user.put("token", token);
        return token;
    }

    /** The user of a token, or a 1003 answer (login expired) when the token is unknown. */
    public synchronized Map<String, Object> user(String token) {
        String mobile = token == null ? null : tokens.get(token);
        if (mobile == null) throw new StubServer.Failure(1003, "登录已过期，请重新登录");
        return users.get(mobile);
    }

    private static Map<String, Object> newUser(String mobile) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", "u" + mobile);
        user.put("avatar", "");
        user.put("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        user.put("gender", "0");
        user.put("mobile", mobile);
        user.put("integral", 0);
        user.put("isCertified", false);
        user.put("currentPayway", "");
        user.put("isPassword", false);
        user.put("inviteCode", String.format("%06d", Math.floorMod(mobile.hashCode(), 1000000)));
        // The code the journey share page shows (the same invitation).
        user.put("newInviteCode", user.get("inviteCode"));
        user.put("wechatFreePaymentStatus", 0);
        user.put("alipayFreePaymentStatus", 0);
        user.put("accountType", 1);
        user.put("isEnablePush", true);
        return user;
    }
}
