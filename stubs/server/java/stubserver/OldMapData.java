/*
 * The map data that the older app versions load at start (services/ApplicationInitService), part of the
 * server replacement (see StubServer, OldApi): the network map as the app's subwaymap.xml, the lines'
 * directions, the distances between neighbouring stations, the stations' details and each line's stations
 * in running order, all computed from the seed's lines and stations. Codes: line "1" is "01"; a station
 * keeps its seed id ("0101"), which the app reads as the number 101 (line 1, as its map draws it); a transfer station
 * has its own code on each other line in the lists of stations by line (MetroState.code).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OldMapData {

    /** Map units per degree of the schematic (x east, y south) and the margin around it. */
    private static final double UNITS = 10000;
    private static final int MARGIN = 40;

    private OldMapData() {
    }

    static void register(StubServer server) {
        MetroState state = server.state;

        // The network map in the form ApplicationInitService.ParseData reads: each line one primary track of
        // straight sections between neighbouring stations; each station once, in line order, on its
        // projected position, in the colours of the lines that stop there, its name on its right (and its pinyin,
        // which the app's guide pictures are named by).
        server.route("GET", "api/subwaymap/xml", request ->
                new StubServer.Bytes("text/xml; charset=utf-8", mapXml(state).getBytes(StandardCharsets.UTF_8)));

        // Each line's two directions (1 in the seed's order, 2 reversed): terminal stations and the stations between.
        server.route("POST", "api/TimeFlParamSearch", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : state.lines) {
                JsonObject line = element.getAsJsonObject();
                List<JsonObject> stops = state.stops(line);
                JsonArray directions = new JsonArray();
                for (int direction = 1; direction <= 2; direction++) {
                    if (direction == 2) java.util.Collections.reverse(stops);
                    JsonObject entry = new JsonObject();
                    entry.addProperty("direction", direction);
                    entry.addProperty("start_station_id", stops.get(0).get("id").getAsString());
                    entry.addProperty("dest_station_id", stops.get(stops.size() - 1).get("id").getAsString());
                    JsonArray stations = new JsonArray();
                    for (JsonObject stop : stops) {
                        JsonObject station = new JsonObject();
                        station.addProperty("station_id", stop.get("id").getAsString());
                        stations.add(station);
                    }
                    entry.add("stations", stations);
                    directions.add(entry);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("line_id", lineCode(line.get("no").getAsString()));
                answer.add("directions", directions);
                list.add(answer);
            }
            return OldApi.answer(list);
        });

        // The distance in whole metres between neighbouring stations of each line, both ways (great circle).
        server.route("POST", "api/QuerySectionDistTime", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : state.lines) {
                List<JsonObject> stops = state.stops(element.getAsJsonObject());
                for (int i = 0; i + 1 < stops.size(); i++) {
                    for (int way = 0; way < 2; way++) {
                        JsonObject from = stops.get(i + way), to = stops.get(i + 1 - way);
                        JsonObject section = new JsonObject();
                        section.addProperty("o_station_name", from.get("name").getAsString());
                        section.addProperty("d_station_name", to.get("name").getAsString());
                        section.addProperty("distance", String.valueOf(Math.round(MetroState.metres(from, to))));
                        list.add(section);
                    }
                }
            }
            return OldApi.answer(list);
        });

        // The stations of each line, a transfer station on each of its lines with its code there and the other lines
        // that stop there; lineCode and stationCode filter when sent non-empty, compared as numbers.
        server.route("POST", "api/getStationsInfo", request -> {
            String lineCode = request.params.getOrDefault("lineCode", "");
            String stationCode = request.params.getOrDefault("stationCode", "");
            JsonArray list = new JsonArray();
            for (JsonElement element : state.lines) {
                JsonObject line = element.getAsJsonObject();
                String own = lineCode(line.get("no").getAsString());
                if (!lineCode.isEmpty() && Integer.parseInt(own) != Integer.parseInt(lineCode)) continue;
                for (JsonObject stop : state.stops(line)) {
                    String id = MetroState.code(stop, line);
                    if (!stationCode.isEmpty() && Integer.parseInt(id) != Integer.parseInt(stationCode)) continue;
                    List<String> lines = state.linesOf(stop.get("name").getAsString());
                    StringBuilder others = new StringBuilder();
                    for (String no : lines) {
                        if (!lineCode(no).equals(own)) others.append(others.length() == 0 ? "" : ",").append(lineCode(no));
                    }
                    JsonObject station = new JsonObject();
                    station.addProperty("lineCode", own);
                    station.addProperty("stationCode", id);
                    station.addProperty("stationNameCN", stop.get("name").getAsString());
                    if (stop.has("pinyin")) station.addProperty("stationNameEN", stop.get("pinyin").getAsString());
                    station.addProperty("stationState", 1);
                    station.addProperty("isTransfer", lines.size() > 1 ? 1 : 0);
                    station.addProperty("transferline", others.toString());
                    list.add(station);
                }
            }
            return OldApi.answer(list);
        });

        // Each line's stations in running order (the seed's order).
        server.route("POST", "api/QueryTrainStations", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : state.lines) {
                JsonObject line = element.getAsJsonObject();
                JsonArray stations = new JsonArray();
                for (JsonObject stop : state.stops(line)) {
                    JsonObject station = new JsonObject();
                    station.addProperty("station_code", MetroState.code(stop, line));
                    station.addProperty("station_name", stop.get("name").getAsString());
                    stations.add(station);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("line_code", lineCode(line.get("no").getAsString()));
                answer.add("trainStations", stations);
                list.add(answer);
            }
            return OldApi.answer(list);
        });
    }

    /** The map file: lines with their sections, then the stations, on a projection of the seed's coordinates. */
    static String mapXml(MetroState state) {
        double west = Double.MAX_VALUE, north = -Double.MAX_VALUE;
        for (JsonElement element : state.stations) {
            west = Math.min(west, element.getAsJsonObject().get("lng").getAsDouble());
            north = Math.max(north, element.getAsJsonObject().get("lat").getAsDouble());
        }
        double shrink = Math.cos(Math.toRadians(north));
        Map<String, String> colours = new LinkedHashMap<>();
        Map<String, String> lineNos = new LinkedHashMap<>();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<subwaymap>\n");
        for (JsonElement element : state.lines) {
            JsonObject line = element.getAsJsonObject();
            String colour = line.get("color").getAsString().replace("#", "");
            xml.append(" <line code=\"").append(line.get("no").getAsString()).append("\" name=\"").append(line.get("name").getAsString()).append("\">\n")
                    .append("  <primary color=\"").append(colour).append("\" alpha=\"1\" weight=\"8\">\n");
            List<JsonObject> stops = state.stops(line);
            for (int i = 0; i < stops.size(); i++) {
                JsonObject stop = stops.get(i);
                String name = stop.get("name").getAsString();
                colours.merge(name, colour, (a, b) -> a + "," + b);
                lineNos.merge(name, line.get("no").getAsString(), (a, b) -> a + "," + b);
                if (i == 0) continue;
                JsonObject from = stops.get(i - 1);
                xml.append("   <section beginCode=\"").append(from.get("id").getAsString()).append("\" endCode=\"").append(stop.get("id").getAsString())
                        .append("\" name=\"").append(from.get("name").getAsString()).append('-').append(name).append("\">\n");
                for (JsonObject end : new JsonObject[]{from, stop}) {
                    xml.append("    <node type=\"anchor\" x=\"").append(x(end, west, shrink)).append("\" y=\"").append(y(end, north)).append("\"/>\n");
                }
                xml.append("   </section>\n");
            }
            xml.append("  </primary>\n");
            for (String track : new String[]{"up", "down"}) {
                xml.append("  <").append(track).append(" color=\"").append(colour).append("\" alpha=\"1\" weight=\"4\">\n");
                for (int i = 1; i < stops.size(); i++) {
                    JsonObject a = stops.get(track.equals("up") ? i - 1 : i), b = stops.get(track.equals("up") ? i : i - 1);
                    xml.append("   <section beginCode=\"").append(a.get("id").getAsString()).append("\" endCode=\"").append(b.get("id").getAsString()).append("\">\n");
                    for (JsonObject end : new JsonObject[]{a, b}) xml.append("    <node type=\"anchor\" x=\"").append(x(end, west, shrink)).append("\" y=\"").append(y(end, north)).append("\"/>\n");
                    xml.append("   </section>\n");
                }
                xml.append("  </").append(track).append(">\n");
            }
            xml.append(" </line>\n");
        }
        Map<String, JsonObject> byName = state.stationsByName();
        for (Map.Entry<String, String> entry : colours.entrySet()) {
            JsonObject stop = byName.get(entry.getKey());
            boolean transfer = entry.getValue().contains(",");
            xml.append(" <station code=\"").append(stop.get("id").getAsString()).append("\" name=\"").append(entry.getKey())
                    .append(stop.has("pinyin") ? "\" pinyin=\"" + stop.get("pinyin").getAsString() : "")
                    .append("\" visible=\"true\" disabled=\"false\" color=\"").append(entry.getValue())
                    .append("\" fillColor=\"FFFFFF\" radius=\"8\" x=\"").append(x(stop, west, shrink)).append("\" y=\"").append(y(stop, north))
                    .append("\" istransfer=\"").append(transfer).append(transfer ? others(stop, lineNos.get(entry.getKey()), entry.getValue()) : "")
                    .append("\">\n  <label right=\"12\" fontSize=\"14\"/>\n </station>\n");
        }
        return xml.append("</subwaymap>\n").toString();
    }

    /**
     * A transfer station's other lines (those besides the line of its code, whose first two digits are its line) and
     * their colours, as the transferLine and transColor attributes.
     */
    private static String others(JsonObject stop, String lineNos, String colours) {
        int own = Integer.parseInt(stop.get("id").getAsString().substring(0, 2));
        String[] nos = lineNos.split(","), hues = colours.split(",");
        StringBuilder lines = new StringBuilder(), colour = new StringBuilder();
        for (int i = 0; i < nos.length; i++) {
            if (Integer.parseInt(nos[i]) == own) continue;
            lines.append(lines.length() > 0 ? "," : "").append(nos[i]);
            colour.append(colour.length() > 0 ? "," : "").append(hues[i]);
        }
        return "\" transferLine=\"" + lines + "\" transColor=\"" + colour;
    }

    private static String lineCode(String no) {
        return String.format("%02d", Integer.parseInt(no));
    }

    private static long x(JsonObject station, double west, double shrink) {
        return MARGIN + Math.round((station.get("lng").getAsDouble() - west) * shrink * UNITS);
    }

    private static long y(JsonObject station, double north) {
        return MARGIN + Math.round((north - station.get("lat").getAsDouble()) * UNITS);
    }
}
