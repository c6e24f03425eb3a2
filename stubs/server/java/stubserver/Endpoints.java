/*
 * The endpoints of the server replacement (see StubServer), by the app's paths. Each answer is computed from
 * the request and the state.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


final class Endpoints {

    private Endpoints() {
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
    }
}
