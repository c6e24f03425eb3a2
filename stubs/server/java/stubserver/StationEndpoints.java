/*
 * The station endpoints of the current app, part of the server replacement (see StubServer): line and station
 * lists (CD from the seed's lines, CQ from its cqLines), station details, next trains and train
 * positions from the timetable OldTrains runs (a train from each terminal every HEADWAY seconds between the first and
 * the last train), distances, transfer guides, and each user's collections and arrival reminder. Line numbers are
 * two digits ("01"); direction "01" runs in the seed's order, "02" against it.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class StationEndpoints {

    private static final String[] DIRECTIONS = {"01", "02"};

    /** Each user's collections (newest first) and arrival reminder, by mobile, and the next collection id. */
    private static final class Store {
        final Map<String, List<JsonObject>> collections = new HashMap<>();
        final Map<String, JsonObject> reminders = new HashMap<>();
        int nextId = 1;
    }

    private static final Map<MetroState, Store> STORES = new WeakHashMap<>();

    private StationEndpoints() {
    }

    /** A user's collections, newest first (the live list: a test may start with some). */
    public static List<JsonObject> collected(MetroState state, String mobile) {
        synchronized (STORES) {
            return STORES.computeIfAbsent(state, s -> new Store()).collections.computeIfAbsent(mobile, m -> new ArrayList<>());
        }
    }

    static void register(StubServer server) {
        MetroState state = server.state;
        Store store;
        synchronized (STORES) {
            store = STORES.computeIfAbsent(state, s -> new Store());
        }

        // Station list: its version changes whenever the list does.
        server.route("GET", "op/stations-list-version", request -> {
            JsonObject version = new JsonObject();
            version.addProperty("versionStationList", Integer.toHexString(lineItems(state, "").toString().hashCode()));
            return version;
        });

        // The lines (one, or all for an empty lineNo), each with its two directions' stations.
        server.route("GET", "op/stations", request -> {
            JsonObject pick = new JsonObject();
            pick.add("list", lineItems(state, request.params.getOrDefault("lineNo", "")));
            return pick;
        });

        // The CQ lines and their stations.
        server.route("GET", "op/cqMetro/stations", request -> {
            JsonArray result = new JsonArray();
            for (JsonElement element : state.seed.getAsJsonArray("cqLines")) {
                JsonObject line = element.getAsJsonObject();
                JsonArray stations = new JsonArray();
                for (JsonElement pair : line.getAsJsonArray("stations")) {
                    JsonObject station = new JsonObject();
                    station.add("line_no", line.get("line_no"));
                    station.add("line_name", line.get("line_name"));
                    station.add("station_no", pair.getAsJsonArray().get(0));
                    station.add("station_name", pair.getAsJsonArray().get(1));
                    stations.add(station);
                }
                JsonObject item = new JsonObject();
                item.add("line_name", line.get("line_name"));
                item.add("stations", stations);
                result.add(item);
            }
            return result;
        });

        // A station's detail and its transfer guide towards a terminal (endStationNo) of a line.
        for (JsonElement element : state.stations) {
            JsonObject station = element.getAsJsonObject();
            String id = station.get("id").getAsString();
            server.route("GET", "op/stations/" + id, request -> detail(server, station));
            server.route("GET", "op/stations/transfer-guid/" + id,
                    request -> transferGuide(state, station, request.param("lineNo"), request.param("endStationNo")));
        }

        // The next two trains of each line and direction leaving the station; duration in seconds (0: standing there).
        server.route("GET", "op/trains/nearby-station", request -> {
            JsonObject station = station(state, request.param("stationNo"));
            int now = LocalTime.now(state.clock).toSecondOfDay();
            JsonArray list = new JsonArray();
            for (String number : state.linesOf(station.get("name").getAsString())) {
                JsonObject line = line(state, number);
                for (String direction : DIRECTIONS) {
                    List<JsonObject> run = run(state, line, direction);
                    int i = run.indexOf(station);
                    if (i == run.size() - 1) continue;
                    long[] at = arrivals(run);
                    JsonObject end = run.get(run.size() - 1);
                    JsonArray trains = new JsonArray();
                    for (int start = OldStationInfo.FIRST; start <= OldStationInfo.LAST && trains.size() < 2; start += OldTrains.HEADWAY) {
                        if (start + leave(at, i) < now) continue;
                        JsonObject train = new JsonObject();
                        train.addProperty("trainId", trainId(line, direction, start));
                        train.add("endStationNo", end.get("id"));
                        train.add("endStationName", end.get("name"));
                        train.addProperty("duration", Math.max(0, start + at[i] - now));
                        trains.add(train);
                    }
                    JsonObject info = new JsonObject();
                    info.addProperty("direction", direction);
                    info.add("endStationName", end.get("name"));
                    info.add("trainList", trains);
                    list.add(info);
                }
            }
            JsonObject arrive = new JsonObject();
            arrive.add("list", list);
            return arrive;
        });

        // The trains of a line now, by direction: the station each stands at or last left, the next one, and
        // sequence 0 (standing), 1 (first half of the way on) or 2 (second half).
        server.route("GET", "op/trains/all-locations", request -> {
            JsonObject line = line(state, request.param("lineNo"));
            int now = LocalTime.now(state.clock).toSecondOfDay();
            JsonArray directions = new JsonArray();
            for (String direction : DIRECTIONS) {
                List<JsonObject> run = run(state, line, direction);
                JsonArray trains = new JsonArray();
                for (JsonElement element : OldTrains.trains(line, run, "01".equals(direction) ? 2 : 1, now)) {
                    JsonObject train = element.getAsJsonObject();
                    JsonObject at = station(state, train.get("beginStationCode").getAsString());
                    JsonObject next = run.get(run.indexOf(at) + 1);
                    float ratio = train.get("travelRatio").getAsFloat();
                    JsonObject item = new JsonObject();
                    item.add("trainId", train.get("trainName"));
                    item.add("compAxle", train.get("trainName"));
                    item.add("themeName", train.get("trainName"));
                    item.add("trainStationNo", at.get("id"));
                    item.add("trainStationName", at.get("name"));
                    item.add("trainNextStationNo", next.get("id"));
                    item.add("trainNextStationName", next.get("name"));
                    item.addProperty("sequence", ratio == 0 ? 0 : ratio < 0.5 ? 1 : 2);
                    item.addProperty("direction", direction);
                    trains.add(item);
                }
                JsonObject item = new JsonObject();
                item.addProperty("direction", direction);
                item.add("trainsLos", trains);
                directions.add(item);
            }
            JsonObject position = new JsonObject();
            position.add("directions", directions);
            return position;
        });

        // One train: where it is and the seconds until it reaches the next station (0 while standing).
        server.route("GET", "op/trains/location", request -> {
            JsonObject line = line(state, request.param("lineNo"));
            String direction = request.param("direction");
            List<JsonObject> run = run(state, line, direction);
            int now = LocalTime.now(state.clock).toSecondOfDay();
            for (JsonElement element : OldTrains.trains(line, run, "01".equals(direction) ? 2 : 1, now)) {
                JsonObject train = element.getAsJsonObject();
                if (!train.get("trainName").getAsString().equals(request.param("trainId"))) continue;
                JsonObject at = station(state, train.get("beginStationCode").getAsString());
                long arrival = LocalTime.parse(train.get("arrivalTime").getAsString()).toSecondOfDay();
                Map<String, String> result = new HashMap<>();
                result.put("duration", String.valueOf(train.get("travelRatio").getAsFloat() == 0 ? 0 : Math.max(0, arrival - now)));
                result.put("startStationName", run.get(0).get("name").getAsString());
                result.put("endStationName", run.get(run.size() - 1).get("name").getAsString());
                result.put("trainStationName", at.get("name").getAsString());
                result.put("trainNextStationName", run.get(run.indexOf(at) + 1).get("name").getAsString());
                return result;
            }
            throw new StubServer.Failure(404, "该列车已不在线路上");
        });

        // The distances (metres) between neighbouring stations of a line, in its order.
        server.route("GET", "op/station-distance", request -> {
            JsonObject line = line(state, request.param("lineNo"));
            List<JsonObject> run = run(state, line, "01");
            JsonArray result = new JsonArray();
            for (int i = 1; i < run.size(); i++) {
                JsonObject distance = new JsonObject();
                distance.addProperty("lineNo", no(line));
                distance.add("startStation", run.get(i - 1).get("id"));
                distance.add("endStation", run.get(i).get("id"));
                distance.addProperty("distance", Math.round(MetroState.metres(run.get(i - 1), run.get(i))));
                result.add(distance);
            }
            return result;
        });

        // Whether the logged-in user is an inspector (a user's isInspector, unset: no).
        server.route("GET", "platform/users/inspector/isInspector", request -> {
            Map<String, Boolean> result = new HashMap<>();
            result.put("isInspector", Boolean.TRUE.equals(state.user(request.token).get("isInspector")));
            return result;
        });

        // The logged-in user's collections: stations (type 1, a station's number and name) and routes (type 3).
        server.route("GET", "platform/users/collection/list", request -> {
            String mobile = mobile(state, request);
            synchronized (store) {
                return collections(store, mobile);
            }
        });

        server.route("POST", "platform/users/collection/add", request -> {
            String mobile = mobile(state, request);
            String type = request.param("type"), numbers = request.param("stationNos"), names = request.param("stationNames");
            if (numbers.isEmpty() || names.isEmpty()) throw new StubServer.Failure(400, "收藏内容为空");
            if ("1".equals(type) && !station(state, numbers).get("name").getAsString().equals(names)) {
                throw new StubServer.Failure(400, "站点编号与站名不符");
            }
            synchronized (store) {
                List<JsonObject> list = store.collections.computeIfAbsent(mobile, m -> new ArrayList<>());
                for (JsonObject item : list) {
                    if (item.get("type").getAsString().equals(type) && item.get("stationNos").getAsString().equals(numbers)) {
                        throw new StubServer.Failure(400, "已收藏");
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", store.nextId++);
                item.addProperty("type", type);
                item.addProperty("stationNos", numbers);
                item.addProperty("stationNames", names);
                item.addProperty("collection", true);
                list.add(0, item);
                return item.deepCopy();
            }
        });

        server.route("POST", "platform/users/collection/delete", request -> {
            String mobile = mobile(state, request);
            int id = Integer.parseInt(request.param("collectionId"));
            synchronized (store) {
                if (!store.collections.getOrDefault(mobile, new ArrayList<>()).removeIf(item -> item.get("id").getAsInt() == id)) {
                    throw new StubServer.Failure(404, "收藏不存在");
                }
                return collections(store, mobile);
            }
        });

        // The user's collection of a station, or an empty one (id 0, not collected).
        server.route("GET", "platform/users/collection/is-collection", request -> {
            String mobile = mobile(state, request);
            String number = request.param("stationNo");
            synchronized (store) {
                for (JsonObject item : store.collections.getOrDefault(mobile, new ArrayList<>())) {
                    if ("1".equals(item.get("type").getAsString()) && item.get("stationNos").getAsString().equals(number)) return item.deepCopy();
                }
            }
            JsonObject none = new JsonObject();
            none.addProperty("id", 0);
            none.addProperty("collection", false);
            return none;
        });

        // The user's arrival reminder: its legs (ExchangeInfo, time in minutes) and, as id, the leg the trip is
        // on now, counted from when it started (the first leg's currentTime, seconds); a finished trip is dropped.
        server.route("GET", "platform/users/stationremind/get-remind", request -> {
            String mobile = mobile(state, request);
            synchronized (store) {
                return reminder(store, mobile);
            }
        });

        // Starts a reminder for the plan in data (an ArriveNoticeInfo): each leg on a line that stops at both of its
        // stations, each leg starting where the one before ended.
        server.route("POST", "platform/users/stationremind/start", request -> {
            String mobile = mobile(state, request);
            JsonObject plan = new Gson().fromJson(request.param("data"), JsonObject.class);
            JsonArray legs = plan == null || !plan.has("list") || plan.get("list").isJsonNull() ? new JsonArray() : plan.getAsJsonArray("list");
            if (legs.size() == 0) throw new StubServer.Failure(400, "没有行程");
            for (int i = 0; i < legs.size(); i++) {
                JsonObject leg = legs.get(i).getAsJsonObject();
                String from = leg.get("startStationName").getAsString(), to = leg.get("endStationName").getAsString();
                String line = String.valueOf(Integer.parseInt(leg.get("lineNo").getAsString()));
                if (!state.linesOf(from).contains(line) || !state.linesOf(to).contains(line) || from.equals(to)) {
                    throw new StubServer.Failure(400, "行程不在线路上：" + from + "-" + to);
                }
                if (i > 0 && !from.equals(legs.get(i - 1).getAsJsonObject().get("endStationName").getAsString())) {
                    throw new StubServer.Failure(400, "换乘站不连续：" + from);
                }
                leg.addProperty("id", i);
                leg.addProperty("currentTime", i == 0 ? System.currentTimeMillis() / 1000 : 0);
            }
            JsonObject reminder = new JsonObject();
            reminder.add("list", legs);
            synchronized (store) {
                store.reminders.put(mobile, reminder);
                return reminder(store, mobile);
            }
        });

        server.route("POST", "platform/users/stationremind/delete", request -> {
            String mobile = mobile(state, request);
            synchronized (store) {
                if (store.reminders.remove(mobile) == null) throw new StubServer.Failure(404, "没有进行中的到站提醒");
            }
            return null;
        });
    }

    private static String mobile(MetroState state, StubServer.Request request) {
        return state.user(request.token).get("mobile").toString();
    }

    private static JsonObject collections(Store store, String mobile) {
        JsonArray list = new JsonArray();
        store.collections.getOrDefault(mobile, new ArrayList<>()).forEach(item -> list.add(item.deepCopy()));
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("total", list.size());
        return page;
    }

    private static JsonObject reminder(Store store, String mobile) {
        JsonObject reminder = store.reminders.get(mobile);
        JsonObject result = new JsonObject();
        result.addProperty("id", 0);
        result.add("list", new JsonArray());
        if (reminder == null) return result;
        JsonArray legs = reminder.getAsJsonArray("list");
        long elapsed = System.currentTimeMillis() / 1000 - legs.get(0).getAsJsonObject().get("currentTime").getAsLong();
        long end = 0;
        for (int i = 0; i < legs.size(); i++) {
            end += legs.get(i).getAsJsonObject().get("time").getAsLong() * 60;
            if (elapsed < end) {
                result.addProperty("id", i);
                result.add("list", legs.deepCopy());
                return result;
            }
        }
        store.reminders.remove(mobile);
        return result;
    }

    /** The lines (all for an empty lineNo) as the app's LineItem. */
    private static JsonArray lineItems(MetroState state, String lineNo) {
        JsonArray list = new JsonArray();
        for (JsonElement element : state.lines) {
            JsonObject line = element.getAsJsonObject();
            if (!lineNo.isEmpty() && !two(lineNo).equals(no(line))) continue;
            JsonArray subLines = new JsonArray();
            for (String direction : DIRECTIONS) {
                List<JsonObject> run = run(state, line, direction);
                long[] at = arrivals(run);
                JsonArray stations = new JsonArray();
                for (int i = 0; i < run.size(); i++) {
                    JsonObject station = run.get(i);
                    String name = station.get("name").getAsString();
                    String pinyin = station.get("pinyin").getAsString();
                    List<String> lines = lines(state, name, no(line));
                    JsonObject item = new JsonObject();
                    item.add("stationNo", station.get("id"));
                    item.addProperty("stationName", name);
                    item.addProperty("stationNameEn", Character.toUpperCase(pinyin.charAt(0)) + pinyin.substring(1));
                    item.addProperty("transferLines", String.join(",", lines));
                    item.addProperty("startTime", clock(OldStationInfo.FIRST + leave(at, i)));
                    item.addProperty("endTime", clock(OldStationInfo.LAST + leave(at, i)));
                    item.add("stationCodes", codes(state, name, lines));
                    stations.add(item);
                }
                JsonObject subLine = new JsonObject();
                subLine.addProperty("direction", direction);
                subLine.addProperty("description", run.get(0).get("name").getAsString() + " — " + run.get(run.size() - 1).get("name").getAsString());
                subLine.add("stationList", stations);
                subLines.add(subLine);
            }
            JsonObject item = new JsonObject();
            item.addProperty("lineNo", no(line));
            item.add("lineName", line.get("name"));
            item.addProperty("lineNameEn", "Line " + Integer.parseInt(no(line)));
            item.add("subLine", subLines);
            list.add(item);
        }
        return list;
    }

    /** A station's detail: lines, codes, today's flow limits, exits, facilities, first and last trains per direction. */
    private static JsonObject detail(StubServer server, JsonObject station) {
        MetroState state = server.state;
        String id = station.get("id").getAsString(), name = station.get("name").getAsString();
        List<String> lines = lines(state, name, null);
        JsonObject detail = new JsonObject();
        detail.addProperty("stationNo", id);
        detail.addProperty("stationName", name);
        detail.add("transferLines", new Gson().toJsonTree(lines));
        detail.add("stationCodes", codes(state, name, lines));

        JsonArray limits = new JsonArray();
        boolean urgent = false;
        String today = LocalDate.now().toString();
        LocalTime now = LocalTime.now(server.state.clock);
        for (JsonElement element : state.limits) {
            JsonObject limit = element.getAsJsonObject();
            if (!limit.get("station").getAsString().equals(name)) continue;
            boolean temporary = limit.get("eventType").getAsInt() == 20;
            if (temporary && (today.compareTo(limit.get("start_date").getAsString().substring(0, 10)) < 0
                    || today.compareTo(limit.get("end_date").getAsString().substring(0, 10)) > 0)) continue;
            String from = limit.get("startTime").getAsString(), to = limit.get("endTime").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("id", limits.size() + 1);
            item.addProperty("stationNo", id);
            item.addProperty("currentLimitingType", temporary ? 2 : 1);
            item.addProperty("typeName", temporary ? "临时限流" : "常态限流");
            item.addProperty("content", from + "-" + to + " 进站限流");
            limits.add(item);
            urgent |= temporary && !now.isBefore(LocalTime.parse(from)) && now.isBefore(LocalTime.parse(to));
        }
        detail.add("currentLimiting", limits);
        detail.addProperty("isUrgentLimit", urgent);

        JsonObject info = null;
        for (JsonElement element : state.seed.getAsJsonArray("stationInfo")) {
            if (element.getAsJsonObject().get("station").getAsString().equals(name)) info = element.getAsJsonObject();
        }
        JsonArray exits = new JsonArray();
        JsonArray facilityItems = new JsonArray();
        StringBuilder shops = new StringBuilder();
        JsonObject facilities = new JsonObject();
        if (info != null) {
            for (JsonElement element : info.getAsJsonArray("exits")) {
                JsonObject exit = element.getAsJsonObject();
                JsonArray buses = new JsonArray();
                for (JsonElement bus : exit.getAsJsonArray("buses")) {
                    JsonObject stop = new JsonObject();
                    stop.add("name", bus.getAsJsonObject().get("name"));
                    stop.add("list", bus.getAsJsonObject().get("lines"));
                    stop.addProperty("distance", Math.round(MetroState.metres(station, bus.getAsJsonObject())));
                    buses.add(stop);
                }
                JsonObject item = new JsonObject();
                item.add("entry", exit.get("gate"));
                item.add("location", exit.get("roads"));
                item.add("busStations", buses);
                exits.add(item);
            }
            JsonObject equipment = info.getAsJsonObject("equipment");
            String[][] kinds = {{"toilet_desc", "TOILET", "卫生间"}, {"atm_desc", "ATM", "ATM"}, {"customer_service_center", "CUSTOMER_SERVICE", "客服中心"},
                    {"elevator_desc", "ELEVATOR", "无障碍电梯"}, {"mominfant_room", "MOM_BABY_ROOM", "母婴室"}, {"tft_desc", "TIANFUTONG", "天府通网点"},
                    {"police_desc", "POLICE", "警务室"}};
            for (String[] kind : kinds) {
                if (!equipment.has(kind[0]) || equipment.get(kind[0]).getAsString().isEmpty()) continue;
                JsonObject item = new JsonObject();
                item.addProperty("type", kind[1]);
                item.addProperty("name", kind[2]);
                item.add("description", equipment.get(kind[0]));
                facilityItems.add(item);
            }
            for (JsonElement shop : info.getAsJsonArray("shops")) {
                shops.append(shops.length() == 0 ? "" : "\\t").append(shop.getAsJsonArray().get(0).getAsString())
                        .append("\\n").append(shop.getAsJsonArray().get(1).getAsString());
            }
            facilities.addProperty("image", server.url() + "stub/image.png?w=640&h=400&name=plan-" + id);
            facilities.addProperty("cover", server.url() + "stub/image.png?name=plan-" + id);
        }
        JsonObject entrances = new JsonObject();
        entrances.add("roundInfo", exits);
        detail.add("entrances", entrances);
        facilities.add("stationFacilities", facilityItems);
        facilities.addProperty("shops", shops.toString());
        detail.add("facilities", facilities);

        JsonArray directions = new JsonArray();
        for (String number : lines) {
            JsonObject line = line(state, number);
            JsonArray ends = new JsonArray();
            for (String direction : DIRECTIONS) {
                List<JsonObject> run = run(state, line, direction);
                int i = run.indexOf(station);
                if (i == run.size() - 1) continue;
                long[] at = arrivals(run);
                JsonObject end = new JsonObject();
                end.addProperty("startTime", clock(OldStationInfo.FIRST + leave(at, i)));
                end.addProperty("endTime", clock(OldStationInfo.LAST + leave(at, i)));
                end.add("stationNo", run.get(run.size() - 1).get("id"));
                end.add("stationName", run.get(run.size() - 1).get("name"));
                end.add("nextStationNo", run.get(i + 1).get("id"));
                end.add("nextStationName", run.get(i + 1).get("name"));
                end.addProperty("direc", direction);
                ends.add(end);
            }
            JsonObject item = new JsonObject();
            item.addProperty("lineNo", number);
            item.add("lineName", line.get("name"));
            item.addProperty("stationNo", id);
            item.addProperty("stationName", name);
            item.add("endStation", ends);
            directions.add(item);
        }
        detail.add("stationDirecInfo", directions);
        return detail;
    }

    /** The guide at a station for a line towards one of its terminals: the seed's platform guide, and the other lines there. */
    private static JsonObject transferGuide(MetroState state, JsonObject station, String lineNo, String endStationNo) {
        JsonObject line = line(state, lineNo);
        String name = station.get("name").getAsString();
        List<JsonObject> run = null;
        for (String direction : DIRECTIONS) {
            List<JsonObject> candidate = run(state, line, direction);
            if (candidate.get(candidate.size() - 1).get("id").getAsString().equals(endStationNo)) run = candidate;
        }
        if (run == null || !run.contains(station)) throw new StubServer.Failure(404, "本站不在开往该终点的线路上");
        JsonObject end = run.get(run.size() - 1);
        JsonObject guide = new JsonObject();
        guide.add("endStationNo", end.get("id"));
        guide.add("endStationName", end.get("name"));
        for (JsonElement element : state.seed.getAsJsonArray("stationInfo")) {
            JsonObject info = element.getAsJsonObject();
            if (!info.get("station").getAsString().equals(name) || !info.has("guide")) continue;
            JsonObject ways = info.getAsJsonObject("guide").getAsJsonObject(String.valueOf(Integer.parseInt(lineNo)));
            if (ways == null || !ways.has(end.get("name").getAsString())) continue;
            JsonArray texts = ways.getAsJsonArray(end.get("name").getAsString());
            String[] keys = {"openDoorDes", "escalatorDes", "stairsDes", "elevatorDes"};
            for (int i = 0; i < keys.length; i++) guide.add(keys[i], texts.get(i));
        }
        StringBuilder transfer = new StringBuilder();
        for (String other : lines(state, name, null)) {
            if (other.equals(no(line))) continue;
            List<JsonObject> stops = run(state, line(state, other), "01");
            transfer.append(transfer.length() == 0 ? "" : "；").append("换乘").append(Integer.parseInt(other)).append("号线：");
            String ways = "";
            for (JsonObject terminal : new JsonObject[]{stops.get(0), stops.get(stops.size() - 1)}) {
                if (terminal != station) ways += (ways.isEmpty() ? "" : "、") + "往" + terminal.get("name").getAsString() + "方向";
            }
            transfer.append(ways);
        }
        guide.addProperty("transferDes", transfer.length() == 0 ? "本站无换乘" : transfer.toString());
        return guide;
    }

    /** The station's lines, two digits each, own (if given) first. */
    private static List<String> lines(MetroState state, String name, String own) {
        List<String> result = new ArrayList<>();
        if (own != null) result.add(own);
        for (String number : state.linesOf(name)) {
            if (!result.contains(two(number))) result.add(two(number));
        }
        return result;
    }

    /** The station's code on each of its lines: the line's number and the station's place on it ("0204"). */
    private static JsonArray codes(MetroState state, String name, List<String> lines) {
        JsonArray codes = new JsonArray();
        for (String number : lines) {
            JsonArray names = line(state, number).getAsJsonArray("stations");
            int place = 0;
            while (!names.get(place).getAsString().equals(name)) place++;
            JsonObject code = new JsonObject();
            code.addProperty("lineNo", number);
            code.addProperty("stationCode", number + String.format("%02d", place + 1));
            codes.add(code);
        }
        return codes;
    }

    /** Seconds after a train leaves its first station at which it reaches each station of run. */
    private static long[] arrivals(List<JsonObject> run) {
        long[] arrive = new long[run.size()];
        for (int i = 1; i < run.size(); i++) {
            arrive[i] = leave(arrive, i - 1) + Math.round(MetroState.metres(run.get(i - 1), run.get(i)) / OldRoutes.METRES_PER_MINUTE * 60);
        }
        return arrive;
    }

    private static long leave(long[] arrive, int i) {
        return arrive[i] + (i == 0 ? 0 : OldRoutes.STOP_MINUTES * 60);
    }

    /** The train leaving the first station of a direction at start (seconds of the day), named as OldTrains names it. */
    private static String trainId(JsonObject line, String direction, int start) {
        return String.format("%s%d%03d", no(line), "01".equals(direction) ? 2 : 1, (start - OldStationInfo.FIRST) / OldTrains.HEADWAY + 1);
    }

    private static String clock(long seconds) {
        return LocalTime.ofSecondOfDay(seconds % 86400).toString().substring(0, 5);
    }

    private static List<JsonObject> run(MetroState state, JsonObject line, String direction) {
        if (!"01".equals(direction) && !"02".equals(direction)) throw new StubServer.Failure(400, "direction is 01 or 02");
        List<JsonObject> run = state.stops(line);
        if ("02".equals(direction)) Collections.reverse(run);
        return run;
    }

    private static String no(JsonObject line) {
        return two(line.get("no").getAsString());
    }

    private static String two(String number) {
        try {
            return String.format("%02d", Integer.parseInt(number));
        } catch (NumberFormatException e) {
            throw new StubServer.Failure(400, "没有这条线路：" + number);
        }
    }

    private static JsonObject line(MetroState state, String number) {
        for (JsonElement element : state.lines) {
            if (no(element.getAsJsonObject()).equals(two(number))) return element.getAsJsonObject();
        }
        throw new StubServer.Failure(404, "没有这条线路：" + number);
    }

    private static JsonObject station(MetroState state, String number) {
        for (JsonElement element : state.stations) {
            if (element.getAsJsonObject().get("id").getAsString().equals(number)) return element.getAsJsonObject();
        }
        throw new StubServer.Failure(404, "没有这个站点：" + number);
    }
}
