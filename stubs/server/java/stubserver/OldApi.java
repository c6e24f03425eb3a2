/*
 * The endpoints of the older app versions' server (net/ApiService, paths "api/..."), part of the server
 * replacement (see StubServer). Their answers carry the older envelope {code, message, serviceTime,
 * totalDataCount, returnData}; the caller's login comes in the tokenId header.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class OldApi {

    private OldApi() {
    }

    /** The older envelope around returnData (a list, or one object), code 0. */
    static StubServer.Raw answer(Object returnData) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("message", "");
        answer.addProperty("serviceTime", System.currentTimeMillis());
        JsonElement data = new Gson().toJsonTree(returnData);
        answer.addProperty("totalDataCount", data.isJsonArray() ? data.getAsJsonArray().size() : data.isJsonNull() ? 0 : 1);
        answer.add("returnData", data);
        return new StubServer.Raw(answer);
    }

    /** An error answer in the older envelope: its code and message. */
    static String failure(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.addProperty("serviceTime", System.currentTimeMillis());
        return new Gson().toJson(answer);
    }

    /** The user of the tokenId header, or a failure with the older "login expired" code (102; the app takes 102 to 104 so). */
    static Map<String, Object> user(MetroState state, StubServer.Request request) {
        String token = request.headers.getFirst("tokenId");
        String mobile = token == null || token.isEmpty() ? null : state.tokens.get(token);
        if (mobile == null) throw new StubServer.Failure(102, "登录已过期，请重新登录");
        return state.users.get(mobile);
    }

    static void register(StubServer server) {
        MetroState state = server.state;

        // Version check: the latest released version as the older apps read it; the package is
        // fetched from the file host's file/download/ with the name given here.
        server.route("POST", "api/QueryAppVersion", request -> {
            JsonObject latest = state.app.getAsJsonObject("latest");
            JsonObject version = new JsonObject();
            version.addProperty("version_num", latest.get("version").getAsInt());
            version.addProperty("version", latest.get("name").getAsString());
            version.addProperty("downloadUrl", "app-" + latest.get("version").getAsInt() + ".apk");
            version.addProperty("mandatory", latest.get("isForce").getAsBoolean() ? 1 : 0);
            JsonArray list = new JsonArray();
            list.add(version);
            return answer(list);
        });
        // That package, at the file host's download path (the loading screen's) and at the update host's root
        // (the older settings screen's).
        String latestVersion = state.app.getAsJsonObject("latest").get("version").getAsString();
        for (String path : new String[]{"file/download/app-" + latestVersion + ".apk", "app-" + latestVersion + ".apk"}) {
            server.route("GET", path, request -> Endpoints.appPackage(state, latestVersion));
        }

        // Personal page: the logged-in caller's profile.
        server.route("POST", "api/QueryPersonalInfo", request -> {
            Map<String, Object> user = user(state, request);
            JsonObject info = new JsonObject();
            info.addProperty("nickname", (String) user.get("nickname"));
            info.addProperty("gender", Integer.parseInt(String.valueOf(user.get("gender"))));
            info.addProperty("birthday", (String) user.getOrDefault("birthday", ""));
            info.addProperty("headimg", (String) user.get("avatar"));
            JsonArray list = new JsonArray();
            list.add(info);
            return answer(list);
        });

        // Logout: ends the login of the caller's token, when it sends one.
        server.route("POST", "api/logout", request -> {
            String token = request.headers.getFirst("tokenId");
            if (token != null) synchronized (state) { state.tokens.remove(token); }
            return answer(new JsonArray());
        });
        OldMapData.register(server);
        OldRoutes.register(server);
        OldStationInfo.register(server);
        OldTrains.register(server);
        OldLimits.register(server);
    }
}
