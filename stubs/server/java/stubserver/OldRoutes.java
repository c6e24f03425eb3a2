/*
 * The older versions' endpoints (api/..., see OldApi) of trip planning on the drawn map over the station graph, the station picker and collections, part of the server replacement (see StubServer).
 * The station graph: each line's stations in the seed's order, neighbours joined by the ride between them (its
 * great-circle length at the trains' running speed, plus the stop), and the lines at one station joined by the walk
 * between their platforms. A station keeps its seed id on every line ("0106" on lines 1 and 2), as the map draws it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

final class OldRoutes {

    /** Metres a train covers per minute between stations (36 km/h), minutes it stands at a station, minutes of a walk between two lines. */
    static final double METRES_PER_MINUTE = 600;
    static final int STOP_MINUTES = 1;
    static final int WALK_MINUTES = 3;

    private OldRoutes() {
    }

    static void register(StubServer server) {
        MetroState state = server.state;

        // Station picker: each line with its two terminals as direction text and its length and station count as remark.
        server.route("POST", "api/getLinesInfo", request -> {
            JsonArray list = new JsonArray();
            Map<String, JsonObject> byName = state.stationsByName();
            for (JsonElement element : state.lines) {
                JsonObject line = element.getAsJsonObject();
                JsonArray names = line.getAsJsonArray("stations");
                double metres = 0;
                for (int i = 1; i < names.size(); i++) {
                    metres += MetroState.metres(byName.get(names.get(i - 1).getAsString()), byName.get(names.get(i).getAsString()));
                }
                JsonObject info = new JsonObject();
                info.addProperty("lineId", lineCode(line.get("no").getAsString()));
                info.addProperty("dir_desc", names.get(0).getAsString() + "—" + names.get(names.size() - 1).getAsString());
                info.addProperty("remark", line.get("name").getAsString() + "全长" + String.format("%.1f", metres / 1000) + "公里，共" + names.size() + "站");
                list.add(info);
            }
            return OldApi.answer(list);
        });

        // Trip planning: the best route of each strategy (least time, fewest transfers, fewest stops), each
        // once, with its stations in riding order; no route when a name is no station or both are one.
        server.route("POST", "api/queryPath", request ->
                OldApi.answer(plan(state, request.param("ori_station_name"), request.param("dest_station_name"))));
    }

    /** A line's stop: the line's index in the seed and the station's place on it. */
    private static final class Stop {
        final int line;
        final int place;

        Stop(int line, int place) {
            this.line = line;
            this.place = place;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Stop && ((Stop) o).line == line && ((Stop) o).place == place;
        }

        @Override
        public int hashCode() {
            return line * 1000 + place;
        }
    }

    /** The candidate routes between two stations, as PathQueryResult reads them. */
    static JsonArray plan(MetroState state, String from, String to) {
        JsonArray routes = new JsonArray();
        Map<String, JsonObject> byName = state.stationsByName();
        if (!byName.containsKey(from) || !byName.containsKey(to) || from.equals(to)) return routes;
        List<List<Stop>> found = new ArrayList<>();
        // Costs compared in turn: {minutes, transfers, stops}, {transfers, minutes, stops}, {stops, minutes, transfers}.
        int[][] orders = {{0, 1, 2}, {1, 0, 2}, {2, 0, 1}};
        for (int[] order : orders) {
            List<Stop> path = shortest(state, byName, from, to, order);
            if (path != null && !found.contains(path)) found.add(path);
        }
        for (List<Stop> path : found) routes.add(route(state, byName, path, routes.size() + 1));
        return routes;
    }

    /** Dijkstra over the line stops, costs {minutes, transfers, stops} compared in the given order. */
    private static List<Stop> shortest(MetroState state, Map<String, JsonObject> byName, String from, String to, int[] order) {
        Map<Stop, int[]> best = new HashMap<>();
        Map<Stop, Stop> previous = new HashMap<>();
        Comparator<int[]> cheaper = (a, b) -> {
            for (int k : order) if (a[k] != b[k]) return Integer.compare(a[k], b[k]);
            return 0;
        };
        PriorityQueue<Object[]> queue = new PriorityQueue<>((a, b) -> cheaper.compare((int[]) a[1], (int[]) b[1]));
        for (Stop stop : stopsOf(state, from)) {
            best.put(stop, new int[3]);
            queue.add(new Object[]{stop, new int[3]});
        }
        while (!queue.isEmpty()) {
            Object[] head = queue.poll();
            Stop stop = (Stop) head[0];
            int[] cost = (int[]) head[1];
            if (cheaper.compare(cost, best.get(stop)) > 0) continue;
            if (name(state, stop).equals(to)) {
                List<Stop> path = new ArrayList<>();
                for (Stop s = stop; s != null; s = previous.get(s)) path.add(s);
                Collections.reverse(path);
                return path;
            }
            List<Object[]> next = new ArrayList<>();
            JsonArray names = line(state, stop.line).getAsJsonArray("stations");
            for (int place : new int[]{stop.place - 1, stop.place + 1}) {
                if (place < 0 || place >= names.size()) continue;
                Stop ride = new Stop(stop.line, place);
                next.add(new Object[]{ride, new int[]{cost[0] + rideMinutes(byName, state, stop, ride), cost[1], cost[2] + 1}});
            }
            for (Stop other : stopsOf(state, name(state, stop))) {
                if (other.line != stop.line) next.add(new Object[]{other, new int[]{cost[0] + WALK_MINUTES, cost[1] + 1, cost[2]}});
            }
            for (Object[] step : next) {
                Stop s = (Stop) step[0];
                int[] c = (int[]) step[1];
                if (!best.containsKey(s) || cheaper.compare(c, best.get(s)) < 0) {
                    best.put(s, c);
                    previous.put(s, stop);
                    queue.add(step);
                }
            }
        }
        return null;
    }

    /** One route: its legs (viaLine), transfer stations (viaTransfer), totals and stations (viastations). */
    private static JsonObject route(MetroState state, Map<String, JsonObject> byName, List<Stop> path, int number) {
        JsonArray stations = new JsonArray();
        List<String> lines = new ArrayList<>();
        List<String> transfers = new ArrayList<>();
        int metres = 0, minutes = 0, stops = 0;
        for (int i = 0; i < path.size(); i++) {
            Stop stop = path.get(i);
            String name = name(state, stop);
            boolean arriving = i + 1 < path.size() && path.get(i + 1).line != stop.line;
            boolean leaving = i > 0 && path.get(i - 1).line != stop.line;
            JsonObject station = new JsonObject();
            station.addProperty("stationCode", byName.get(name).get("id").getAsString());
            station.addProperty("station_name_cn", name);
            station.addProperty("stationNum", i + 1);
            station.addProperty("isHead", i == 0 ? 1 : 0);
            station.addProperty("isTail", i == path.size() - 1 ? 1 : 0);
            station.addProperty("isTransfer", arriving || leaving ? 1 : 0);
            int distance = 0, timeuse = 0;
            if (i > 0 && !leaving) {
                distance = (int) Math.round(MetroState.metres(byName.get(name(state, path.get(i - 1))), byName.get(name)));
                timeuse = rideMinutes(byName, state, path.get(i - 1), stop);
                stops++;
            }
            station.addProperty("distance", distance);
            station.addProperty("timeuse", timeuse);
            station.addProperty("feedtime", leaving ? WALK_MINUTES : 0);
            if (i == 0 || leaving) {
                // Boarding: the line and the terminal it runs towards.
                JsonArray names = line(state, stop.line).getAsJsonArray("stations");
                int towards = path.get(i + 1).place > stop.place ? names.size() - 1 : 0;
                station.addProperty("dirRemark", names.get(towards).getAsString() + "方向");
                lines.add(lineCode(line(state, stop.line).get("no").getAsString()));
            }
            if (leaving) transfers.add(name);
            metres += distance;
            minutes += timeuse + (leaving ? WALK_MINUTES : 0);
            stations.add(station);
        }
        JsonObject route = new JsonObject();
        route.addProperty("ori_station_name", name(state, path.get(0)));
        route.addProperty("dest_station_name", name(state, path.get(path.size() - 1)));
        route.addProperty("routeNum", number);
        route.addProperty("viaLine", String.join(",", lines));
        if (!transfers.isEmpty()) route.addProperty("viaTransfer", String.join(",", transfers));
        route.addProperty("refDistance", metres);
        route.addProperty("refTime", minutes);
        route.addProperty("refStationCount", stops);
        route.addProperty("refFee", fare(metres));
        route.add("viastations", stations);
        return route;
    }

    /** The fare in yuan by the distance ridden: 2 up to 4 km, 3 up to 8, 4 up to 12, 5 up to 18, 6 up to 24, then 1 more each 8 km. */
    static int fare(int metres) {
        double km = metres / 1000.0;
        if (km <= 4) return 2;
        if (km <= 8) return 3;
        if (km <= 12) return 4;
        if (km <= 18) return 5;
        if (km <= 24) return 6;
        return 6 + (int) Math.ceil((km - 24) / 8);
    }

    /** Minutes from one station to its neighbour on a line: the ride at running speed, then the stop. */
    private static int rideMinutes(Map<String, JsonObject> byName, MetroState state, Stop a, Stop b) {
        return (int) Math.round(MetroState.metres(byName.get(name(state, a)), byName.get(name(state, b))) / METRES_PER_MINUTE) + STOP_MINUTES;
    }

    /** Every line's stop at a station. */
    private static List<Stop> stopsOf(MetroState state, String name) {
        List<Stop> stops = new ArrayList<>();
        for (int l = 0; l < state.lines.size(); l++) {
            JsonArray names = line(state, l).getAsJsonArray("stations");
            for (int p = 0; p < names.size(); p++) if (names.get(p).getAsString().equals(name)) stops.add(new Stop(l, p));
        }
        return stops;
    }

    private static JsonObject line(MetroState state, int index) {
        return state.lines.get(index).getAsJsonObject();
    }

    private static String name(MetroState state, Stop stop) {
        return line(state, stop.line).getAsJsonArray("stations").get(stop.place).getAsString();
    }

    private static String lineCode(String no) {
        return String.format("%02d", Integer.parseInt(no));
    }
}
