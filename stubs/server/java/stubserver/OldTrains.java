/*
 * The older versions' endpoints (api/..., see OldApi) of train location, transfer guide and facility pages, part of the server replacement (see StubServer).
 * Trains: on every line a train leaves each terminal every HEADWAY seconds from the timetable's first train (06:30) to
 * its last (22:30, see OldStationInfo); it rides between neighbouring stations over their great-circle length at the
 * trip planner's running speed and stands the planner's stop time at each station on the way (OldRoutes). Where each
 * train is follows from the time of day alone. (The line list, api/getLinesInfo, is OldRoutes'.)
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class OldTrains {

    /** Seconds between two trains leaving a terminal; seconds of the day at which the first and the last leave. */
    static final int HEADWAY = 360;
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm:ss");

    private OldTrains() {
    }

    static void register(StubServer server) {
        MetroState state = server.state;

        // The trains on a line now (lineId compared as a number; none for an unknown line or out of service).
        // Direction 2 runs in the line's order (down the app's list), 1 against it; beginStationCode is the station the
        // train stands at or last left, travelRatio how far it is on to the next one, arrivalTime when it reaches that one.
        server.route("POST", "api/QueryAtsTrain", request -> {
            int lineId = Integer.parseInt(request.param("lineId"));
            int now = LocalTime.now(state.clock).toSecondOfDay();
            JsonArray trains = new JsonArray();
            for (JsonElement element : state.lines) {
                JsonObject line = element.getAsJsonObject();
                if (Integer.parseInt(line.get("no").getAsString()) != lineId) continue;
                List<JsonObject> stops = state.stops(line);
                for (int direction = 2; direction >= 1; direction--) {
                    if (direction == 1) Collections.reverse(stops);
                    trains.addAll(trains(line, stops, direction, now));
                }
            }
            return OldApi.answer(trains);
        });

        // A transfer guide page for each line towards each of its terminals (<line>_<terminal's pinyin>.html).
        for (JsonElement element : state.lines) {
            JsonObject line = element.getAsJsonObject();
            List<JsonObject> stops = state.stops(line);
            for (int way = 0; way < 2; way++) {
                List<JsonObject> run = new ArrayList<>(stops);
                if (way == 1) Collections.reverse(run);
                String page = "api/TransferGuidance/" + line.get("no").getAsString() + "_" + run.get(run.size() - 1).get("pinyin").getAsString() + ".html";
                server.route("GET", page, request -> html(transferGuide(state, line, run)));
            }
        }

        // The articles of a facility column (colId), as a page.
        JsonArray articles = state.seed.getAsJsonArray("articles");
        server.route("GET", "api/article/list", request -> {
            String column = request.param("colId");
            StringBuilder body = new StringBuilder();
            for (JsonElement element : articles) {
                JsonObject article = element.getAsJsonObject();
                if (!article.get("colId").getAsString().equals(column)) continue;
                body.append("<article><h3>").append(escape(article.get("title").getAsString())).append("</h3><time>")
                        .append(article.get("date").getAsString()).append("</time><p>").append(escape(article.get("content").getAsString()))
                        .append("</p></article>\n");
            }
            return html(page("设施信息", body.length() == 0 ? "<p>暂无文章</p>" : body.toString()));
        });
    }

    /** The trains of one direction running over stops (in the direction's order) at now (seconds of the day). */
    static JsonArray trains(JsonObject line, List<JsonObject> stops, int direction, int now) {
        // Departure from each station, counted from the departure at the first terminal.
        long[] leave = new long[stops.size()];
        long[] arrive = new long[stops.size()];
        for (int i = 1; i < stops.size(); i++) {
            arrive[i] = leave[i - 1] + Math.round(MetroState.metres(stops.get(i - 1), stops.get(i)) / OldRoutes.METRES_PER_MINUTE * 60);
            leave[i] = arrive[i] + OldRoutes.STOP_MINUTES * 60;
        }
        long journey = arrive[stops.size() - 1];
        JsonArray trains = new JsonArray();
        int last = Math.min(OldStationInfo.LAST, OldStationInfo.FIRST + Math.floorDiv(now - OldStationInfo.FIRST, HEADWAY) * HEADWAY);
        for (int start = last; start >= OldStationInfo.FIRST && now - start < journey; start -= HEADWAY) {
            long t = now - start;
            int at = 0;
            while (at + 1 < stops.size() - 1 && arrive[at + 1] <= t) at++;
            float ratio = t < leave[at] ? 0 : (float) (t - leave[at]) / (arrive[at + 1] - leave[at]);
            JsonObject train = new JsonObject();
            train.addProperty("trainName", String.format("%02d%d%03d", Integer.parseInt(line.get("no").getAsString()), direction,
                    (start - OldStationInfo.FIRST) / HEADWAY + 1));
            train.addProperty("trackName", stops.get(at).get("name").getAsString() + "-" + stops.get(at + 1).get("name").getAsString());
            train.addProperty("direction", direction);
            train.addProperty("beginStationCode", MetroState.code(stops.get(at), line));
            train.addProperty("travelRatio", ratio);
            train.addProperty("arrivalTime", LocalTime.ofSecondOfDay(start + arrive[at + 1]).format(CLOCK));
            train.addProperty("updateTime", LocalTime.ofSecondOfDay(now).format(CLOCK));
            trains.add(train);
        }
        return trains;
    }

    /** The guide along run (a line's stations towards its last one): at each station other lines stop at, those lines and the directions to take. */
    private static String transferGuide(MetroState state, JsonObject line, List<JsonObject> run) {
        String name = line.get("name").getAsString();
        String towards = run.get(run.size() - 1).get("name").getAsString();
        StringBuilder body = new StringBuilder("<h2>").append(escape(name)).append(" 开往 ").append(escape(towards)).append("</h2>\n");
        int transfers = 0;
        for (JsonObject stop : run) {
            String station = stop.get("name").getAsString();
            for (JsonElement element : state.lines) {
                JsonObject other = element.getAsJsonObject();
                if (other == line || !state.linesOf(station).contains(other.get("no").getAsString())) continue;
                List<JsonObject> otherStops = state.stops(other);
                StringBuilder ways = new StringBuilder();
                for (JsonObject end : new JsonObject[]{otherStops.get(0), otherStops.get(otherStops.size() - 1)}) {
                    if (end.get("name").getAsString().equals(station)) continue;
                    ways.append(ways.length() == 0 ? "" : "，").append("往").append(escape(end.get("name").getAsString())).append("方向");
                }
                body.append("<section><h3>").append(escape(station)).append("</h3><p>换乘").append(escape(other.get("name").getAsString()))
                        .append("：").append(ways).append("</p></section>\n");
                transfers++;
            }
        }
        if (transfers == 0) body.append("<p>沿途无换乘站</p>\n");
        return page(name + "换乘指引", body.toString());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>\n<body>\n" + body + "</body></html>\n";
    }

    private static StubServer.Bytes html(String page) {
        return new StubServer.Bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
