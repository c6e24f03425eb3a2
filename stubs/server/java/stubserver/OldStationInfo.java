/*
 * The older versions' endpoints (api/..., see OldApi) of station information, first and last trains and timetables, part of the server replacement (see StubServer).
 * Service window: on every line the first train leaves each terminal at 06:30 and the last at 22:30 (a fixed window,
 * the same for every line). A train rides between neighbouring stations over their great-circle length at the trip
 * planner's running speed and stands the planner's stop time at each station (OldRoutes); the time a train of a
 * direction is at a station is its departure at the starting terminal and its arrival everywhere else.
 * The exits, bus stops, shops, facilities and platform guides of a station are the seed's ("stationInfo").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class OldStationInfo {

    /** Seconds of the day at which the first and the last train leave each terminal. */
    static final int FIRST = 6 * 3600 + 30 * 60;
    static final int LAST = 22 * 3600 + 30 * 60;
    /** The limit event types as the station screen's limit list tells them apart: temporary, regular. */
    private static final int TEMPORARY = 20;
    private static final int REGULAR = 2;
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    private OldStationInfo() {
    }

    static void register(StubServer server) {
        MetroState state = server.state;
        JsonObject seed = state.seed;
        JsonArray infos = seed.getAsJsonArray("stationInfo");
        JsonArray limits = seed.getAsJsonArray("limits");

        // First and last trains at a station: each line that stops there, both directions (1 in the seed's
        // order, 2 reversed), the direction's terminal and the first and last train's time at the station.
        server.route("POST", "api/InStationTimeFlSearch", request -> {
            String name = request.param("station_name_cn");
            JsonArray list = new JsonArray();
            for (JsonElement element : state.lines) {
                JsonObject line = element.getAsJsonObject();
                List<JsonObject> stops = state.stops(line);
                int at = indexOf(stops, name);
                if (at < 0) continue;
                JsonArray times = new JsonArray();
                for (int direction = 1; direction <= 2; direction++) {
                    List<JsonObject> run = new ArrayList<>(stops);
                    if (direction == 2) Collections.reverse(run);
                    int i = direction == 1 ? at : stops.size() - 1 - at;
                    long offset = offsets(run)[i];
                    JsonObject time = new JsonObject();
                    time.addProperty("station_id", run.get(i).get("id").getAsString());
                    time.addProperty("dest_station_id", run.get(run.size() - 1).get("id").getAsString());
                    time.addProperty("direction", String.valueOf(direction));
                    time.addProperty("first_time", clock(FIRST + offset));
                    time.addProperty("last_time", clock(LAST + offset));
                    times.add(time);
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("line_id", lineCode(line));
                entry.add("timetablefl", times);
                list.add(entry);
            }
            return OldApi.answer(list);
        });

        // The flow limits at a station now in force (the seed's "limits", a temporary one until its end date), one
        // entry per kind: eventType 20 for the temporary ones, 2 for the regular ones (their day kind as regionType).
        server.route("POST", "api/queryLimitByStation", request -> {
            String name = request.param("stationName");
            String today = java.time.LocalDate.now().toString();
            JsonArray temporary = new JsonArray(), regular = new JsonArray();
            for (JsonElement element : limits) {
                JsonObject limit = element.getAsJsonObject();
                if (!limit.get("station").getAsString().equals(name)) continue;
                JsonObject period = new JsonObject();
                if (limit.get("eventType").getAsInt() == TEMPORARY) {
                    if (limit.get("end_date").getAsString().substring(0, 10).compareTo(today) < 0) continue;
                    period.addProperty("startDate", limit.get("start_date").getAsString());
                    period.addProperty("endDate", limit.get("end_date").getAsString());
                    temporary.add(period);
                } else {
                    period.addProperty("regionType", limit.get("region_type").getAsInt());
                    regular.add(period);
                }
                period.addProperty("startTime", limit.get("startTime").getAsString());
                period.addProperty("endTime", limit.get("endTime").getAsString());
            }
            JsonArray list = new JsonArray();
            for (Object[] kind : new Object[][]{{TEMPORARY, temporary}, {REGULAR, regular}}) {
                if (((JsonArray) kind[1]).size() == 0) continue;
                JsonObject entry = new JsonObject();
                entry.addProperty("eventType", (Integer) kind[0]);
                entry.add("limitByStationName", (JsonArray) kind[1]);
                list.add(entry);
            }
            return OldApi.answer(list);
        });

        // Platform guide of a station (station_code) on a line (line_code), both compared as numbers: towards the
        // line's first station, then towards its last, the seed's door side, escalators, stairs and lift and, computed,
        // the lines to change to there. None when the seed has no guide of the station on that line.
        server.route("POST", "api/QueryTransferGuide", request -> {
            JsonObject line = line(state, request.param("line_code"));
            JsonObject station = station(state, request.param("station_code"));
            JsonArray list = new JsonArray();
            JsonObject info = station == null ? null : info(infos, station.get("name").getAsString());
            JsonObject guides = info == null || line == null || !info.getAsJsonObject("guide").has(line.get("no").getAsString()) ? null
                    : info.getAsJsonObject("guide").getAsJsonObject(line.get("no").getAsString());
            if (guides == null) return OldApi.answer(list);
            String name = station.get("name").getAsString();
            StringBuilder change = new StringBuilder();
            for (String no : state.linesOf(name)) {
                if (no.equals(line.get("no").getAsString())) continue;
                for (JsonElement other : state.lines) {
                    if (other.getAsJsonObject().get("no").getAsString().equals(no)) change.append(change.length() == 0 ? "换乘" : "、").append(other.getAsJsonObject().get("name").getAsString());
                }
            }
            JsonArray guide = new JsonArray();
            JsonArray names = line.getAsJsonArray("stations");
            for (JsonElement towards : new JsonElement[]{names.get(0), names.get(names.size() - 1)}) {
                JsonArray texts = guides.getAsJsonArray(towards.getAsString());
                if (texts == null) return OldApi.answer(list);
                List<String> descriptions = new ArrayList<>();
                for (JsonElement text : texts) descriptions.add(text.getAsString());
                descriptions.add(change.length() == 0 ? "本站不换乘" : change.toString());
                for (String description : descriptions) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("dest_station_name", towards.getAsString());
                    entry.addProperty("description", description);
                    guide.add(entry);
                }
            }
            JsonObject entry = new JsonObject();
            entry.add("transferGuide", guide);
            list.add(entry);
            return OldApi.answer(list);
        });

        // The shops of a station (station_code, as a number) on a line that stops there (line_code): the seed's shops
        // as the app reads them, "number\tname" entries joined by "\n" (both written out as backslash sequences).
        server.route("POST", "api/StationShopsSearch", request -> {
            JsonObject line = line(state, request.param("line_code"));
            String code = request.param("station_code");
            JsonArray list = new JsonArray();
            if (line == null) return OldApi.answer(list);
            // An empty station_code asks for every station of the line that has shops, in the line's order.
            for (JsonObject station : code.isEmpty() ? state.stops(line) : java.util.Collections.singletonList(station(state, code))) {
                if (station == null || !state.linesOf(station.get("name").getAsString()).contains(line.get("no").getAsString())) continue;
                JsonObject info = info(infos, station.get("name").getAsString());
                if (info == null) continue;
                StringBuilder shops = new StringBuilder();
                for (JsonElement shop : info.getAsJsonArray("shops")) {
                    shops.append(shops.length() == 0 ? "" : "\\n").append(shop.getAsJsonArray().get(0).getAsString()).append("\\t").append(shop.getAsJsonArray().get(1).getAsString());
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("station_name", station.get("name").getAsString());
                entry.addProperty("shops_desc", shops.toString());
                list.add(entry);
            }
            return OldApi.answer(list);
        });

        // Facilities of the stations in the seed; line_code (a line that stops there) and station_code filter when
        // sent non-empty, compared as numbers.
        server.route("POST", "api/queryEquipment", request -> {
            String lineCode = request.params.getOrDefault("line_code", "");
            String stationCode = request.params.getOrDefault("station_code", "");
            JsonArray list = new JsonArray();
            for (JsonElement element : infos) {
                JsonObject info = element.getAsJsonObject();
                JsonObject station = state.stationsByName().get(info.get("station").getAsString());
                if (!lineCode.isEmpty() && state.linesOf(station.get("name").getAsString()).stream().noneMatch(no -> Integer.parseInt(no) == Integer.parseInt(lineCode))) continue;
                if (!stationCode.isEmpty() && Integer.parseInt(station.get("id").getAsString()) != Integer.parseInt(stationCode)) continue;
                JsonObject equipment = info.getAsJsonObject("equipment").deepCopy();
                equipment.addProperty("station_code", station.get("id").getAsString());
                list.add(equipment);
            }
            return OldApi.answer(list);
        });

        // Outside a station (by name): its exits with their roads, and the bus stops at each exit with their lines and
        // their distance in metres from the station (great circle).
        server.route("POST", "api/stationOutInfo", request -> {
            String name = request.param("stationName");
            JsonObject info = info(infos, name);
            JsonArray list = new JsonArray();
            if (info == null) return OldApi.answer(list);
            JsonObject station = state.stationsByName().get(name);
            JsonArray devices = new JsonArray(), buses = new JsonArray();
            for (JsonElement element : info.getAsJsonArray("exits")) {
                JsonObject exit = element.getAsJsonObject();
                JsonObject device = new JsonObject();
                device.addProperty("gate", exit.get("gate").getAsString());
                device.addProperty("roads", exit.get("roads").getAsString());
                devices.add(device);
                for (JsonElement stop : exit.getAsJsonArray("buses")) {
                    JsonObject bus = new JsonObject();
                    bus.addProperty("gate", exit.get("gate").getAsString());
                    bus.addProperty("busStationName", stop.getAsJsonObject().get("name").getAsString());
                    bus.addProperty("busStationDistance", Math.round(MetroState.metres(station, stop.getAsJsonObject())));
                    bus.addProperty("busLine", stop.getAsJsonObject().get("lines").getAsString());
                    buses.add(bus);
                }
            }
            JsonObject entry = new JsonObject();
            entry.add("deviceInfo", devices);
            entry.add("busInfo", buses);
            list.add(entry);
            return OldApi.answer(list);
        });

        // The operating note of a line (lineCode, as a number): its terminals, the service window and the whole ride.
        server.route("POST", "api/QueryOperatByLineCode", request -> {
            JsonObject line = line(state, request.param("lineCode"));
            JsonArray list = new JsonArray();
            if (line == null) return OldApi.answer(list);
            List<JsonObject> stops = state.stops(line);
            long[] offsets = offsets(stops);
            JsonObject note = new JsonObject();
            note.addProperty("description", line.get("name").getAsString() + "（" + stops.get(0).get("name").getAsString() + "—"
                    + stops.get(stops.size() - 1).get("name").getAsString() + "）两端首班车" + clock(FIRST) + "、末班车" + clock(LAST)
                    + "发车，全程约" + Math.round(offsets[offsets.length - 1] / 60.0) + "分钟");
            list.add(note);
            return OldApi.answer(list);
        });

        // Timetable of one direction of a line (line_Id, as a number): each station from start_station_id to
        // dest_station_id in riding order with the first and last train's time there and the station's details. None when
        // either station is not on the line.
        server.route("POST", "api/TimeFlSearch", request -> {
            JsonObject line = line(state, request.param("line_Id"));
            JsonArray list = new JsonArray();
            if (line == null) return OldApi.answer(list);
            List<JsonObject> stops = state.stops(line);
            int from = indexOfId(stops, request.param("start_station_id")), to = indexOfId(stops, request.param("dest_station_id"));
            if (from < 0 || to < 0 || from == to) return OldApi.answer(list);
            List<JsonObject> run = new ArrayList<>(stops.subList(Math.min(from, to), Math.max(from, to) + 1));
            if (from > to) Collections.reverse(run);
            long[] offsets = offsets(run);
            JsonArray times = new JsonArray();
            for (int i = 0; i < run.size(); i++) {
                JsonObject stop = run.get(i);
                String own = String.format("%02d", Integer.parseInt(stop.get("id").getAsString()) / 100);
                List<String> lines = state.linesOf(stop.get("name").getAsString());
                StringBuilder others = new StringBuilder();
                for (String no : lines) {
                    String code = String.format("%02d", Integer.parseInt(no));
                    if (!code.equals(own)) others.append(others.length() == 0 ? "" : ",").append(code);
                }
                JsonObject base = new JsonObject();
                base.addProperty("lineCode", own);
                base.addProperty("stationCode", stop.get("id").getAsString());
                base.addProperty("stationNameCN", stop.get("name").getAsString());
                base.addProperty("stationState", 1);
                base.addProperty("isTransfer", lines.size() > 1 ? 1 : 0);
                base.addProperty("transferline", others.toString());
                JsonArray bases = new JsonArray();
                bases.add(base);
                JsonObject time = new JsonObject();
                time.addProperty("station_id", stop.get("id").getAsString());
                time.addProperty("first_time", clock(FIRST + offsets[i]));
                time.addProperty("last_time", clock(LAST + offsets[i]));
                time.add("baseTimefl", bases);
                times.add(time);
            }
            JsonObject entry = new JsonObject();
            entry.add("timetablefl", times);
            list.add(entry);
            return OldApi.answer(list);
        });

        // Pictures, each a solid placeholder in a colour of its own name: a station's 3D photos (the most the station
        // screen asks for, 4, and their large forms), its platform photos towards each terminal of each line that stops
        // there, and the transfer mark of each transfer station (its own line, then the others, as the timetable asks).
        for (JsonElement element : state.stations) {
            String pinyin = element.getAsJsonObject().get("pinyin").getAsString();
            for (int n = 1; n <= 4; n++) {
                for (String photo : new String[]{pinyin + "_" + n, pinyin + "_big_" + n}) {
                    server.route("GET", "file/getimage/3DPhoto/" + photo + ".png", request -> png(photo));
                }
            }
        }
        for (JsonElement element : state.lines) {
            JsonObject line = element.getAsJsonObject();
            List<JsonObject> stops = state.stops(line);
            for (JsonObject stop : stops) {
                for (JsonObject end : new JsonObject[]{stops.get(0), stops.get(stops.size() - 1)}) {
                    String photo = lineCode(line) + "_" + stop.get("pinyin").getAsString() + "_" + end.get("pinyin").getAsString();
                    server.route("GET", "api/TransferGuidancePhoto/" + photo + ".png", request -> png(photo));
                }
                List<String> lines = state.linesOf(stop.get("name").getAsString());
                if (lines.size() < 2) continue;
                String own = String.format("%02d", Integer.parseInt(stop.get("id").getAsString()) / 100);
                StringBuilder mark = new StringBuilder(own);
                for (String no : lines) if (Integer.parseInt(no) != Integer.parseInt(own)) mark.append('_').append(String.format("%02d", Integer.parseInt(no)));
                String name = mark.toString();
                server.route("GET", "file/getimage/transfer/" + name + ".png", request -> png(name));
            }
        }
    }

    /** Seconds from the departure at run's first station until a train is at each station of run. */
    private static long[] offsets(List<JsonObject> run) {
        long[] offsets = new long[run.size()];
        for (int i = 1; i < run.size(); i++) {
            long leave = offsets[i - 1] + (i > 1 ? OldRoutes.STOP_MINUTES * 60 : 0);
            offsets[i] = leave + Math.round(MetroState.metres(run.get(i - 1), run.get(i)) / OldRoutes.METRES_PER_MINUTE * 60);
        }
        return offsets;
    }

    private static String clock(long secondOfDay) {
        return LocalTime.ofSecondOfDay(secondOfDay % 86400).format(HM);
    }

    /** A line by its number ("01" or "1"), or null. */
    private static JsonObject line(MetroState state, String code) {
        for (JsonElement element : state.lines) {
            if (!code.isEmpty() && code.chars().allMatch(Character::isDigit) && Integer.parseInt(element.getAsJsonObject().get("no").getAsString()) == Integer.parseInt(code)) return element.getAsJsonObject();
        }
        return null;
    }

    /** A station by its id ("0106" or "106"), or null. */
    private static JsonObject station(MetroState state, String code) {
        for (JsonElement element : state.stations) {
            if (!code.isEmpty() && code.chars().allMatch(Character::isDigit) && Integer.parseInt(element.getAsJsonObject().get("id").getAsString()) == Integer.parseInt(code)) return element.getAsJsonObject();
        }
        return null;
    }

    /** The seed's information of a station, or null. */
    private static JsonObject info(JsonArray infos, String name) {
        for (JsonElement element : infos) {
            if (element.getAsJsonObject().get("station").getAsString().equals(name)) return element.getAsJsonObject();
        }
        return null;
    }

    private static int indexOf(List<JsonObject> stops, String name) {
        for (int i = 0; i < stops.size(); i++) if (stops.get(i).get("name").getAsString().equals(name)) return i;
        return -1;
    }

    private static int indexOfId(List<JsonObject> stops, String id) {
        for (int i = 0; i < stops.size(); i++) {
            if (!id.isEmpty() && id.chars().allMatch(Character::isDigit) && Integer.parseInt(stops.get(i).get("id").getAsString()) == Integer.parseInt(id)) return i;
        }
        return -1;
    }

    private static String lineCode(JsonObject line) {
        return String.format("%02d", Integer.parseInt(line.get("no").getAsString()));
    }

    /** A small PNG of one colour, taken from the name. */
    static StubServer.Bytes png(String name) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int colour = name.hashCode() & 0xffffff;
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, colour);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", bytes);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return new StubServer.Bytes("image/png", bytes.toByteArray());
    }
}
