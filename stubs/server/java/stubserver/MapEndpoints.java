/*
 * The endpoints of the metro map page in the map package, the sport map page and the stations near a place,
 * part of the server replacement (see StubServer).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class MapEndpoints {

    private MapEndpoints() {
    }

    /** How far a station may be from a place to count as near it, in metres. */
    private static final double NEARBY_METRES = 1500;

    /**
     * Puts the app's metro-map page (src/main/assets/html, seen from the project's root) in a map package
     * under cdMetroMap/, its title naming the version; false where the page is not there.
     */
    static boolean addMapPages(java.util.zip.ZipOutputStream zip, String version) throws java.io.IOException {
        java.nio.file.Path pages = java.nio.file.Paths.get("src/main/assets/html");
        if (!java.nio.file.Files.isDirectory(pages)) return false;
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.list(pages)) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files::iterator) {
                zip.putNextEntry(new java.util.zip.ZipEntry("cdMetroMap/" + file.getFileName()));
                zip.write(java.nio.file.Files.readString(file).replace("<title>metro map</title>", "<title>metro map " + version + "</title>")
                        .getBytes(StandardCharsets.UTF_8));
            }
        }
        return true;
    }

    static void register(StubServer server) {
        MetroState state = server.state;

        // Stations near a place: those within NEARBY_METRES, nearest first, with their lines' names.
        server.route("GET", "op/nearby-stations", request -> {
            double lng = Double.parseDouble(request.param("longitude"));
            double lat = Double.parseDouble(request.param("latitude"));
            List<JsonObject> near = new ArrayList<>();
            for (JsonElement element : state.stations) {
                JsonObject station = element.getAsJsonObject();
                double d = MetroState.metres(lat, lng, station.get("lat").getAsDouble(), station.get("lng").getAsDouble());
                if (d > NEARBY_METRES) continue;
                JsonObject shown = new JsonObject();
                shown.addProperty("distance", (int) Math.round(d));
                shown.add("stationName", station.get("name"));
                JsonArray lines = new JsonArray();
                for (String no : state.linesOf(station.get("name").getAsString())) {
                    for (JsonElement line : state.lines) {
                        if (line.getAsJsonObject().get("no").getAsString().equals(no)) lines.add(line.getAsJsonObject().get("name"));
                    }
                }
                shown.add("lineNo", lines);
                shown.add("longitude", station.get("lng"));
                shown.add("latitude", station.get("lat"));
                near.add(shown);
            }
            near.sort((a, b) -> Integer.compare(a.get("distance").getAsInt(), b.get("distance").getAsInt()));
            return near;
        });

        // Sport map page (op/index's universiadeMapUrl): the lines' stations, each with a button whose
        // bridge message (window.android.h5ToAppWithData) asks the app for a trip there.
        server.route("GET", "op/page/sport-map", request -> {
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>运动地图</title></head><body><h1>运动地图</h1>");
            for (JsonElement element : state.lines) {
                JsonObject line = element.getAsJsonObject();
                html.append("<h3>").append(line.get("name").getAsString()).append("</h3>");
                for (JsonElement name : line.getAsJsonArray("stations")) {
                    JsonObject data = new JsonObject();
                    data.addProperty("stationName", name.getAsString());
                    JsonObject message = new JsonObject();
                    message.addProperty("type", "toThisPlace");
                    message.addProperty("data", data.toString());
                    html.append("<button data-message='").append(message).append("' onclick=\"window.android.h5ToAppWithData(this.dataset.message)\">")
                            .append(name.getAsString()).append("</button>");
                }
            }
            html.append("</body></html>");
            return new StubServer.Bytes("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        });
    }
}
