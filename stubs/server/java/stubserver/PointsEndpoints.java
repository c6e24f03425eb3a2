/*
 * The endpoints of the member centre, points goods and exchanges, points history, invitations and the older
 * exchange appointment, part of the server replacement (see StubServer). Each user's points are the user's
 * "integral"; the goods come from the seed's "points" (their stock is kept here), entity goods are picked up at
 * the transfer stations. A check-in adds points once a day, an exchange spends them, an invitation rewards the
 * inviter.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public final class PointsEndpoints {

    private PointsEndpoints() {
    }

    /** The points state of one server: goods with their stock, and by mobile number the check-in day, history, exchanges, rewards, invitations. */
    private static final class Points {
        final JsonArray goods = new JsonArray();
        final Map<String, LocalDate> checkIns = new LinkedHashMap<>();
        final Map<String, List<JsonObject>> history = new LinkedHashMap<>();
        final Map<String, List<JsonObject>> exchanges = new LinkedHashMap<>();
        final Map<String, List<JsonObject>> rewards = new LinkedHashMap<>();
        final Map<String, List<JsonObject>> invites = new LinkedHashMap<>();
        int lastId;

        List<JsonObject> of(Map<String, List<JsonObject>> byUser, Map<String, Object> user) {
            return byUser.computeIfAbsent((String) user.get("mobile"), m -> new ArrayList<>());
        }
    }

    private static final Map<MetroState, Points> POINTS = new WeakHashMap<>();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final Random RANDOM = new Random();

    private static Points points(MetroState state) {
        synchronized (POINTS) {
            return POINTS.computeIfAbsent(state, s -> {
                Points p = new Points();
                for (JsonElement g : s.seed.getAsJsonObject("points").getAsJsonArray("goods")) p.goods.add(g.deepCopy());
                return p;
            });
        }
    }

    private static int seedInt(MetroState state, String key) {
        return state.seed.getAsJsonObject("points").get(key).getAsInt();
    }

    private static long millis(JsonObject goods, String key, boolean endOfDay) {
        LocalDate day = LocalDate.parse(goods.get(key).getAsString());
        return (endOfDay ? day.plusDays(1) : day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - (endOfDay ? 1 : 0);
    }

    /** 1 on sale, 2 not yet, 3 over, 4 sold out. */
    private static int status(JsonObject goods) {
        long now = System.currentTimeMillis();
        if (now < millis(goods, "from", false)) return 2;
        if (now > millis(goods, "to", true)) return 3;
        return goods.get("stock").getAsInt() > 0 ? 1 : 4;
    }

    /** The transfer stations (where entity goods are picked up), as the app's StationItem. */
    private static JsonArray pickupStations(MetroState state) {
        JsonArray result = new JsonArray();
        for (JsonElement element : state.stations) {
            JsonObject station = element.getAsJsonObject();
            List<String> lines = state.linesOf(station.get("name").getAsString());
            if (lines.size() < 2) continue;
            JsonObject item = new JsonObject();
            item.addProperty("stationNo", station.get("id").getAsString());
            item.addProperty("stationName", station.get("name").getAsString());
            item.addProperty("stationNameEn", station.get("pinyin").getAsString());
            item.addProperty("transferLines", String.join(",", lines));
            result.add(item);
        }
        return result;
    }

    private static JsonObject shown(StubServer server, MetroState state, JsonObject goods) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"id", "name", "integral", "stock", "type", "des", "exchangeDes"}) bean.add(key, goods.get(key));
        bean.addProperty("img", server.url() + "stub/image.png?name=goods-" + goods.get("id").getAsInt());
        bean.addProperty("startime", millis(goods, "from", false));
        bean.addProperty("endTime", millis(goods, "to", true));
        bean.addProperty("reserveStartTime", millis(goods, "reserveFrom", false));
        bean.addProperty("reserveEndTime", millis(goods, "reserveTo", true));
        bean.addProperty("exchangeStatus", status(goods));
        bean.addProperty("status", status(goods));
        if (goods.get("type").getAsInt() == 1) bean.add("stations", pickupStations(state));
        return bean;
    }

    private static JsonObject goods(Points points, int id) {
        for (JsonElement g : points.goods) if (g.getAsJsonObject().get("id").getAsInt() == id) return g.getAsJsonObject();
        throw new StubServer.Failure(400, "商品不存在");
    }

    /** Adds (or, with a negative amount, takes) points and writes the history line. Under the state's lock. */
    private static void change(MetroState state, Map<String, Object> user, int amount, String name, int typeId) {
        Points points = points(state);
        user.put("integral", ((Number) user.get("integral")).intValue() + amount);
        JsonObject line = new JsonObject();
        String now = STAMP.format(Instant.now());
        line.addProperty("id", ++points.lastId);
        line.addProperty("userId", (String) user.get("userId"));
        line.addProperty("createdAt", now);
        line.addProperty("updatedAt", now);
        line.addProperty("name", name);
        line.addProperty("des", name);
        line.addProperty("integral", Math.abs(amount));
        line.addProperty("type", amount >= 0);
        line.addProperty("typeId", typeId);
        points.of(points.history, user).add(0, line);
    }

    private static String code(int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) code.append(RANDOM.nextInt(10));
        return code.toString();
    }

    /** With a passed pick-up period, an unused exchange shows as timed out (3). */
    private static JsonObject current(JsonObject record) {
        JsonObject shown = record.deepCopy();
        if (shown.get("status").getAsInt() == 1 && System.currentTimeMillis() > shown.get("reserveEndTime").getAsLong()) shown.addProperty("status", 3);
        return shown;
    }

    /**
     * Exchanges one goods item for the user's points: 1708 outside its exchange period, 1709 sold out, 1710 too few
     * points; an entity item needs one of its pick-up stations. Answers the exchange record (the app's ExchangeResult).
     */
    private static JsonObject exchange(StubServer server, MetroState state, Map<String, Object> user, int goodsId, String stationNo) {
        synchronized (state) {
            Points points = points(state);
            JsonObject goods = goods(points, goodsId);
            int status = status(goods);
            if (status == 2 || status == 3) throw new StubServer.Failure(1708, "不在兑换时间内");
            if (status == 4) throw new StubServer.Failure(1709, "商品已兑完");
            int cost = goods.get("integral").getAsInt();
            if (((Number) user.get("integral")).intValue() < cost) throw new StubServer.Failure(1710, "积分不足");
            boolean entity = goods.get("type").getAsInt() == 1;
            String stationName = "";
            if (entity) {
                for (JsonElement s : pickupStations(state)) {
                    if (s.getAsJsonObject().get("stationNo").getAsString().equals(stationNo)) stationName = s.getAsJsonObject().get("stationName").getAsString();
                }
                if (stationName.isEmpty()) throw new StubServer.Failure(400, "请选择兑换站点");
            }
            goods.addProperty("stock", goods.get("stock").getAsInt() - 1);
            change(state, user, -cost, "兑换" + goods.get("name").getAsString(), 2);
            JsonObject record = new JsonObject();
            int id = ++points.lastId;
            long now = System.currentTimeMillis();
            record.addProperty("id", id);
            record.addProperty("name", goods.get("name").getAsString());
            record.addProperty("img", server.url() + "stub/image.png?name=goods-" + goodsId);
            record.addProperty("stationName", stationName);
            record.addProperty("shopInfo", goods.has("shopInfo") ? goods.get("shopInfo").getAsString() : "");
            record.addProperty("goodsType", goods.get("type").getAsInt());
            record.addProperty("exchangeCode", entity ? code(8) : "EX" + id + code(10));
            record.addProperty("codeType", entity ? 1 : goods.get("codeType").getAsInt());
            record.addProperty("reserveStartTime", Math.max(now, millis(goods, "reserveFrom", false)));
            record.addProperty("reserveEndTime", millis(goods, "reserveTo", true));
            record.addProperty("integral", cost);
            record.addProperty("status", 1);
            record.addProperty("writeOffTime", 0);
            record.addProperty("des", goods.get("des").getAsString());
            record.addProperty("createdAt", now);
            points.of(points.exchanges, user).add(0, record);
            String mobile = (String) user.get("mobile");
            server.route("GET", "platform/shop/integral-goods/exchange-detail/" + id, request -> {
                Map<String, Object> caller = state.user(request.token);
                if (!mobile.equals(caller.get("mobile"))) throw new StubServer.Failure(400, "兑换记录不存在");
                synchronized (state) {
                    return current(record);
                }
            });
            return record.deepCopy();
        }
    }

    /**
     * An invitation: the user just given another's invite code (otherInviteCode) is recorded with its inviter, who
     * gets the invitation's points and a reward record. Called where a user takes an invite code.
     */
    public static void invited(MetroState state, Map<String, Object> invitee) {
        synchronized (state) {
            Object code = invitee.get("otherInviteCode");
            for (Map<String, Object> inviter : state.users.values()) {
                if (inviter == invitee || code == null || !code.equals(inviter.get("inviteCode"))) continue;
                Points points = points(state);
                int integral = seedInt(state, "inviteIntegral");
                String mobile = (String) invitee.get("mobile");
                String shownMobile = mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
                change(state, inviter, integral, "邀请好友", 3);
                JsonObject invite = new JsonObject();
                invite.addProperty("mobile", shownMobile);
                invite.addProperty("integral", integral);
                points.of(points.invites, inviter).add(0, invite);
                JsonObject reward = new JsonObject();
                long now = System.currentTimeMillis();
                reward.addProperty("id", ++points.lastId);
                reward.addProperty("name", "邀请好友奖励" + integral + "积分");
                reward.addProperty("img", "");
                reward.addProperty("stationName", "");
                reward.addProperty("shopInfo", "会员中心");
                reward.addProperty("exchangeCode", code(8));
                reward.addProperty("codeType", 1);
                reward.addProperty("reserveStartTime", now);
                reward.addProperty("reserveEndTime", now);
                reward.addProperty("integral", integral);
                reward.addProperty("status", 2);
                reward.addProperty("writeOffTime", now);
                reward.addProperty("des", "邀请" + shownMobile + "注册");
                reward.addProperty("createdAt", now);
                reward.addProperty("source", "邀请好友");
                reward.addProperty("type", 1);
                points.of(points.rewards, inviter).add(0, reward);
            }
        }
    }

    private static JsonArray list(List<JsonObject> items) {
        JsonArray result = new JsonArray();
        for (JsonObject item : items) result.add(current(item));
        return result;
    }

    static void register(StubServer server) {
        MetroState state = server.state;

        // Daily check-in: adds the seed's points once a day; 1102 when the user has checked in today.
        server.route("GET", "platform/users/user/sign-in-integral", request -> {
            Map<String, Object> user = state.user(request.token);
            synchronized (state) {
                Points points = points(state);
                LocalDate today = LocalDate.now();
                if (today.equals(points.checkIns.get((String) user.get("mobile")))) throw new StubServer.Failure(1102, "今日已签到");
                points.checkIns.put((String) user.get("mobile"), today);
                int increment = seedInt(state, "checkInIntegral");
                change(state, user, increment, "每日签到", 1);
                JsonObject answer = new JsonObject();
                answer.addProperty("integralIncrement", increment);
                return answer;
            }
        });

        // All goods, and the recommended ones that can be (or soon can be) exchanged.
        server.route("GET", "platform/shop/integral-goods", request -> {
            JsonArray result = new JsonArray();
            synchronized (state) {
                for (JsonElement g : points(state).goods) result.add(shown(server, state, g.getAsJsonObject()));
            }
            return result;
        });
        server.route("GET", "platform/shop/recommend-integral-goods", request -> {
            JsonArray result = new JsonArray();
            synchronized (state) {
                for (JsonElement g : points(state).goods) {
                    JsonObject goods = g.getAsJsonObject();
                    if (goods.has("recommend") && goods.get("recommend").getAsBoolean() && status(goods) <= 2) result.add(shown(server, state, goods));
                }
            }
            return result;
        });
        for (JsonElement g : points(state).goods) {
            int id = g.getAsJsonObject().get("id").getAsInt();
            server.route("GET", "platform/shop/integral-goods/detail/" + id, request -> {
                synchronized (state) {
                    return shown(server, state, goods(points(state), id));
                }
            });
        }

        // Exchange (stationNo empty for virtual goods), the user's exchanges and activity rewards.
        server.route("POST", "platform/shop/integral-goods/exchange", request -> {
            Map<String, Object> user = state.user(request.token);
            int goodsId;
            try {
                goodsId = Integer.parseInt(request.param("goodsId"));
            } catch (NumberFormatException e) {
                throw new StubServer.Failure(400, "商品不存在");
            }
            return exchange(server, state, user, goodsId, request.params.getOrDefault("stationNo", ""));
        });
        server.route("GET", "platform/shop/integral-goods/my-exchange-list", request -> {
            Map<String, Object> user = state.user(request.token);
            synchronized (state) {
                return list(points(state).of(points(state).exchanges, user));
            }
        });
        server.route("GET", "platform/users/activity-record/my-records", request -> {
            Map<String, Object> user = state.user(request.token);
            synchronized (state) {
                return list(points(state).of(points(state).rewards, user));
            }
        });

        // Points history, newest first, paged by page (from 1) and pagesize.
        server.route("GET", "platform/users/user/integral/history", request -> {
            Map<String, Object> user = state.user(request.token);
            int page = Integer.parseInt(request.param("page"));
            int size = Integer.parseInt(request.param("pagesize"));
            if (page < 1 || size < 1) throw new StubServer.Failure(400, "page and pagesize start at 1");
            synchronized (state) {
                List<JsonObject> lines = points(state).of(points(state).history, user);
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(lines.size(), page * size); i++) list.add(lines.get(i));
                JsonObject result = new JsonObject();
                result.add("list", list);
                result.addProperty("total", lines.size());
                return result;
            }
        });

        // The users the caller invited, and the invite picture to share (PNG, Base64): a QR code of the caller's
        // invite code, with the start and end station names when given.
        server.route("GET", "platform/users/user/invite-history", request -> {
            Map<String, Object> user = state.user(request.token);
            synchronized (state) {
                return new ArrayList<>(points(state).of(points(state).invites, user));
            }
        });
        server.route("GET", "platform/users/user/invite-img", request -> {
            Map<String, Object> user = state.user(request.token);
            String text = "inviteCode=" + user.get("inviteCode");
            String start = request.params.getOrDefault("startName", "");
            String end = request.params.getOrDefault("endName", "");
            if (!start.isEmpty() || !end.isEmpty()) text += "&startName=" + start + "&endName=" + end;
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            try {
                com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                        .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240, Map.of(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(matrix.getWidth(), matrix.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < matrix.getWidth(); x++) for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
                javax.imageio.ImageIO.write(image, "png", png);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("image", "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
            return answer;
        });

        // Older exchange appointment: the pick-up (transfer) stations, then a goods item (giftID) exchanged for
        // points at one of them on a day (yyyy/MM/dd, from today to the end of its pick-up period).
        server.route("GET", "api/queryExchangeStation", request -> {
            JsonArray result = new JsonArray();
            for (JsonElement s : pickupStations(state)) {
                JsonObject station = new JsonObject();
                station.add("stationName", s.getAsJsonObject().get("stationName"));
                result.add(station);
            }
            return OldApi.answer(result);
        });
        server.route("POST", "api/UserPointsExchangeGift", request -> {
            Map<String, Object> user = OldApi.user(state, request);
            String stationName = request.param("stationName");
            String stationNo = "";
            for (JsonElement s : pickupStations(state)) {
                if (s.getAsJsonObject().get("stationName").getAsString().equals(stationName)) stationNo = s.getAsJsonObject().get("stationNo").getAsString();
            }
            LocalDate day;
            try {
                day = LocalDate.parse(request.param("exchangeDate").replace('/', '-'));
            } catch (java.time.format.DateTimeParseException e) {
                throw new StubServer.Failure(1, "兑换日期格式不正确");
            }
            int goodsId;
            try {
                goodsId = Integer.parseInt(request.param("giftID"));
            } catch (NumberFormatException e) {
                throw new StubServer.Failure(1, "礼品不存在");
            }
            synchronized (state) {
                JsonObject goods = goods(points(state), goodsId);
                if (goods.get("type").getAsInt() != 1) throw new StubServer.Failure(1, "该礼品无需预约");
                if (day.isBefore(LocalDate.now()) || day.isAfter(LocalDate.parse(goods.get("reserveTo").getAsString()))) {
                    throw new StubServer.Failure(1, "兑换日期不在领取时间内");
                }
                JsonObject record = exchange(server, state, user, goodsId, stationNo);
                JsonObject gift = new JsonObject();
                gift.addProperty("id", String.valueOf(record.get("id").getAsInt()));
                gift.add("giftName", record.get("name"));
                gift.add("giftImgurl", record.get("img"));
                gift.add("stationName", record.get("stationName"));
                gift.addProperty("createTime", DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(java.time.LocalDateTime.now()));
                gift.addProperty("reserveTime", request.param("exchangeDate"));
                gift.addProperty("status", 0);
                JsonArray list = new JsonArray();
                list.add(gift);
                return OldApi.answer(list);
            }
        });
    }
}
