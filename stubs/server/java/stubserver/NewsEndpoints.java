/*
 * The endpoints of news, notices, apology letters, lost and found, trip check and feedback, and the older pages of those jobs, part of the server replacement (see StubServer).
 * Their seed is the "content" part of metro.json (news, system messages, apology letters, lost properties, feedback types).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class NewsEndpoints {

    private NewsEndpoints() {
    }

    /** The feedback sent (app feedback and the older tell-us form), per server state, oldest first. */
    private static final Map<MetroState, List<Map<String, Object>>> FEEDBACK = new WeakHashMap<>();

    /** The system messages of each server state (the seed's, and any added by addMessage), oldest first. */
    private static final Map<MetroState, List<JsonObject>> MESSAGES = new WeakHashMap<>();

    /**
     * The feedback stored by op/feedback and api/InsertFeedBack (a live list; lock the state to read or change it),
     * oldest first. Each entry is a map with the fields of the app's FeedBackList: id (Integer, its place in the
     * list counted from 1), content, type (the type text the app sent; "" for tell-us), isPhoneReply (Boolean),
     * mobile, status ("待回复"), replyContent (""), stationName (""), isAdopt (false); and besides: userId (the
     * sender's; "" for tell-us, which sends no login), image (the comma-joined picture addresses, "" for none), createdAt
     * (epoch ms), source ("app" or "tellus").
     */
    public static List<Map<String, Object>> feedback(MetroState state) {
        synchronized (state) {
            return FEEDBACK.computeIfAbsent(state, s -> new ArrayList<>());
        }
    }

    /**
     * Adds a system message for one user (userId) or for everyone (userId null), as the operator's systems do
     * (title, description, the page url or "", type 0 to 5 for its icon, the tag the message list routes on or "").
     */
    public static void addMessage(MetroState state, String userId, String title, String description, String url, int type, String tag) {
        synchronized (state) {
            List<JsonObject> messages = messages(state);
            JsonObject message = new JsonObject();
            message.addProperty("systemMsgId", messages.stream().mapToInt(m -> m.get("systemMsgId").getAsInt()).max().orElse(0) + 1);
            message.addProperty("title", title);
            message.addProperty("description", description);
            message.addProperty("url", url);
            message.addProperty("type", type);
            message.addProperty("tag", tag);
            message.addProperty("createdAt", System.currentTimeMillis());
            if (userId != null) message.addProperty("userId", userId);
            messages.add(message);
        }
    }

    private static List<JsonObject> messages(MetroState state) {
        synchronized (state) {
            return MESSAGES.computeIfAbsent(state, s -> {
                List<JsonObject> seeded = new ArrayList<>();
                for (JsonElement message : content(state).getAsJsonArray("systemMessages")) seeded.add(message.getAsJsonObject().deepCopy());
                return seeded;
            });
        }
    }

    /** The "content" part of the seed (metro.json). */
    private static JsonObject content(MetroState state) {
        return state.seed.getAsJsonObject("content");
    }

    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter OLD_DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    /** Minutes a train takes from one station to the next, and a transfer's walk between lines (for the trip check). */
    private static final int MINUTES_PER_STOP = 3;
    private static final int TRANSFER_MINUTES = 5;

    static void register(StubServer server) {
        MetroState state = server.state;

        // Metro news: the pinned news first, then the newest; one page of them. Each links to its page here.
        server.route("GET", "op/subwayNews", request -> {
            List<JsonElement> news = new ArrayList<>();
            for (JsonElement element : content(state).getAsJsonArray("news")) {
                JsonObject seeded = element.getAsJsonObject();
                JsonObject shown = new JsonObject();
                for (String key : new String[]{"title", "lineName", "isBigImage", "isTop", "createdAt"}) shown.add(key, seeded.get(key));
                shown.addProperty("url", server.url() + "op/page/news?id=" + seeded.get("id").getAsInt());
                shown.addProperty("image", server.url() + "stub/image.png?name=news-" + seeded.get("id").getAsInt());
                news.add(shown);
            }
            news.sort(Comparator.comparing((JsonElement n) -> !n.getAsJsonObject().get("isTop").getAsBoolean())
                    .thenComparing(n -> -n.getAsJsonObject().get("createdAt").getAsLong()));
            return Endpoints.page(request, news);
        });

        // The page of one news item (by id).
        server.route("GET", "op/page/news", request -> {
            for (JsonElement element : content(state).getAsJsonArray("news")) {
                JsonObject news = element.getAsJsonObject();
                if (news.get("id").getAsString().equals(request.param("id"))) {
                    String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + news.get("title").getAsString()
                            + "</title></head><body><h1>" + news.get("title").getAsString() + "</h1><p>" + news.get("body").getAsString() + "</p></body></html>";
                    return new StubServer.Bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
            }
            throw new StubServer.Failure(404, "没有这条新闻：" + request.param("id"));
        });

        // Notices: the operator's notices (those the home page shows), newest first, one page of them.
        server.route("GET", "op/notices", request -> {
            List<JsonElement> notices = new ArrayList<>();
            synchronized (state) {
                for (JsonObject notice : state.notices) notices.add(notice.deepCopy());
            }
            notices.sort(Comparator.comparing(n -> -n.getAsJsonObject().get("systemMsgId").getAsInt()));
            return Endpoints.page(request, notices);
        });

        // System messages of a user (userId): those sent to everyone and those sent to that user, newest first.
        server.route("GET", "op/system-msg-list", request -> {
            String userId = request.params.getOrDefault("userId", "");
            List<JsonElement> shown = new ArrayList<>();
            synchronized (state) {
                for (JsonObject message : messages(state)) {
                    if (!message.has("userId") || message.get("userId").getAsString().equals(userId)) shown.add(message.deepCopy());
                }
            }
            shown.sort(Comparator.comparing(m -> -m.getAsJsonObject().get("createdAt").getAsLong()));
            return Endpoints.page(request, shown);
        });

        // Apology letters: each issued hoursAgo before now and downloadable for validHours; those whose
        // download time has passed are no longer given. Newest first.
        server.route("GET", "op/apologyLetters", request -> {
            long now = System.currentTimeMillis();
            List<JsonObject> letters = new ArrayList<>();
            for (JsonElement element : content(state).getAsJsonArray("apologyLetters")) {
                JsonObject seeded = element.getAsJsonObject();
                long time = now - seeded.get("hoursAgo").getAsLong() * 3_600_000L;
                long expire = time + seeded.get("validHours").getAsLong() * 3_600_000L;
                if (expire < now) continue;
                JsonObject letter = new JsonObject();
                letter.add("title", seeded.get("title"));
                letter.add("content", seeded.get("content"));
                letter.add("type", seeded.get("type"));
                letter.addProperty("time", time);
                letter.addProperty("downloadExpire", expire);
                letters.add(letter);
            }
            letters.sort(Comparator.comparing(l -> -l.get("time").getAsLong()));
            return letters;
        });

        // Lost and found: the items, newest first, filtered by keyWord (in the item's name, or its type),
        // timeRange (1 today, 2 yesterday, 7 the last seven days, 8 more than two weeks ago) and stationName
        // (where it was found); one page of them.
        server.route("POST", "op/lostProperties", request -> {
            String keyWord = request.params.getOrDefault("keyWord", "").trim();
            String stationName = request.params.getOrDefault("stationName", "").trim();
            String range = request.params.getOrDefault("timeRange", "");
            LocalDate today = LocalDate.now();
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject item : lostItems(state)) {
                if (!keyWord.isEmpty() && !item.get("title").getAsString().contains(keyWord) && !item.get("type").getAsString().equals(keyWord)) continue;
                if (!stationName.isEmpty() && !item.get("station").getAsString().equals(stationName)) continue;
                LocalDate day = foundAt(item).toLocalDate();
                boolean inRange;
                switch (range) {
                    case "": inRange = true; break;
                    case "1": inRange = day.equals(today); break;
                    case "2": inRange = day.equals(today.minusDays(1)); break;
                    case "7": inRange = day.isAfter(today.minusDays(7)); break;
                    case "8": inRange = !day.isAfter(today.minusDays(14)); break;
                    default: throw new StubServer.Failure(400, "timeRange不正确：" + range);
                }
                if (!inRange) continue;
                JsonObject shown = new JsonObject();
                shown.add("picktitle", item.get("title"));
                shown.addProperty("picktime", Long.toString(foundAt(item).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
                shown.add("pickplace", item.get("station"));
                shown.addProperty("pickimgs", server.url() + "stub/image.png?name=lost-" + item.get("id").getAsInt());
                found.add(shown);
            }
            found.sort(Comparator.comparing(f -> -Long.parseLong(f.getAsJsonObject().get("picktime").getAsString())));
            return Endpoints.page(request, found);
        });

        // Older lost and found: the kinds of articles.
        server.route("POST", "api/queryLostGoods", request -> {
            JsonArray subjects = new JsonArray();
            for (JsonElement type : content(state).getAsJsonArray("lostTypes")) {
                JsonObject subject = new JsonObject();
                subject.add("subject", type);
                subjects.add(subject);
            }
            return OldApi.answer(subjects);
        });

        // Older lost and found: the items found at station_name (empty: any) between the days start_time and
        // end_time (yyyy/MM/dd, both ends included; both empty: any day), of the kind dropArticle (empty: any),
        // whose name holds searchArticle; newest first.
        server.route("POST", "api/QueryLostInfo", request -> {
            String station = request.params.getOrDefault("station_name", "").trim();
            String kind = request.params.getOrDefault("dropArticle", "").trim();
            String search = request.params.getOrDefault("searchArticle", "").trim();
            LocalDate from = oldDay(request.params.getOrDefault("start_time", ""));
            LocalDate to = oldDay(request.params.getOrDefault("end_time", ""));
            List<JsonObject> items = lostItems(state);
            items.sort(Comparator.comparing(item -> item.get("daysAgo").getAsInt()));
            JsonArray found = new JsonArray();
            for (JsonObject item : items) {
                LocalDate day = foundAt(item).toLocalDate();
                if (!station.isEmpty() && !item.get("station").getAsString().equals(station)) continue;
                if (!kind.isEmpty() && !item.get("type").getAsString().equals(kind)) continue;
                if (!item.get("title").getAsString().contains(search)) continue;
                if ((from != null && day.isBefore(from)) || (to != null && day.isAfter(to))) continue;
                JsonObject shown = new JsonObject();
                shown.add("subject", item.get("title"));
                shown.add("station_name", item.get("station"));
                shown.add("tel_num", content(state).get("lostHotline"));
                shown.addProperty("found_time", foundAt(item).format(SECONDS));
                shown.addProperty("status", item.get("returned").getAsBoolean() ? "1" : "0");
                shown.addProperty("img_url", "lost-" + item.get("id").getAsInt() + ".png");
                found.add(shown);
            }
            return OldApi.answer(found);
        });
        // Their pictures, at the file host's download path that img_url names.
        for (JsonElement item : content(state).getAsJsonArray("lostProperties")) {
            String picture = "lost-" + item.getAsJsonObject().get("id").getAsInt();
            server.route("GET", "file/download/" + picture + ".png", request -> OldStationInfo.png(picture));
        }

        // Trip check: the legs of a planned trip (sections: [{startStationName, endStationName, lineNo}], each
        // leg along one line, each starting where the one before ended) and the time the traveller must arrive
        // (arravelTime, yyyy-MM-dd HH:mm:ss). Answers the latest departure that arrives then, and the time at
        // the start, each transfer and the end, worked back over the line's stops.
        server.route("POST", "op/travel/reverse-check", request -> {
            LocalDateTime arrival;
            try {
                arrival = LocalDateTime.parse(request.param("arravelTime"), SECONDS);
            } catch (DateTimeParseException e) {
                throw new StubServer.Failure(400, "到达时间格式应为yyyy-MM-dd HH:mm:ss");
            }
            JsonArray legs;
            try {
                legs = new Gson().fromJson(request.param("sections"), JsonArray.class);
            } catch (JsonParseException | IllegalStateException e) {
                legs = null;
            }
            if (legs == null || legs.size() == 0) throw new StubServer.Failure(400, "没有出行方案");
            int[] minutes = new int[legs.size()];
            int total = 0;
            for (int i = 0; i < legs.size(); i++) {
                JsonObject leg = legs.get(i).getAsJsonObject();
                if (i > 0 && !leg.get("startStationName").getAsString().equals(legs.get(i - 1).getAsJsonObject().get("endStationName").getAsString())) {
                    throw new StubServer.Failure(400, "出行方案不连续：" + leg.get("startStationName").getAsString());
                }
                minutes[i] = stops(state, leg) * MINUTES_PER_STOP;
                total += minutes[i] + (i > 0 ? TRANSFER_MINUTES : 0);
            }
            LocalDateTime departure = arrival.minusMinutes(total);
            JsonArray stations = new JsonArray();
            LocalDateTime at = departure;
            for (int i = 0; i <= legs.size(); i++) {
                JsonObject prev = i > 0 ? legs.get(i - 1).getAsJsonObject() : null;
                JsonObject next = i < legs.size() ? legs.get(i).getAsJsonObject() : null;
                if (prev != null) at = at.plusMinutes(minutes[i - 1]);
                JsonObject station = new JsonObject();
                station.addProperty("stationName", next != null ? next.get("startStationName").getAsString() : prev.get("endStationName").getAsString());
                station.addProperty("arravelTime", at.format(SECONDS));
                station.addProperty("time", (int) java.time.Duration.between(departure, at).toMinutes());
                station.addProperty("prevLineNo", prev != null ? prev.get("lineNo").getAsString() : "");
                station.addProperty("nextLineNo", next != null ? next.get("lineNo").getAsString() : "");
                stations.add(station);
                if (prev != null && next != null) at = at.plusMinutes(TRANSFER_MINUTES);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("departureTime", departure.format(SECONDS));
            answer.add("stations", stations);
            return answer;
        });

        // The feedback types, for the form's choice.
        server.route("GET", "op/feedback/types", request -> content(state).getAsJsonArray("feedbackTypes").deepCopy());

        // App feedback of the logged-in user (app-token header): type one of the types, content of 5 to 300
        // characters, a mobile number when a phone reply is asked for (isReply), image the comma-joined addresses
        // of the pictures uploaded with it (may be empty). Stored (see feedback(state)).
        server.route("POST", "op/feedback", request -> {
            String appToken = request.headers.getFirst("app-token");
            Map<String, Object> user = state.user(appToken == null || appToken.isEmpty() ? request.token : appToken);
            String type = request.param("type");
            String content = request.param("content").trim();
            boolean isReply = Boolean.parseBoolean(request.param("isReply"));
            String mobile = request.params.getOrDefault("mobile", "").trim();
            String image = request.params.getOrDefault("image", "").trim();
            boolean known = false;
            for (JsonElement t : content(state).getAsJsonArray("feedbackTypes")) known |= t.getAsString().equals(type);
            if (!known) throw new StubServer.Failure(400, "请选择反馈类型");
            if (content.length() < 5 || content.length() > 300) throw new StubServer.Failure(400, "反馈内容需为5到300个字");
            if (isReply && !mobile.matches("1\\d{10}")) throw new StubServer.Failure(400, "请填写正确的联系电话");
            if (!image.isEmpty()) {
                String[] images = image.split(",");
                if (images.length > 3) throw new StubServer.Failure(400, "最多上传3张图片");
                for (String address : images) {
                    if (!address.matches("https?://\\S+")) throw new StubServer.Failure(400, "图片地址不正确");
                }
            }
            store(state, String.valueOf(user.get("userId")), type, content, isReply, isReply ? mobile : String.valueOf(user.get("mobile")), image, "app");
            return null;
        });

        // Older tell-us: the message (content) and the sender's phone, both required, the phone a mobile number;
        // stored like the app's feedback (the form sends no login).
        server.route("POST", "api/InsertFeedBack", request -> {
            String phone = request.params.getOrDefault("phone", "").trim();
            String content = request.params.getOrDefault("content", "").trim();
            if (content.isEmpty() || phone.isEmpty()) throw new StubServer.Failure(400, "内容和手机号不能为空!");
            if (!phone.matches("1\\d{10}")) throw new StubServer.Failure(400, "手机号格式错误!");
            store(state, "", "", content, true, phone, "", "tellus");
            return OldApi.answer(new JsonArray());
        });
    }

    private static void store(MetroState state, String userId, String type, String content, boolean isPhoneReply, String mobile, String image, String source) {
        synchronized (state) {
            List<Map<String, Object>> all = feedback(state);
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("id", all.size() + 1);
            entry.put("content", content);
            entry.put("type", type);
            entry.put("isPhoneReply", isPhoneReply);
            entry.put("mobile", mobile);
            entry.put("status", "待回复");
            entry.put("replyContent", "");
            entry.put("stationName", "");
            entry.put("isAdopt", false);
            entry.put("userId", userId);
            entry.put("image", image);
            entry.put("createdAt", System.currentTimeMillis());
            entry.put("source", source);
            all.add(entry);
        }
    }

    /** The lost properties of the seed (copies). */
    private static List<JsonObject> lostItems(MetroState state) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : content(state).getAsJsonArray("lostProperties")) items.add(item.getAsJsonObject().deepCopy());
        return items;
    }

    /** When an item was found: daysAgo days before now. */
    private static LocalDateTime foundAt(JsonObject item) {
        return LocalDateTime.now().withNano(0).minusDays(item.get("daysAgo").getAsInt());
    }

    /** An older form's day (yyyy/MM/dd), or null when empty. */
    private static LocalDate oldDay(String text) {
        if (text.trim().isEmpty()) return null;
        try {
            return LocalDate.parse(text.trim(), OLD_DAY);
        } catch (DateTimeParseException e) {
            throw new StubServer.Failure(400, "日期格式应为yyyy/MM/dd：" + text);
        }
    }

    /** The stops a leg rides along its line, from its start to its end station (both must be on the line). */
    private static int stops(MetroState state, JsonObject leg) {
        String lineNo = leg.get("lineNo").getAsString();
        for (JsonElement element : state.lines) {
            JsonObject line = element.getAsJsonObject();
            if (!line.get("no").getAsString().equals(lineNo)) continue;
            List<String> names = new ArrayList<>();
            for (JsonElement name : line.getAsJsonArray("stations")) names.add(name.getAsString());
            int from = names.indexOf(leg.get("startStationName").getAsString());
            int to = names.indexOf(leg.get("endStationName").getAsString());
            if (from < 0 || to < 0 || from == to) {
                throw new StubServer.Failure(400, lineNo + "号线不能从" + leg.get("startStationName").getAsString() + "到" + leg.get("endStationName").getAsString());
            }
            return Math.abs(to - from);
        }
        throw new StubServer.Failure(400, "没有这条线路：" + lineNo);
    }
}
