/*
 * The endpoints of journeys (lists, debts, re-deduction, repair), the journey-finished push (its routes and
 * the share picture) and invoices (pick trips, make, history, detail, red-flush), part of the server replacement (see
 * StubServer), and the gate stand-in.
 *
 * Gate: a gate is a device, so scan(...) stands in for it (also as POST stub/gate/scan, code in hex): it takes the bytes
 * of a ride code as the app's QrCodeGeneratorModel writes them, finds the seed among those RideCodeEndpoints issued,
 * checks the code's time and its SM2 signature with the public key of that user and ticket, then opens a trip at an
 * entry gate or closes it at an exit gate. Trips are RideCodeEndpoints.trips: status "00" in progress, "01" completed,
 * "02" a single record waiting for repair (an entry never left, an exit never entered). A closed trip costs, on a single
 * ride, the fare of its route (OldRoutes; the least fare when the stations are one), on a count card one ride, nothing on
 * the other cards; a single ride is deducted from the user's password-free account, which fails (a debt, paid false,
 * payStatus "01") while that account is not signed. Closing a trip sends the type "0" push (answer "push": the
 * notification's extras) and gives a point a yuan.
 * Invoices cover exactly the paid single-ride trips picked, one part per operator (the line of the trip's entry); a
 * red-flush (RED_FLUSHES a user) cancels an issued invoice and frees its trips.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

public final class JourneyEndpoints {

    private JourneyEndpoints() {
    }

    /** Invoices a user may red-flush. */
    public static final int RED_FLUSHES = 3;

    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");

    private static final class Store {
        int serial;
        /** Invoices and company headers of each user, by mobile number. */
        final Map<String, List<Map<String, Object>>> invoices = new HashMap<>();
        final Map<String, List<Map<String, Object>>> headers = new HashMap<>();
        final Map<String, Integer> redFlushes = new HashMap<>();
        /** Repairs made: {recordId, stationNo, lineNo, time}. */
        final List<Map<String, Object>> repairs = new ArrayList<>();
    }

    private static final Map<MetroState, Store> STORES = new WeakHashMap<>();

    private static Store store(MetroState state) {
        synchronized (STORES) {
            return STORES.computeIfAbsent(state, s -> new Store());
        }
    }

    /** The invoices of a user (a live list). */
    public static List<Map<String, Object>> invoices(MetroState state, String mobile) {
        synchronized (state) {
            return store(state).invoices.computeIfAbsent(mobile, m -> new ArrayList<>());
        }
    }

    /**
     * A gate's scan of a ride code at a station (an exit gate when exit): {recordId, status, fee (fen or rides), push
     * (on a closed trip: the extras of the type "0" notification the push service delivers to the app)}.
     */
    public static JsonObject scan(MetroState state, byte[] code, String station, boolean exit) {
        int length = code.length < 3 ? -1 : ((code[1] & 0xff) << 8) | (code[2] & 0xff);
        int seedLength = length - 4 - 65;
        if (code.length != 3 + length || seedLength < 17 || code[3 + seedLength + 4] != 0x15) throw new StubServer.Failure(400, "无法识别的乘车码");
        String seed = Hex.toHexString(code, 3, seedLength).toUpperCase();
        long time = Long.parseLong(Hex.toHexString(code, 3 + seedLength, 4), 16);
        long now = now();
        if (Math.abs(now - time) > 2L * RideCodeEndpoints.CODE_SECONDS || Long.parseLong(seed.substring(18, 26), 16) < now) {
            throw new StubServer.Failure(400, "乘车码已过期");
        }
        synchronized (state) {
            if (stationOf(state, station) == null) throw new StubServer.Failure(400, "没有这个站点：" + station);
            String mobile = null, ticket = null;
            for (String m : state.users.keySet()) {
                if (!seed.startsWith((m + "0000000000000000").substring(0, 16))) continue;
                List<String> tickets = new ArrayList<>(List.of("00", "staff", "cq"));
                for (Map<String, Object> card : RideCodeEndpoints.cards(state, m)) tickets.add((String) card.get("tradeNo"));
                for (String t : tickets) {
                    if (RideCodeEndpoints.seeds(state, m, t).contains(seed)) {
                        mobile = m;
                        ticket = t;
                    }
                }
            }
            if (mobile == null) throw new StubServer.Failure(400, "无效的乘车码");
            SM2Signer verifier = new SM2Signer(PlainDSAEncoding.INSTANCE, new SM3Digest());
            verifier.init(false, new ParametersWithID(new ECPublicKeyParameters(CURVE.getCurve().decodePoint(RideCodeEndpoints.publicKey(state, mobile, ticket)),
                    new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH())), "1234567812345678".getBytes(StandardCharsets.UTF_8)));
            verifier.update(code, 0, 3 + seedLength + 4);
            if (!verifier.verifySignature(Arrays.copyOfRange(code, 3 + seedLength + 5, code.length))) throw new StubServer.Failure(400, "乘车码签名无效");

            String city = ticket.equals("cq") ? "CQ" : "CD";
            List<Map<String, Object>> trips = RideCodeEndpoints.trips(state, mobile);
            Map<String, Object> open = null;
            for (Map<String, Object> trip : trips) if ("00".equals(trip.get("status")) && city.equals(trip.get("city"))) open = trip;
            JsonObject answer = new JsonObject();
            if (!exit || open == null) {
                // An entry leaves an earlier trip never left waiting for repair; an exit never entered waits for repair too.
                if (open != null) open.put("status", "02");
                int kind = Integer.parseInt(seed.substring(16, 18), 16);
                Map<String, Object> trip = new LinkedHashMap<>();
                trip.put("recordId", String.format("R%08d", ++store(state).serial));
                trip.put("ticket", ticket);
                trip.put("actionSrc", "qrcode");
                trip.put("city", city);
                trip.put("cardType", kind == 4 ? "484" : kind > 5 ? "3" : Integer.toString(kind));
                trip.put("stationName", station);
                trip.put("deviceTime", now);
                trip.put(exit ? "endStation" : "startStation", station);
                trip.put(exit ? "endTime" : "startTime", now);
                trip.put(exit ? "endTripType" : "startTripType", "00");
                trip.put("status", exit ? "02" : "00");
                trips.add(trip);
                open = trip;
            } else {
                open.put("endStation", station);
                open.put("endTime", now);
                open.put("endTripType", "00");
                settle(state, mobile, open);
                answer.addProperty("push", push(state, mobile, open));
            }
            answer.addProperty("recordId", (String) open.get("recordId"));
            answer.addProperty("status", (String) open.get("status"));
            answer.addProperty("fee", num(open.get("fee")));
            return answer;
        }
    }

    /** Completes a trip with both stations: its fee, trade number and the deduction of a single ride. */
    private static void settle(MetroState state, String mobile, Map<String, Object> trip) {
        String cardType = (String) trip.get("cardType");
        int fee = 0;
        if (cardType.equals("3")) {
            JsonArray routes = OldRoutes.plan(state, (String) trip.get("startStation"), (String) trip.get("endStation"));
            int yuan = OldRoutes.fare(0);
            for (int i = 0; i < routes.size(); i++) yuan = i == 0 ? routes.get(i).getAsJsonObject().get("refFee").getAsInt() : Math.min(yuan, routes.get(i).getAsJsonObject().get("refFee").getAsInt());
            fee = yuan * 100;
        } else if (cardType.equals("1")) {
            fee = 1;
            for (Map<String, Object> card : RideCodeEndpoints.cards(state, mobile)) {
                if (card.get("tradeNo").equals(trip.get("ticket"))) card.put("remain", num(card.get("remain")) - 1);
            }
        }
        trip.put("fee", fee);
        trip.put("status", "01");
        trip.put("tradeNo", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%08d", ++store(state).serial));
        trip.put("paid", true);
        trip.put("payStatus", "00");
        trip.put("payTime", now());
        if (cardType.equals("3")) deduct(state, mobile, trip);
    }

    /** Deducts a trip's fare from the user's chosen password-free account: paid when that account is signed. */
    private static boolean deduct(MetroState state, String mobile, Map<String, Object> trip) {
        Map<?, ?> account = state.users.get(mobile);
        boolean cq = "CQ".equals(trip.get("city"));
        if (cq) account = account.get("cqMetro") instanceof Map ? (Map<?, ?>) account.get("cqMetro") : Map.of();
        String payway = String.valueOf(account.get("currentPayway"));
        Object status = payway.equals(cq ? "02" : "01") ? account.get("alipayFreePaymentStatus")
                : payway.equals(cq ? "03" : "02") ? account.get("wechatFreePaymentStatus") : null;
        boolean paid = status != null && num(status) == 1;
        trip.put("channelNo", payway);
        trip.put("paid", paid);
        trip.put("payStatus", paid ? "00" : "01");
        trip.put("payTime", now());
        if (paid) {
            Map<String, Object> user = state.users.get(mobile);
            user.put("integral", num(user.get("integral")) + num(trip.get("fee")) / 100);
        }
        return paid;
    }

    /** The extras of the journey-finished push (type 0) of a closed trip. */
    private static String push(MetroState state, String mobile, Map<String, Object> trip) {
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        JsonObject data = new JsonObject();
        data.addProperty("startStationName", (String) trip.get("startStation"));
        data.addProperty("startTime", time.format(new Date(num(trip.get("startTime")) * 1000)));
        data.addProperty("endStationName", (String) trip.get("endStation"));
        data.addProperty("endTime", time.format(new Date(num(trip.get("endTime")) * 1000)));
        data.addProperty("integralMsg", Boolean.TRUE.equals(trip.get("paid")) && trip.get("cardType").equals("3")
                ? "本次乘车获得" + num(trip.get("fee")) / 100 + "积分，当前积分" + num(state.users.get(mobile).get("integral")) : "本次乘车未获得积分");
        data.addProperty("tradeNo", (String) trip.get("tradeNo"));
        JsonObject contents = new JsonObject();
        contents.addProperty("type", "0");
        contents.addProperty("title", "行程结束");
        contents.addProperty("data", data.toString());
        contents.addProperty("source", "CQ".equals(trip.get("city")) ? "01" : "00");
        JsonObject extras = new JsonObject();
        extras.add("contents", contents);
        return extras.toString();
    }

    static void register(StubServer server) {
        MetroState state = server.state;

        server.route("POST", "stub/gate/scan", request ->
                scan(state, Hex.decode(request.param("code")), request.param("station"), Boolean.parseBoolean(request.param("exit"))));

        // Single records (in progress or waiting for repair) and completed trips of the city, newest first.
        for (String city : new String[]{"CD", "CQ"}) {
            String prefix = city.equals("CD") ? "platform/trips/" : "platform/trips/cqMetro/";
            server.route("GET", prefix + "uncompleted-trips", request -> {
                JsonArray list = new JsonArray();
                for (Map<String, Object> trip : trips(state, request, t -> city.equals(t.get("city")) && ("00".equals(t.get("status")) || "02".equals(t.get("status"))))) {
                    JsonObject shown = new JsonObject();
                    String station = (String) trip.get("stationName");
                    JsonObject line = line(state, station);
                    shown.addProperty("recordId", (String) trip.get("recordId"));
                    shown.addProperty("lineId", line.get("no").getAsString());
                    shown.addProperty("lineName", line.get("name").getAsString());
                    shown.addProperty("stationName", station);
                    shown.addProperty("deviceTime", num(trip.get("deviceTime")));
                    shown.addProperty("cardType", (String) trip.get("cardType"));
                    shown.addProperty("actionSrc", trip.containsKey("startStation") ? "01" : "02");
                    shown.addProperty("status", "");
                    list.add(shown);
                }
                return list;
            });
            server.route("GET", prefix + "completed-trips", request -> {
                List<JsonElement> items = new ArrayList<>();
                for (Map<String, Object> trip : trips(state, request, t -> city.equals(t.get("city")) && "01".equals(t.get("status")))) {
                    items.add(city.equals("CD") ? completed(trip) : completedCq(trip));
                }
                return Endpoints.page(request, items);
            });
        }

        // The WeChat debts (unpaid trips deducted from WeChat): the page to pay them, none without.
        server.route("GET", "platform/contract/tenpay/query-debt-status", request -> {
            List<Map<String, Object>> debts = trips(state, request, t -> Boolean.FALSE.equals(t.get("paid")) && "02".equals(t.get("channelNo")));
            Map<String, Object> answer = new HashMap<>();
            answer.put("debtUrl", debts.isEmpty() ? null : server.url() + "stub/journey/debt?userId=" + state.user(request.token).get("userId"));
            answer.put("debtCount", debts.size());
            return answer;
        });
        server.route("GET", "stub/journey/debt", request -> {
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>欠款</title></head><body>");
            synchronized (state) {
                for (Map<String, Object> user : state.users.values()) {
                    if (!user.get("userId").equals(request.param("userId"))) continue;
                    for (Map<String, Object> trip : RideCodeEndpoints.trips(state, (String) user.get("mobile"))) {
                        if (Boolean.FALSE.equals(trip.get("paid"))) html.append("<p>").append(trip.get("startStation")).append("—").append(trip.get("endStation"))
                                .append(" ¥").append(String.format("%.2f", num(trip.get("fee")) / 100.0)).append("</p>");
                    }
                }
            }
            return new StubServer.Bytes("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });

        // The repair warning: a trip waits for repair.
        server.route("GET", "platform/mlc/check-repair-warning", request -> {
            Map<String, Object> answer = new HashMap<>();
            answer.put("isRepairWarning", !trips(state, request, t -> "02".equals(t.get("status"))).isEmpty());
            return answer;
        });

        // Re-deducts an unpaid trip from the user's account as it is now.
        server.route("POST", "platform/trips/order-rededuction", request -> {
            String mobile = (String) state.user(request.token).get("mobile");
            synchronized (state) {
                Map<String, Object> trip = trip(state, request, "tradeNo", request.param("tradeNo"));
                if (!Boolean.FALSE.equals(trip.get("paid"))) throw new StubServer.Failure(400, "该订单无需重新扣款");
                if (!deduct(state, mobile, trip)) throw new StubServer.Failure(400, "扣款失败，请检查支付账户");
            }
            return null;
        });

        // Stations for the missing side of a single record: where the user's trips from (or to) its station went
        // (came from), most often first, then the stations of its lines, nearest first; four at most.
        server.route("GET", "platform/trips/recommended-repair-station", request -> {
            synchronized (state) {
                Map<String, Object> trip = trip(state, request, "recordId", request.param("actionId"));
                boolean entered = trip.containsKey("startStation");
                String known = (String) trip.get("stationName");
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (Map<String, Object> other : trips(state, request, t -> "01".equals(t.get("status")) && known.equals(t.get(entered ? "startStation" : "endStation")))) {
                    counts.merge((String) other.get(entered ? "endStation" : "startStation"), 1, Integer::sum);
                }
                List<String> names = new ArrayList<>(counts.keySet());
                names.sort((a, b) -> counts.get(b) - counts.get(a));
                for (int distance = 1; distance < 40; distance++) {
                    for (JsonElement l : state.lines) {
                        JsonArray stations = l.getAsJsonObject().getAsJsonArray("stations");
                        for (int i = 0; i < stations.size(); i++) {
                            if (!stations.get(i).getAsString().equals(known)) continue;
                            for (int j : new int[]{i - distance, i + distance}) {
                                if (j >= 0 && j < stations.size() && !names.contains(stations.get(j).getAsString())) names.add(stations.get(j).getAsString());
                            }
                        }
                    }
                }
                JsonArray list = new JsonArray();
                for (String name : names.subList(0, Math.min(4, names.size()))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("stationNo", stationOf(state, name).get("id").getAsString());
                    item.addProperty("stationName", name);
                    list.add(item);
                }
                return list;
            }
        });

        // Repair: the missing station of a single record (by its number) completes the trip, which is then settled.
        for (String path : new String[]{"platform/trips/app-repair", "platform/trips/cqMetro/app-repair"}) {
            server.route("POST", path, request -> {
                String mobile = (String) state.user(request.token).get("mobile");
                synchronized (state) {
                    Map<String, Object> trip = trip(state, request, "recordId", request.param("recordId"));
                    if (!"02".equals(trip.get("status")) && !"00".equals(trip.get("status"))) throw new StubServer.Failure(400, "该行程无需补登");
                    JsonObject station = stationOf(state, request.param("stationId"));
                    if (station == null) throw new StubServer.Failure(400, "没有这个站点");
                    boolean entered = trip.containsKey("startStation");
                    trip.put(entered ? "endStation" : "startStation", station.get("name").getAsString());
                    trip.put(entered ? "endTripType" : "startTripType", "02");
                    Map<String, Object> repair = new LinkedHashMap<>();
                    repair.put("recordId", trip.get("recordId"));
                    repair.put("stationNo", request.param("stationId"));
                    repair.put("lineNo", request.params.getOrDefault("lineNo", ""));
                    repair.put("time", now());
                    store(state).repairs.add(repair);
                    settle(state, mobile, trip);
                }
                return null;
            });
        }

        // The routes between two stations (names or numbers): each route's transfer stations.
        server.route("GET", "op/travel/trip-planning", request -> {
            JsonObject from = stationOf(state, request.param("startStation"));
            JsonObject to = stationOf(state, request.param("endStation"));
            JsonArray list = new JsonArray();
            if (from == null || to == null) return list;
            for (JsonElement route : OldRoutes.plan(state, from.get("name").getAsString(), to.get("name").getAsString())) {
                JsonArray transfers = new JsonArray();
                JsonElement via = route.getAsJsonObject().get("viaTransfer");
                if (via != null) for (String name : via.getAsString().split(",")) transfers.add(name);
                JsonObject shown = new JsonObject();
                shown.add("transferStations", transfers);
                list.add(shown);
            }
            return list;
        });

        // The path the user rode on a trip: stations from its entry to its exit.
        server.route("POST", "platform/trips/order-relation-path", request -> {
            List<String> path = new ArrayList<>();
            for (String pair : request.body.split("&")) {
                if (pair.startsWith("path%5B%5D=") || pair.startsWith("path[]=")) path.add(java.net.URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
            }
            synchronized (state) {
                Map<String, Object> trip = trip(state, request, "tradeNo", request.param("tradeNo"));
                if (path.size() < 2 || !path.get(0).equals(trip.get("startStation")) || !path.get(path.size() - 1).equals(trip.get("endStation"))
                        || path.stream().anyMatch(name -> stationOf(state, name) == null)) {
                    throw new StubServer.Failure(400, "路线与行程不符");
                }
                trip.put("path", path);
            }
            return null;
        });

        // The share picture: a QR code (PNG, data URI) of the invitation with the user's invite code and the trip.
        server.route("GET", "platform/users/user/invite-img", request -> {
            Object invite = state.user(request.token).get("inviteCode");
            String link = server.url() + "stub/invite?code=" + invite + "&from=" + java.net.URLEncoder.encode(request.param("startName"), StandardCharsets.UTF_8)
                    + "&to=" + java.net.URLEncoder.encode(request.param("endName"), StandardCharsets.UTF_8);
            try {
                com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(link, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
                java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                javax.imageio.ImageIO.write(image, "png", png);
                Map<String, String> answer = new HashMap<>();
                answer.put("image", "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
                return answer;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        // The trips that can be invoiced: paid single rides of Chengdu not on an issued invoice, newest first.
        server.route("GET", "platform/trips/without-invoice", request -> invoiceable(state, request, true));
        server.route("GET", "platform/trips/invoice-select-all", request -> invoiceable(state, request, false));

        // Makes an invoice of exactly the trips picked (tradeNos), personal (type 1) or for a company (type 2, name
        // and tax number), sent to a mobile or an e-mail; a company's header is kept for the next one.
        server.route("POST", "platform/trips/invoice-make", request -> {
            Map<String, Object> user = state.user(request.token);
            String mobile = (String) user.get("mobile");
            int type = Integer.parseInt(request.param("type"));
            String name = request.params.get("gfName"), taxNo = request.params.get("gfCode");
            if (type == 2 && (isEmpty(name) || isEmpty(taxNo))) throw new StubServer.Failure(400, "请填写发票抬头和税号");
            if (isEmpty(request.params.get("mobile")) && isEmpty(request.params.get("email"))) throw new StubServer.Failure(400, "请填写接收方式");
            synchronized (state) {
                List<String> tradeNos = new ArrayList<>(new java.util.LinkedHashSet<>(Arrays.asList(request.param("tradeNos").split(","))));
                List<Map<String, Object>> picked = new ArrayList<>();
                for (String tradeNo : tradeNos) {
                    List<Map<String, Object>> found = trips(state, request, t -> tradeNo.equals(t.get("tradeNo")) && canInvoice(t));
                    if (found.isEmpty()) throw new StubServer.Failure(400, "行程" + tradeNo + "不可开票");
                    picked.add(found.get(0));
                }
                Store store = store(state);
                int id = ++store.serial;
                Map<String, Object> invoice = new LinkedHashMap<>();
                invoice.put("id", id);
                invoice.put("userId", user.get("userId"));
                invoice.put("type", type);
                invoice.put("status", 0);
                invoice.put("createdAt", now());
                invoice.put("title", type == 2 ? name : "个人");
                invoice.put("taxNo", type == 2 ? taxNo : "");
                for (String key : new String[]{"gfAddress", "gfPhone", "gfBank", "gfAccount", "mobile", "email", "remark"}) {
                    invoice.put(key, request.params.getOrDefault(key, ""));
                }
                invoice.put("tradeNos", tradeNos);
                Map<String, Map<String, Object>> parts = new LinkedHashMap<>();
                long amount = 0;
                for (Map<String, Object> trip : picked) {
                    trip.put("invoiceId", id);
                    amount += num(trip.get("fee"));
                    String company = line(state, (String) trip.get("startStation")).get("name").getAsString() + "运营公司";
                    Map<String, Object> part = parts.computeIfAbsent(company, c -> {
                        Map<String, Object> p = new LinkedHashMap<>();
                        p.put("id", ++store.serial);
                        p.put("metroCompany", c);
                        p.put("content", "客运服务费");
                        p.put("status", 0);
                        p.put("amount", 0L);
                        p.put("pdfUrl", server.url() + "stub/invoice?id=" + id + "&part=" + p.get("id"));
                        return p;
                    });
                    part.put("amount", num(part.get("amount")) + num(trip.get("fee")));
                }
                invoice.put("amount", amount);
                invoice.put("parts", new ArrayList<>(parts.values()));
                invoice.put("tripListPdf", "1".equals(request.params.get("isSendTripList")) ? server.url() + "stub/invoice?id=" + id + "&part=trips" : "");
                invoices(state, mobile).add(invoice);
                if (type == 2) {
                    List<Map<String, Object>> headers = store.headers.computeIfAbsent(mobile, m -> new ArrayList<>());
                    headers.removeIf(h -> taxNo.equals(h.get("taxNo")));
                    Map<String, Object> header = new LinkedHashMap<>();
                    header.put("title", name);
                    header.put("taxNo", taxNo);
                    for (String key : new String[]{"gfAddress", "gfPhone", "gfBank", "gfAccount"}) header.put(key, invoice.get(key));
                    headers.add(0, header);
                }
            }
            return null;
        });

        // The company headers of the user's earlier invoices, newest first.
        server.route("GET", "platform/trips/history-invoice-headers", request -> {
            String mobile = (String) state.user(request.token).get("mobile");
            synchronized (state) {
                return new ArrayList<>(store(state).headers.getOrDefault(mobile, List.of()));
            }
        });

        // The user's invoices, newest first.
        server.route("GET", "platform/trips/invoiceTimes-list", request -> {
            List<JsonElement> items = new ArrayList<>();
            synchronized (state) {
                for (Map<String, Object> invoice : invoices(state, (String) state.user(request.token).get("mobile"))) {
                    JsonObject shown = new JsonObject();
                    for (String key : new String[]{"id", "amount", "status", "type", "createdAt"}) shown.addProperty(key, num(invoice.get(key)));
                    items.add(0, shown);
                }
            }
            return Endpoints.page(request, items);
        });

        // One invoice: its header, delivery, counts and the red-flushes left.
        server.route("GET", "platform/trips/invoiceTimes-detail", request -> {
            String mobile = (String) state.user(request.token).get("mobile");
            synchronized (state) {
                Map<String, Object> invoice = invoice(state, request);
                Map<String, Object> detail = new LinkedHashMap<>(invoice);
                detail.remove("parts");
                detail.remove("tradeNos");
                List<?> parts = (List<?>) invoice.get("parts");
                long issued = parts.stream().filter(p -> num(((Map<?, ?>) p).get("status")) == 0).count();
                detail.put("content", "客运服务费");
                detail.put("tripOrderCount", ((List<?>) invoice.get("tradeNos")).size());
                detail.put("invoiceCount", parts.size());
                detail.put("successInvoiceCount", issued);
                detail.put("successInvoiceAmount", parts.stream().filter(p -> num(((Map<?, ?>) p).get("status")) == 0).mapToLong(p -> num(((Map<?, ?>) p).get("amount"))).sum());
                detail.put("pdfUrl", parts.isEmpty() ? "" : ((Map<?, ?>) parts.get(0)).get("pdfUrl"));
                detail.put("redFlushLimit", RED_FLUSHES - store(state).redFlushes.getOrDefault(mobile, 0));
                return detail;
            }
        });

        // The invoice's parts, one per operator.
        server.route("GET", "platform/trips/invoiceTimes-records", request -> {
            synchronized (state) {
                return invoice(state, request).get("parts");
            }
        });

        // The trips of an invoice, one page of them.
        server.route("GET", "platform/trips/invoiceTimes-tripOrders", request -> {
            synchronized (state) {
                Map<String, Object> invoice = invoice(state, request);
                List<?> tradeNos = (List<?>) invoice.get("tradeNos");
                List<JsonElement> items = new ArrayList<>();
                for (Map<String, Object> trip : trips(state, request, t -> tradeNos.contains(t.get("tradeNo")))) items.add(invoiceJourney(state, trip, invoice.get("userId")));
                JsonObject answer = Endpoints.page(request, items);
                answer.addProperty("userId", (String) invoice.get("userId"));
                return answer;
            }
        });

        // Red-flush: cancels an issued invoice (all its parts) and frees its trips for another invoice.
        server.route("POST", "platform/trips/invoiceTimes-redFlush", request -> {
            String mobile = (String) state.user(request.token).get("mobile");
            synchronized (state) {
                Map<String, Object> invoice = invoice(state, request);
                Map<String, Integer> used = store(state).redFlushes;
                if (num(invoice.get("status")) != 0) throw new StubServer.Failure(400, "该发票不能冲红");
                if (used.getOrDefault(mobile, 0) >= RED_FLUSHES) throw new StubServer.Failure(400, "冲红次数已用完");
                used.merge(mobile, 1, Integer::sum);
                invoice.put("status", 1);
                for (Object part : (List<?>) invoice.get("parts")) ((Map<String, Object>) part).put("status", 1);
                for (Map<String, Object> trip : RideCodeEndpoints.trips(state, mobile)) {
                    if (invoice.get("id").equals(trip.get("invoiceId"))) trip.remove("invoiceId");
                }
            }
            return null;
        });

        // An invoice's document (a part's, or the list of its trips), as text.
        server.route("GET", "stub/invoice", request -> {
            StringBuilder text = new StringBuilder();
            synchronized (state) {
                for (List<Map<String, Object>> list : store(state).invoices.values()) {
                    for (Map<String, Object> invoice : list) {
                        if (!invoice.get("id").toString().equals(request.param("id"))) continue;
                        text.append(invoice.get("title")).append(' ').append(invoice.get("taxNo")).append('\n');
                        for (Object p : (List<?>) invoice.get("parts")) {
                            Map<?, ?> part = (Map<?, ?>) p;
                            if (part.get("id").toString().equals(request.param("part"))) {
                                text.append(part.get("metroCompany")).append(' ').append(part.get("content")).append(' ').append(String.format("%.2f", num(part.get("amount")) / 100.0)).append('\n');
                            }
                        }
                        if (request.param("part").equals("trips")) for (Object tradeNo : (List<?>) invoice.get("tradeNos")) text.append(tradeNo).append('\n');
                    }
                }
            }
            if (text.length() == 0) throw new StubServer.Failure(404, "没有该发票");
            return new StubServer.Bytes("text/plain; charset=utf-8", text.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static boolean canInvoice(Map<String, Object> trip) {
        return "CD".equals(trip.get("city")) && "01".equals(trip.get("status")) && "3".equals(trip.get("cardType"))
                && Boolean.TRUE.equals(trip.get("paid")) && num(trip.get("fee")) > 0 && trip.get("invoiceId") == null;
    }

    private static JsonObject invoiceable(MetroState state, StubServer.Request request, boolean paged) {
        Object userId = state.user(request.token).get("userId");
        List<JsonElement> items = new ArrayList<>();
        synchronized (state) {
            for (Map<String, Object> trip : trips(state, request, JourneyEndpoints::canInvoice)) items.add(invoiceJourney(state, trip, userId));
        }
        JsonObject answer = paged ? Endpoints.page(request, items) : new JsonObject();
        if (!paged) {
            JsonArray list = new JsonArray();
            items.forEach(list::add);
            answer.add("list", list);
            answer.addProperty("total", items.size());
        }
        answer.addProperty("userId", userId.toString());
        return answer;
    }

    private static JsonObject invoiceJourney(MetroState state, Map<String, Object> trip, Object userId) {
        JsonObject shown = new JsonObject();
        shown.addProperty("userId", userId.toString());
        shown.addProperty("tradeNo", (String) trip.get("tradeNo"));
        shown.addProperty("startLineName", line(state, (String) trip.get("startStation")).get("name").getAsString());
        shown.addProperty("startStationName", (String) trip.get("startStation"));
        shown.addProperty("endLineName", line(state, (String) trip.get("endStation")).get("name").getAsString());
        shown.addProperty("endStationName", (String) trip.get("endStation"));
        shown.addProperty("payChannel", (String) trip.get("channelNo"));
        shown.addProperty("source", "00");
        shown.addProperty("totalFee", num(trip.get("fee")));
        shown.addProperty("startTime", num(trip.get("startTime")));
        return shown;
    }

    /** A completed trip as the app's JourneyCompleted: a single ride's fee in yuan, a count card's in rides. */
    private static JsonObject completed(Map<String, Object> trip) {
        JsonObject shown = new JsonObject();
        String cardType = (String) trip.get("cardType");
        shown.addProperty("totalFee", cardType.equals("3") ? num(trip.get("fee")) / 100f : num(trip.get("fee")));
        shown.addProperty("overtimeFee", 0);
        shown.addProperty("startTime", num(trip.get("startTime")));
        shown.addProperty("endTime", num(trip.get("endTime")));
        shown.addProperty("payTime", num(trip.get("payTime")));
        shown.addProperty("channelNo", (String) trip.get("channelNo"));
        shown.addProperty("startStationName", (String) trip.get("startStation"));
        shown.addProperty("endStationName", (String) trip.get("endStation"));
        shown.addProperty("tradeNo", (String) trip.get("tradeNo"));
        shown.addProperty("cardType", cardType);
        shown.addProperty("orderType", "00");
        shown.addProperty("payStatus", (String) trip.get("payStatus"));
        shown.addProperty("ticketId", (String) trip.get("ticket"));
        shown.addProperty("startTripType", (String) trip.get("startTripType"));
        shown.addProperty("endTripType", (String) trip.get("endTripType"));
        return shown;
    }

    private static JsonObject completedCq(Map<String, Object> trip) {
        JsonObject shown = completed(trip);
        shown.addProperty("orderid", Integer.parseInt(((String) trip.get("recordId")).substring(1)));
        shown.addProperty("baseFee", num(trip.get("fee")) / 100f);
        return shown;
    }

    /** The caller's trips that pass, newest first. */
    private static List<Map<String, Object>> trips(MetroState state, StubServer.Request request, Predicate<Map<String, Object>> filter) {
        String mobile = (String) state.user(request.token).get("mobile");
        List<Map<String, Object>> result = new ArrayList<>();
        synchronized (state) {
            for (Map<String, Object> trip : RideCodeEndpoints.trips(state, mobile)) if (filter.test(trip)) result.add(0, trip);
        }
        return result;
    }

    private static Map<String, Object> trip(MetroState state, StubServer.Request request, String key, String value) {
        List<Map<String, Object>> found = trips(state, request, t -> value.equals(t.get(key)));
        if (found.isEmpty()) throw new StubServer.Failure(400, "没有该行程");
        return found.get(0);
    }

    private static Map<String, Object> invoice(MetroState state, StubServer.Request request) {
        for (Map<String, Object> invoice : invoices(state, (String) state.user(request.token).get("mobile"))) {
            if (invoice.get("id").toString().equals(request.param("id"))) return invoice;
        }
        throw new StubServer.Failure(400, "没有该发票");
    }

    /** A station by its name or number, or null. */
    private static JsonObject stationOf(MetroState state, String nameOrNo) {
        for (JsonElement element : state.stations) {
            JsonObject station = element.getAsJsonObject();
            if (station.get("name").getAsString().equals(nameOrNo) || station.get("id").getAsString().equals(nameOrNo)) return station;
        }
        return null;
    }

    /** The first line through a station. */
    private static JsonObject line(MetroState state, String station) {
        String no = state.linesOf(station).get(0);
        for (JsonElement line : state.lines) if (line.getAsJsonObject().get("no").getAsString().equals(no)) return line.getAsJsonObject();
        throw new IllegalStateException(station);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long num(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : value == null ? 0 : Long.parseLong(value.toString());
    }
}
