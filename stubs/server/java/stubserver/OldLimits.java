/*
 * The older versions' endpoints (api/..., see OldApi) of congestion, flow limits and their subscriptions, part of the server replacement (see StubServer).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class OldLimits {

    /** The limit event type of a temporary limit (the app draws it apart); every other type is a regular one. */
    private static final int TEMPORARY = 20;
    /** The colours of the congestion levels 0 (no data) to 4, as the app's legend (Congestions) names them. */
    private static final String[] COLOURS = {"#bfbfbf", "#429C38", "#D9D52B", "#C96D1A", "#C4272E"};

    private OldLimits() {
    }

    static void register(StubServer server) {
        MetroState state = server.state;
        // The flow limits of the seed ("limits": station, eventType, the day kind region_type of a regular limit,
        // the dates of a temporary one, the daily times), held in memory.
        List<JsonObject> limits = new ArrayList<>();
        for (JsonElement limit : state.limits) limits.add(limit.getAsJsonObject());
        // Each user's subscribed stations, by mobile number, in the order subscribed.
        Map<String, Set<String>> subscriptions = new LinkedHashMap<>();

        // Congestion of every section of every line, both directions (1 in the seed's order, 2 reversed), for the
        // quarter hour now running. Rule: during service hours (06:00-23:00) a section is comfortable (1), in the peak
        // hours (07:00-09:00, 17:00-19:00) moderate (3), one level more (at most 4) when either end is a transfer
        // station (served by more than one line); outside service hours there is no data (0).
        server.route("POST", "api/realDmyjdSearch", request -> {
            LocalDateTime now = LocalDateTime.now();
            LocalDateTime start = now.withMinute(now.getMinute() / 15 * 15).withSecond(0).withNano(0);
            LocalDateTime end = start.plusMinutes(15);
            DateTimeFormatter full = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"), hm = DateTimeFormatter.ofPattern("HH:mm");
            int minute = start.getHour() * 60 + start.getMinute();
            boolean service = minute >= 6 * 60 && minute < 23 * 60;
            boolean peak = minute >= 7 * 60 && minute < 9 * 60 || minute >= 17 * 60 && minute < 19 * 60;
            Map<String, String> ids = new LinkedHashMap<>();
            for (JsonElement element : state.stations) ids.put(element.getAsJsonObject().get("name").getAsString(), element.getAsJsonObject().get("id").getAsString());
            JsonArray list = new JsonArray();
            for (JsonElement element : state.lines) {
                JsonObject line = element.getAsJsonObject();
                JsonArray stops = line.getAsJsonArray("stations");
                for (int direction = 1; direction <= 2; direction++) {
                    for (int i = 1; i < stops.size(); i++) {
                        String from = stops.get(direction == 1 ? i - 1 : i).getAsString(), to = stops.get(direction == 1 ? i : i - 1).getAsString();
                        boolean transfer = state.linesOf(from).size() > 1 || state.linesOf(to).size() > 1;
                        int level = !service ? 0 : Math.min(4, (peak ? 3 : 1) + (transfer ? 1 : 0));
                        JsonObject section = new JsonObject();
                        section.addProperty("sectionId", ids.get(from) + ids.get(to));
                        section.addProperty("direction", direction);
                        section.addProperty("sectionName", from + "-" + to);
                        section.addProperty("lineId", line.get("no").getAsString());
                        section.addProperty("lineName", line.get("name").getAsString());
                        section.addProperty("beginCode", ids.get(from));
                        section.addProperty("endCode", ids.get(to));
                        section.addProperty("timeDate", start.toLocalDate().toString());
                        section.addProperty("startTime", start.format(full));
                        section.addProperty("endTime", end.format(full));
                        section.addProperty("startTimeHM", start.format(hm));
                        section.addProperty("endTimeHM", end.format(hm));
                        section.addProperty("updateTime", now.format(full));
                        section.addProperty("dmyjd", level);
                        section.addProperty("color", COLOURS[level]);
                        list.add(section);
                    }
                }
            }
            return ok(list);
        });

        // The stations under a flow limit now in force, each once, by priority: those with a temporary limit first
        // (limitStatus 20), then those with only regular ones (their event type).
        server.route("GET", "api/queryAllLimitByPriority", request -> {
            Map<String, Integer> status = new LinkedHashMap<>();
            for (JsonObject limit : current(limits)) {
                int type = limit.get("eventType").getAsInt();
                status.merge(limit.get("station").getAsString(), type, (a, b) -> a == TEMPORARY ? a : b);
            }
            JsonArray list = new JsonArray();
            for (boolean temporary : new boolean[]{true, false}) {
                for (Map.Entry<String, Integer> entry : status.entrySet()) {
                    if ((entry.getValue() == TEMPORARY) != temporary) continue;
                    JsonObject station = new JsonObject();
                    station.addProperty("stationName", entry.getKey());
                    station.addProperty("limitStatus", String.valueOf(entry.getValue()));
                    list.add(station);
                }
            }
            return ok(list);
        });

        // Flow-limit tabs: the stations with regular limits, and those with temporary limits not yet ended, each with its periods.
        server.route("GET", "api/queryNormalLimit", request -> ok(byStation(current(limits), false, null)));
        server.route("GET", "api/queryTemporaryLimit", request -> ok(byStation(current(limits), true, null)));

        // The caller's subscribed stations, each with every limit now in force there (none: an empty list).
        server.route("POST", "api/queryStationLimitSubscr", request -> {
            Set<String> mine = subscriptions(subscriptions, state, request);
            return ok(byStation(current(limits), null, mine));
        });

        // Subscribes the caller to the stations named (comma-separated, as the station pick sends them); a
        // station already subscribed stays once; an unknown name is refused (code 1, which the pick shows).
        server.route("POST", "api/StationLimitAdd", request -> {
            Set<String> mine = subscriptions(subscriptions, state, request);
            List<String> names = new ArrayList<>();
            for (String name : request.param("stationName").split(",")) {
                if (name.trim().isEmpty()) continue;
                if (state.linesOf(name.trim()).isEmpty()) throw new StubServer.Failure(1, "没有车站" + name.trim());
                names.add(name.trim());
            }
            if (names.isEmpty()) throw new StubServer.Failure(1, "请选择车站");
            synchronized (mine) { mine.addAll(names); }
            return ok(new JsonArray());
        });

        // Ends the caller's subscription to one station.
        server.route("POST", "api/StationLimitDelete", request -> {
            Set<String> mine = subscriptions(subscriptions, state, request);
            boolean removed;
            synchronized (mine) { removed = mine.remove(request.param("stationName")); }
            if (!removed) throw new StubServer.Failure(1, "未订阅该车站");
            return ok(new JsonArray());
        });
    }

    /** The older envelope with the message "OK" that the limit lists take for success. */
    private static StubServer.Raw ok(Object returnData) {
        StubServer.Raw answer = OldApi.answer(returnData);
        ((JsonObject) answer.json).addProperty("message", "OK");
        return answer;
    }

    private static Set<String> subscriptions(Map<String, Set<String>> subscriptions, MetroState state, StubServer.Request request) {
        String mobile = (String) OldApi.user(state, request).get("mobile");
        synchronized (subscriptions) {
            return subscriptions.computeIfAbsent(mobile, m -> new LinkedHashSet<>());
        }
    }

    /** The limits in force: the regular ones, and the temporary ones whose end date is not past. */
    private static List<JsonObject> current(List<JsonObject> limits) {
        String today = java.time.LocalDate.now().toString();
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject limit : limits) {
            if (limit.get("eventType").getAsInt() == TEMPORARY && limit.get("end_date").getAsString().substring(0, 10).compareTo(today) < 0) continue;
            result.add(limit);
        }
        return result;
    }

    /**
     * Limits grouped by station as the app's LimitStationResult reads them ({station_name_cn, baseLimitToWeekday}):
     * only temporary or only regular ones (temporary null: both); for the given stations in their order, each
     * listed even without a limit (stations null: the stations that have one, in the seed's order).
     */
    private static JsonArray byStation(List<JsonObject> limits, Boolean temporary, Set<String> stations) {
        Map<String, JsonArray> periods = new LinkedHashMap<>();
        if (stations != null) synchronized (stations) { for (String name : stations) periods.put(name, new JsonArray()); }
        for (JsonObject limit : limits) {
            if (temporary != null && (limit.get("eventType").getAsInt() == TEMPORARY) != temporary) continue;
            String name = limit.get("station").getAsString();
            if (stations != null && !periods.containsKey(name)) continue;
            JsonObject period = limit.deepCopy();
            period.remove("station");
            periods.computeIfAbsent(name, n -> new JsonArray()).add(period);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : periods.entrySet()) {
            JsonObject station = new JsonObject();
            station.addProperty("station_name_cn", entry.getKey());
            station.add("baseLimitToWeekday", entry.getValue());
            list.add(station);
        }
        return list;
    }
}
