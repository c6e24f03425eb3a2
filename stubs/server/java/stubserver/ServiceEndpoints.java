/*
 * The endpoints of station feedback and the feedback centre, customer chat, free-ride area, instructions and the older fixed pages, shops and equipment repair, part of the server replacement (see StubServer).
 * The customer chat (the chat is the Meiqia stand-in's) and the free-ride area (the free-ride lines are the user's employees record) call no endpoint of their own.
 * Station feedback: each logged-in user's feedback, stored with status "1" (submitted); an operator's reply (reply below)
 * sets status "2" (processed), the reply text and whether the feedback was adopted; the user then rates the reply.
 * The feedback centre lists station feedback only (op/stationFeedbacks); the general feedback is not listed there.
 * Shops and service network: the TFT outlets and bank points of the stations on a line are the seed's station
 * information ("stationInfo" equipment tft_desc, atm_desc); the shops (api/StationShopsSearch) and the line list
 * (api/getLinesInfo) are OldStationInfo's and OldRoutes'.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class ServiceEndpoints {

    private ServiceEndpoints() {
    }

    /** Station feedback types: 1 suggestion, 2 complaint, 3 praise, 4 consultation. */
    private static final Set<String> TYPES = Set.of("1", "2", "3", "4");

    /** The station feedback of each server state, oldest first; the equipment failure reports. */
    private static final Map<MetroState, List<JsonObject>> FEEDBACK = new WeakHashMap<>();
    private static final Map<MetroState, List<JsonObject>> REPAIRS = new WeakHashMap<>();

    /** The station feedback stored (a live list, oldest first). */
    public static List<JsonObject> stationFeedbacks(MetroState state) {
        synchronized (state) {
            return FEEDBACK.computeIfAbsent(state, s -> new ArrayList<>());
        }
    }

    /** The equipment failure reports stored (a live list, oldest first). */
    public static List<JsonObject> repairs(MetroState state) {
        synchronized (state) {
            return REPAIRS.computeIfAbsent(state, s -> new ArrayList<>());
        }
    }

    /** The operator answers a station feedback: its reply, whether it was adopted; the feedback is then processed. */
    public static void reply(MetroState state, int id, String replyContent, boolean adopted) {
        synchronized (state) {
            JsonObject feedback = feedback(state, id);
            if (feedback == null) throw new IllegalArgumentException("no station feedback " + id);
            feedback.addProperty("replyContent", replyContent);
            feedback.addProperty("isAdopt", adopted);
            feedback.addProperty("status", "2");
        }
    }

    static void register(StubServer server) {
        MetroState state = server.state;
        JsonObject seed = state.seed;

        // Station feedback of the logged-in user: content (5 to 300 characters), type (1 to 4), the station it is
        // about (a station of the network), isPhoneReply ("2": reply by phone, "1": not), mobile, image (the
        // uploaded pictures' addresses, comma-separated, optional). Stored as submitted (status "1").
        server.route("POST", "op/stationFeedback", request -> {
            Map<String, Object> user = state.user(request.token);
            String content = request.param("content").trim();
            String type = request.param("type");
            String stationName = request.params.getOrDefault("stationName", "");
            if (content.length() < 5 || content.length() > 300) throw new StubServer.Failure(400, "反馈内容需为5至300字");
            if (!TYPES.contains(type)) throw new StubServer.Failure(400, "未知的反馈类型");
            if (!isStation(state, stationName)) throw new StubServer.Failure(400, "请选择车站");
            synchronized (state) {
                List<JsonObject> all = stationFeedbacks(state);
                JsonObject feedback = new JsonObject();
                feedback.addProperty("id", all.size() + 1);
                feedback.addProperty("userId", (String) user.get("userId"));
                feedback.addProperty("content", content);
                feedback.addProperty("type", type);
                feedback.addProperty("isPhoneReply", "2".equals(request.params.get("isPhoneReply")));
                feedback.addProperty("mobile", request.params.getOrDefault("mobile", ""));
                feedback.addProperty("stationName", stationName);
                feedback.addProperty("image", request.params.getOrDefault("image", ""));
                feedback.addProperty("createTime", System.currentTimeMillis());
                feedback.addProperty("status", "1");
                feedback.addProperty("replyContent", "");
                feedback.addProperty("isAdopt", false);
                feedback.addProperty("comment", "");
                all.add(feedback);
                return feedback.deepCopy();
            }
        });

        // Feedback centre: the logged-in user's station feedback, newest first, one page of it.
        server.route("GET", "op/stationFeedbacks", request -> {
            Object userId = state.user(request.token).get("userId");
            List<JsonElement> mine = new ArrayList<>();
            synchronized (state) {
                for (JsonObject feedback : stationFeedbacks(state)) {
                    if (feedback.get("userId").getAsString().equals(userId)) mine.add(0, feedback.deepCopy());
                }
            }
            return Endpoints.page(request, mine);
        });

        // The user rates the reply to one of their feedback (id): comment is the satisfaction chosen. A feedback not
        // yet answered cannot be rated; a later rating replaces an earlier one.
        server.route("POST", "op/stationFeedback/comment", request -> {
            Object userId = state.user(request.token).get("userId");
            String comment = request.param("comment").trim();
            if (comment.isEmpty()) throw new StubServer.Failure(400, "请选择评价");
            synchronized (state) {
                JsonObject feedback = feedback(state, Integer.parseInt(request.param("id")));
                if (feedback == null || !feedback.get("userId").getAsString().equals(userId)) throw new StubServer.Failure(404, "反馈不存在");
                if ("1".equals(feedback.get("status").getAsString())) throw new StubServer.Failure(400, "反馈尚未回复，暂不能评价");
                feedback.addProperty("comment", comment);
                return feedback.deepCopy();
            }
        });

        // The older fixed pages: the articles of a column (colId) of the seed, as a page of points (title and
        // text) or of pictures (each article's picture, title and text).
        JsonArray articles = seed.getAsJsonArray("articles");
        server.route("GET", "api/article/point/list", request -> {
            StringBuilder body = new StringBuilder("<ul>\n");
            for (JsonObject article : column(articles, request.param("colId"))) {
                body.append("<li><h3>").append(escape(article.get("title").getAsString())).append("</h3><p>")
                        .append(escape(article.get("content").getAsString())).append("</p></li>\n");
            }
            return page(body.append("</ul>\n").toString(), body.length() > "<ul>\n</ul>\n".length());
        });
        server.route("GET", "api/article/image/list", request -> {
            StringBuilder body = new StringBuilder();
            for (JsonObject article : column(articles, request.param("colId"))) {
                String title = article.get("title").getAsString();
                String image = article.has("image") ? article.get("image").getAsString() : title;
                body.append("<figure><img src=\"/stub/image.png?w=320&amp;h=180&amp;name=").append(java.net.URLEncoder.encode(image, StandardCharsets.UTF_8))
                        .append("\" alt=\"").append(escape(title)).append("\"><figcaption><h3>").append(escape(title)).append("</h3><p>")
                        .append(escape(article.get("content").getAsString())).append("</p></figcaption></figure>\n");
            }
            return page(body.toString(), body.length() > 0);
        });

        // Service network of a line (line_code, compared as a number): its stations, in the line's order, that
        // have a TFT card outlet, or a bank point.
        JsonArray infos = seed.getAsJsonArray("stationInfo");
        server.route("POST", "api/TFTServiceNetworkSearch", request -> OldApi.answer(network(state, infos, request.param("line_code"), "tft_desc")));
        server.route("POST", "api/BankServiceBranchSearch", request -> OldApi.answer(network(state, infos, request.param("line_code"), "atm_desc")));

        // Equipment repair: the type of a device by the code scanned from it ({type, typeCode}); an unknown code
        // is refused.
        JsonObject repair = seed.getAsJsonObject("equipmentRepair");
        server.route("POST", "api/queryEquipmentType", request -> {
            JsonObject device = device(repair, request.param("deviceCode").trim());
            if (device == null) throw new StubServer.Failure(400, "无效的设备编码");
            JsonObject type = type(repair, device.get("typeCode").getAsString());
            JsonObject answer = new JsonObject();
            answer.addProperty("type", type.get("type").getAsString());
            answer.addProperty("typeCode", type.get("typeCode").getAsString());
            JsonArray list = new JsonArray();
            list.add(answer);
            return OldApi.answer(list);
        });

        // The faults a device type can report ({fault_code, fault_desc}); none for an unknown type.
        server.route("POST", "api/QueryDeviceFault", request -> {
            JsonObject type = type(repair, request.param("type_code"));
            JsonArray list = new JsonArray();
            if (type != null) {
                for (JsonElement fault : type.getAsJsonArray("faults")) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("fault_code", fault.getAsJsonArray().get(0).getAsString());
                    entry.addProperty("fault_desc", fault.getAsJsonArray().get(1).getAsString());
                    list.add(entry);
                }
            }
            return OldApi.answer(list);
        });

        // A failure report: a known device, one of its type's faults (failureCode) and its description; stored
        // with the device's station, the time and the reporter (the tokenId header's user, when logged in).
        server.route("POST", "api/putEquipmentFail", request -> {
            JsonObject device = device(repair, request.param("deviceCode").trim());
            if (device == null) throw new StubServer.Failure(400, "无效的设备编码");
            JsonObject type = type(repair, device.get("typeCode").getAsString());
            String failureCode = request.param("failureCode");
            boolean known = false;
            for (JsonElement fault : type.getAsJsonArray("faults")) known |= fault.getAsJsonArray().get(0).getAsString().equals(failureCode);
            if (!known) throw new StubServer.Failure(400, "该设备没有此故障类型");
            String token = request.headers.getFirst("tokenId");
            String reporter = token == null ? null : state.tokens.get(token);
            JsonObject report = new JsonObject();
            synchronized (state) {
                List<JsonObject> all = repairs(state);
                report.addProperty("id", all.size() + 1);
                report.addProperty("deviceCode", device.get("deviceCode").getAsString());
                report.addProperty("type", type.get("type").getAsString());
                report.addProperty("station", device.get("station").getAsString());
                report.addProperty("failureCode", failureCode);
                report.addProperty("failureDescription", request.params.getOrDefault("failureDescription", ""));
                report.addProperty("reporter", reporter);
                report.addProperty("time", System.currentTimeMillis());
                all.add(report);
            }
            return OldApi.answer(report);
        });
    }

    private static JsonObject feedback(MetroState state, int id) {
        for (JsonObject feedback : stationFeedbacks(state)) {
            if (feedback.get("id").getAsInt() == id) return feedback;
        }
        return null;
    }

    private static boolean isStation(MetroState state, String name) {
        for (JsonElement station : state.stations) {
            if (station.getAsJsonObject().get("name").getAsString().equals(name)) return true;
        }
        return false;
    }

    private static List<JsonObject> column(JsonArray articles, String colId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : articles) {
            if (element.getAsJsonObject().get("colId").getAsString().equals(colId)) result.add(element.getAsJsonObject());
        }
        return result;
    }

    private static StubServer.Bytes page(String body, boolean any) {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head>\n<body>\n"
                + (any ? body : "<p>暂无文章</p>\n") + "</body></html>\n";
        return new StubServer.Bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The stations of a line (line_code as a number) with a non-empty equipment field, as {station_name, field}. */
    private static JsonArray network(MetroState state, JsonArray infos, String lineCode, String field) {
        JsonArray list = new JsonArray();
        if (lineCode.isEmpty() || !lineCode.chars().allMatch(Character::isDigit)) return list;
        for (JsonElement element : state.lines) {
            JsonObject line = element.getAsJsonObject();
            if (Integer.parseInt(line.get("no").getAsString()) != Integer.parseInt(lineCode)) continue;
            for (JsonElement name : line.getAsJsonArray("stations")) {
                for (JsonElement info : infos) {
                    JsonObject equipment = info.getAsJsonObject().getAsJsonObject("equipment");
                    if (!info.getAsJsonObject().get("station").getAsString().equals(name.getAsString()) || !equipment.has(field)
                            || equipment.get(field).getAsString().isEmpty()) continue;
                    JsonObject entry = new JsonObject();
                    entry.addProperty("station_name", name.getAsString());
                    entry.addProperty(field, equipment.get(field).getAsString());
                    list.add(entry);
                }
            }
        }
        return list;
    }

    private static JsonObject device(JsonObject repair, String code) {
        for (JsonElement device : repair.getAsJsonArray("devices")) {
            if (device.getAsJsonObject().get("deviceCode").getAsString().equalsIgnoreCase(code)) return device.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject type(JsonObject repair, String typeCode) {
        for (JsonElement type : repair.getAsJsonArray("types")) {
            if (type.getAsJsonObject().get("typeCode").getAsString().equals(typeCode)) return type.getAsJsonObject();
        }
        return null;
    }
}
