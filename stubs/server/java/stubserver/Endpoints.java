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
        OldApi.register(server);
        AccountEndpoints.register(server);
        MeEndpoints.register(server);
        FileStoreEndpoints.register(server);
        RideCodeEndpoints.register(server);
        NewsEndpoints.register(server);
        ServiceEndpoints.register(server);
        SdkEndpoints.register(server);
        StationEndpoints.register(server);
        MapEndpoints.register(server);
        PointsEndpoints.register(server);
        PaymentEndpoints.register(server);
        JourneyEndpoints.register(server);
        FaceEndpoints.register(server);

        // Main-page ads: the seed's activity ads whose period (from..to, days) covers today; an ad for
        // "user" only goes to a caller with a known login token. img points at the PNG endpoint below.
        server.route("GET", "platform/activity/activity-points", request -> {
            String today = java.time.LocalDate.now().toString();
            boolean loggedIn = request.token != null && state.tokens.containsKey(request.token);
            JsonArray result = new JsonArray();
            for (JsonElement element : state.activityAds) {
                JsonObject ad = element.getAsJsonObject();
                if (today.compareTo(ad.get("from").getAsString()) < 0 || today.compareTo(ad.get("to").getAsString()) > 0) continue;
                if ("user".equals(ad.get("audience").getAsString()) && !loggedIn) continue;
                JsonObject shown = new JsonObject();
                for (String key : new String[]{"id", "name", "activityUrl", "type", "rule"}) shown.add(key, ad.get(key));
                shown.addProperty("img", server.url() + "stub/image.png?name=ad-" + ad.get("id").getAsInt());
                result.add(shown);
            }
            return result;
        });

        // Ad pictures: a PNG drawn here, its size from the optional w and h parameters (default 96), its colour from the name.
        server.route("GET", "stub/image.png", request -> {
            int w = request.params.containsKey("w") ? Integer.parseInt(request.param("w")) : 96;
            int h = request.params.containsKey("h") ? Integer.parseInt(request.param("h")) : 96;
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
            int colour = request.param("name").hashCode() & 0xffffff;
            for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) image.setRGB(x, y, (x + y) % 16 < 8 ? colour : 0xffffff);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(image, "png", png);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return new StubServer.Bytes("image/png", png.toByteArray());
        });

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

        // Home: the index (banners, notices, page addresses; the unread count for a logged-in caller; face
        // settings: the opening tip and the face updates left this month).
        server.route("GET", "op/index", request -> {
            JsonObject index = new JsonObject();
            for (String key : new String[]{"topBanners", "midBanners", "themeBanners", "volunteerUrl", "cgyxIsEnable", "openFaceTip"}) {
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
            index.addProperty("universiadeMapUrl", server.url() + "op/page/sport-map");
            index.addProperty("updateFaceTimes", FaceEndpoints.updatesLeft(state, request.token));
            return index;
        });

        // Home: the function entries.
        server.route("GET", "op/navigations", request -> state.home.getAsJsonArray("functions"));

        // Home: the informations, newest first, one page of them.
        server.route("GET", "op/informations", request -> {
            java.util.List<JsonElement> infos = new java.util.ArrayList<>();
            state.home.getAsJsonArray("informations").forEach(infos::add);
            infos.sort((a, b) -> Long.compare(b.getAsJsonObject().get("createdAt").getAsLong(), a.getAsJsonObject().get("createdAt").getAsLong()));
            return page(request, infos);
        });

        // Home: the volunteer page's access code of the logged-in user (stable per user).
        server.route("GET", "platform/users/volunteer/accesscode", request -> {
            Object mobile = state.user(request.token).get("mobile");
            JsonObject code = new JsonObject();
            code.addProperty("access_code", Integer.toHexString(("volunteer-" + mobile).hashCode()));
            return code;
        });

        // Commuting stations of the logged-in user: {stations: [{stationName, stationNo}]}.
        server.route("GET", "platform/commutingstation/user/commuting-stations", request -> {
            Object mobile = state.user(request.token).get("mobile");
            JsonObject result = new JsonObject();
            synchronized (state) {
                result.add("stations", state.commutingStations.getOrDefault(mobile.toString(), new JsonArray()).deepCopy());
            }
            return result;
        });

        // Commuting stations: the whole list replaced by the body's {stations}; at most 4, each a known station.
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

        // Settings: flips the logged-in user's push switch; user info reads it back as isEnablePush.
        server.route("POST", "platform/users/user/push-switch", request -> {
            Map<String, Object> user = state.user(request.token);
            synchronized (state) {
                user.put("isEnablePush", !Boolean.TRUE.equals(user.get("isEnablePush")));
            }
            return null;
        });

        // Hotlines: the dictionary entries whose keys the comma-joined key parameter names, in the seed's order.
        server.route("GET", "op/app-config", request -> {
            java.util.List<String> keys = java.util.Arrays.asList(request.param("key").split(","));
            JsonArray result = new JsonArray();
            for (JsonElement entry : state.appConfig) {
                if (keys.contains(entry.getAsJsonObject().get("key").getAsString())) result.add(entry.deepCopy());
            }
            return result;
        });

        // About: the config groups (appAbout: the official WeChat and Weibo accounts with their QR codes).
        server.route("GET", "op/config", request -> state.config.deepCopy());

        // Discover: the categories of life-service items.
        server.route("GET", "op/discovery/categories", request -> state.discovery.getAsJsonArray("categories"));

        // Discover: one page of a category's items.
        server.route("GET", "op/discoveries", request -> {
            int categoryId = Integer.parseInt(request.param("categoryId"));
            java.util.List<JsonElement> items = new java.util.ArrayList<>();
            for (JsonElement item : state.discovery.getAsJsonArray("items")) {
                if (item.getAsJsonObject().get("categoryId").getAsInt() == categoryId) items.add(item);
            }
            return page(request, items);
        });

        // Version check: the seed's latest version is offered when it is newer than the caller's version
        // (appVersion null otherwise); forced when the caller is older than its forceVersion. Its packageUrl
        // is this server's download of that version.
        server.route("GET", "op/version", request -> {
            int current = Integer.parseInt(request.param("version"));
            JsonObject latest = state.app.getAsJsonObject("latest");
            JsonObject answer = new JsonObject();
            answer.addProperty("isGray", false);
            if (latest.get("version").getAsInt() > current) {
                JsonObject offered = latest.deepCopy();
                offered.addProperty("isForce", current < latest.get("forceVersion").getAsInt());
                offered.addProperty("packageUrl", server.url() + "stub/app/package?version=" + latest.get("version").getAsInt());
                answer.add("appVersion", offered);
            }
            return answer;
        });

        // Package download of the version asked for.
        server.route("GET", "stub/app/package", request -> appPackage(state, request.param("version")));

        // Local metro-map package: the newest map version and this server's download of it (the app itself
        // compares the version with the one it has).
        final String mapVersion = "2.3.2";
        server.route("GET", "op/newest-travel-plan-package", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("version", mapVersion);
            answer.addProperty("downloadUrl", server.url() + "stub/map/package?version=" + mapVersion);
            return answer;
        });

        // Map package download: a zip of the version asked for, its pages in cdMetroMap/ (index.html naming it):
        // the app's metro-map page where the server runs in the project, else a page of the station count.
        server.route("GET", "stub/map/package", request -> {
            if (!request.param("version").equals(mapVersion)) throw new StubServer.Failure(404, "no map package of version " + request.param("version"));
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                if (!MapEndpoints.addMapPages(zip, mapVersion)) {
                    zip.putNextEntry(new java.util.zip.ZipEntry("cdMetroMap/index.html"));
                    zip.write(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>metro map " + mapVersion + "</title></head><body><h1>"
                            + state.stations.size() + " stations" + "</h1></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
                zip.closeEntry();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return new StubServer.Bytes("application/zip", bytes.toByteArray());
        });

        // Web page of a station (by stationNo): its name and lines, and buttons whose bridge messages
        // (window.android.h5ToAppWithData) ask the app to plan a trip there or open the station.
        server.route("GET", "op/page/station", request -> {
            String no = request.param("stationNo");
            JsonObject station = null;
            for (JsonElement element : state.stations) {
                if (element.getAsJsonObject().get("id").getAsString().equals(no)) station = element.getAsJsonObject();
            }
            if (station == null) throw new StubServer.Failure(404, "没有这个站点：" + no);
            String name = station.get("name").getAsString();
            JsonObject toHere = new JsonObject();
            toHere.addProperty("type", "toThisPlace");
            JsonObject data = new JsonObject();
            data.addProperty("stationName", name);
            toHere.addProperty("data", data.toString());
            JsonObject detail = new JsonObject();
            detail.addProperty("type", "metroStationDetail");
            JsonObject stationNo = new JsonObject();
            stationNo.addProperty("stationNo", no);
            detail.addProperty("data", stationNo.toString());
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>"
                    + "<h1>" + name + "</h1><p>" + String.join("、", state.linesOf(name)) + "号线</p>"
                    + "<button id=\"to-here\" data-message='" + toHere + "' onclick=\"window.android.h5ToAppWithData(this.dataset.message)\">去这里</button>"
                    + "<button id=\"detail\" data-message='" + detail + "' onclick=\"window.android.h5ToAppWithData(this.dataset.message)\">车站详情</button>"
                    + "</body></html>";
            return new StubServer.Bytes("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
    }
    /** The apk of the version asked for (a zip naming it, padded to the seed's size), only for a version the server has. */
    static StubServer.Bytes appPackage(MetroState state, String version) {
        JsonObject latest = state.app.getAsJsonObject("latest");
        if (!version.equals(latest.get("version").getAsString())) throw new StubServer.Failure(404, "no package of version " + version);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("META-INF/version.txt"));
            zip.write((latest.get("name").getAsString() + " " + latest.get("version").getAsString() + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.putNextEntry(new java.util.zip.ZipEntry("classes.dex"));
            zip.write(new byte[state.app.get("packageSize").getAsInt()]);
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return new StubServer.Bytes("application/vnd.android.package-archive", bytes.toByteArray());
    }
}
