/*
 * The endpoints of the server replacement (see StubServer), by the app's paths. Each answer is computed from
 * the request and the state.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;


final class Endpoints {

    private Endpoints() {
    }

    /** One page of items as the app's PageData {list, total}: page counts from 1, size from the request's pageSize. */
    static JsonObject page(StubServer.Request request, java.util.List<JsonElement> items) {
        int page = Integer.parseInt(request.param("page"));
        int size = Integer.parseInt(request.param("pageSize"));
        if (page < 1 || size < 1) throw new StubServer.Failure(400, "page and pageSize start at 1");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) list.add(items.get(i));
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("total", items.size());
        return result;
    }

    static void register(StubServer server) {
        MetroState state = server.state;

        // The stations for the AMap search stand-ins: [{id, name, lat, lng, lines}].
        server.route("GET", "stub/amap/stations", request -> {
            JsonArray result = new JsonArray();
            for (JsonElement element : state.stations) {
                JsonObject station = element.getAsJsonObject().deepCopy();
                JsonArray lines = new JsonArray();
                state.linesOf(station.get("name").getAsString()).forEach(lines::add);
                station.add("lines", lines);
                result.add(station);
            }
            return new StubServer.Raw(result);
        });

        // The logged-in user (the token header).
        server.route("GET", "platform/users/user/info", request -> state.user(request.token));

        // The newest important notice, or no data when there is none.
        server.route("GET", "op/get-important-system-msg", request -> {
            JsonObject newest = null;
            for (JsonObject notice : state.notices) {
                if (notice.has("important") && notice.get("important").getAsBoolean()
                        && (newest == null || notice.get("systemMsgId").getAsInt() > newest.get("systemMsgId").getAsInt())) {
                    newest = notice;
                }
            }
            return newest;
        });

        // S4 home: the index (banners, notices, page addresses; the unread count for a logged-in caller).
        server.route("GET", "op/index", request -> {
            JsonObject index = new JsonObject();
            for (String key : new String[]{"topBanners", "midBanners", "themeBanners", "volunteerUrl"}) {
                index.add(key, state.home.get(key).deepCopy());
            }
            JsonArray notices = new JsonArray();
            for (JsonObject notice : state.notices) {
                JsonObject shown = new JsonObject();
                shown.add("description", notice.get("description"));
                shown.add("url", notice.get("url"));
                notices.add(shown);
            }
            index.add("notices", notices);
            boolean loggedIn = request.token != null && state.tokens.containsKey(request.token);
            index.addProperty("systemMsgId", loggedIn ? state.notices.size() : 0);
            return index;
        });

        // S4 home: the function entries.
        server.route("GET", "op/navigations", request -> state.home.getAsJsonArray("functions"));

        // S4 home: the informations, newest first, one page of them.
        server.route("GET", "op/informations", request -> {
            java.util.List<JsonElement> infos = new java.util.ArrayList<>();
            state.home.getAsJsonArray("informations").forEach(infos::add);
            infos.sort((a, b) -> Long.compare(b.getAsJsonObject().get("createdAt").getAsLong(), a.getAsJsonObject().get("createdAt").getAsLong()));
            return page(request, infos);
        });

        // S4 home: the volunteer page's access code of the logged-in user (stable per user).
        server.route("GET", "platform/users/volunteer/accesscode", request -> {
            Object mobile = state.user(request.token).get("mobile");
            JsonObject code = new JsonObject();
            code.addProperty("access_code", Integer.toHexString(("volunteer-" + mobile).hashCode()));
            return code;
        });

        // S4 commuting stations of the logged-in user: {stations: [{stationName, stationNo}]}.
        server.route("GET", "platform/commutingstation/user/commuting-stations", request -> {
            Object mobile = state.user(request.token).get("mobile");
            JsonObject result = new JsonObject();
            synchronized (state) {
                result.add("stations", state.commutingStations.getOrDefault(mobile.toString(), new JsonArray()).deepCopy());
            }
            return result;
        });

        // S4 commuting stations: the whole list replaced by the body's {stations}; at most 4, each a known station.
        server.route("POST", "platform/commutingstation/user/commuting-station", request -> {
            Object mobile = state.user(request.token).get("mobile");
            JsonObject body = new com.google.gson.Gson().fromJson(request.body, JsonObject.class);
            JsonArray sent = body == null || !body.has("stations") || body.get("stations").isJsonNull() ? new JsonArray() : body.getAsJsonArray("stations");
            if (sent.size() > 4) throw new StubServer.Failure(400, "最多设置4个常用站点");
            JsonArray kept = new JsonArray();
            for (JsonElement element : sent) {
                String name = element.getAsJsonObject().get("stationName").getAsString();
                JsonObject known = null;
                for (JsonElement station : state.stations) {
                    if (station.getAsJsonObject().get("name").getAsString().equals(name)) known = station.getAsJsonObject();
                }
                if (known == null) throw new StubServer.Failure(400, "没有这个站点：" + name);
                JsonObject stored = new JsonObject();
                stored.addProperty("stationName", name);
                stored.add("stationNo", known.get("id"));
                kept.add(stored);
            }
            synchronized (state) {
                state.commutingStations.put(mobile.toString(), kept);
            }
            return null;
        });

        // S6 settings: flips the logged-in user's push switch; user info reads it back as isEnablePush.
        server.route("POST", "platform/users/user/push-switch", request -> {
            Map<String, Object> user = state.user(request.token);
            synchronized (state) {
                user.put("isEnablePush", !Boolean.TRUE.equals(user.get("isEnablePush")));
            }
            return null;
        });

        // S7 hotlines: the dictionary entries whose keys the comma-joined key parameter names, in the seed's order.
        server.route("GET", "op/app-config", request -> {
            java.util.List<String> keys = java.util.Arrays.asList(request.param("key").split(","));
            JsonArray result = new JsonArray();
            for (JsonElement entry : state.appConfig) {
                if (keys.contains(entry.getAsJsonObject().get("key").getAsString())) result.add(entry.deepCopy());
            }
            return result;
        });

        // S7 about: the config groups (appAbout: the official WeChat and Weibo accounts with their QR codes).
        server.route("GET", "op/config", request -> state.config.deepCopy());

        // S5 discover: the categories of life-service items.
        server.route("GET", "op/discovery/categories", request -> state.discovery.getAsJsonArray("categories"));

        // S5 discover: one page of a category's items.
        server.route("GET", "op/discoveries", request -> {
            int categoryId = Integer.parseInt(request.param("categoryId"));
            java.util.List<JsonElement> items = new java.util.ArrayList<>();
            for (JsonElement item : state.discovery.getAsJsonArray("items")) {
                if (item.getAsJsonObject().get("categoryId").getAsInt() == categoryId) items.add(item);
            }
            return page(request, items);
        });
    }
}
