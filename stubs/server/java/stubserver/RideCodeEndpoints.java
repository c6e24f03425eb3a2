/*
 * The endpoints of the ride codes of CD and CQ (opencard seeds and SM2 keys), available cards, trip checks and the QR card, part of the server replacement (see StubServer).
 *
 * Ride-code seeds: a seed is issued per user and ticket on each opencard call, with the SM2 key pair (curve sm2p256v1)
 * of that user and ticket, made on first use and kept: the app signs its codes with the private key, a gate checks
 * them with the public key (publicKey below). A seed is hex text of 17 bytes: the user's account number (8, BCD
 * digits of the mobile number), the ticket kind (1: 0 day, 1 count, 2 staff, 3 stored value, 4 service, 5 practice,
 * 0xC0 Chongqing), the seed's end of validity (4, seconds) and the seed's serial number (4).
 * Tickets: the single ride (cardType "00", paid from the user's free-payment account), the user's cards (day and count
 * cards bought online: cards below) and the staff tickets of staff users (their employees record).
 * A code is refused while the user's payment method is not usable (1405 none chosen, 1406 being cancelled, 1407 not
 * open), while a trip waits for repair (1419), while more than MAX_UNPAID trips are unpaid (1403; both: 1420), for a
 * gray-listed ticket (1418 with the ticket's id, see MeEndpoints.grayTickets), for a count card with no rides left or
 * expired (1408) and for a day card out of its days (1409).
 * Trips: each user's trips (trips below, as the gates record them): status "00" in progress, "01" completed, "02"
 * waiting for repair; a completed trip has paid true or false.
 */
package stubserver;

import com.google.gson.JsonObject;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class RideCodeEndpoints {

    private RideCodeEndpoints() {
    }

    /** Unpaid trips a user may have and still get a code (the app warns from the next one on). */
    public static final int MAX_UNPAID = 2;
    /** Seconds a code stays valid before the app makes the next (the app's own default too). */
    public static final int CODE_SECONDS = 30;
    /** Seconds a seed stays valid: the app renews it silently before that. */
    public static final int SEED_SECONDS = 2 * 24 * 3600;
    /** Codes the app may make offline from a single-ride seed. */
    public static final int OFFLINE_CODES = 3;
    /** Seconds a member card code stays the same. */
    public static final int CARD_CODE_SECONDS = 300;

    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());
    private static final SecureRandom RANDOM = new SecureRandom();

    /** What this file keeps per server state, until MetroState keeps it. */
    private static final class Store {
        /** "mobile/ticket" → the SM2 key pair of that user and ticket. */
        final Map<String, AsymmetricCipherKeyPair> keys = new HashMap<>();
        /** "mobile/ticket" → the seeds issued (hex), oldest first. */
        final Map<String, List<String>> seeds = new HashMap<>();
        int serial;
        /** Cards of each user, by mobile number. */
        final Map<String, List<Map<String, Object>>> cards = new LinkedHashMap<>();
        /** Trips of each user, by mobile number. */
        final Map<String, List<Map<String, Object>>> trips = new LinkedHashMap<>();
        /** Member card code → {mobile, end of validity in seconds}. */
        final Map<String, String[]> cardCodes = new LinkedHashMap<>();
    }

    private static final Map<MetroState, Store> STORES = new WeakHashMap<>();

    private static Store store(MetroState state) {
        synchronized (STORES) {
            return STORES.computeIfAbsent(state, s -> new Store());
        }
    }

    /**
     * The cards of a user (a live list; a purchase adds one): each {cardType (the kind of card on sale), tradeNo (this
     * card's number), title, type (0 day, 1 count), value (days or rides bought), remain (rides left), expireTime
     * (seconds)}.
     */
    public static List<Map<String, Object>> cards(MetroState state, String mobile) {
        synchronized (state) {
            return store(state).cards.computeIfAbsent(mobile, m -> new ArrayList<>());
        }
    }

    /** The trips of a user (a live list; the gates add them): each {recordId, stationName, deviceTime, ticket, actionSrc, status, paid}. */
    public static List<Map<String, Object>> trips(MetroState state, String mobile) {
        synchronized (state) {
            return store(state).trips.computeIfAbsent(mobile, m -> new ArrayList<>());
        }
    }

    /** The public key (uncompressed point, 65 bytes) of a user and ticket ("00", a card's tradeNo, "staff", "cq"), or null before its first seed. */
    public static byte[] publicKey(MetroState state, String mobile, String ticket) {
        synchronized (state) {
            AsymmetricCipherKeyPair pair = store(state).keys.get(mobile + "/" + ticket);
            return pair == null ? null : ((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false);
        }
    }

    /** The seeds (hex) issued to a user for a ticket, oldest first. */
    public static List<String> seeds(MetroState state, String mobile, String ticket) {
        synchronized (state) {
            return new ArrayList<>(store(state).seeds.getOrDefault(mobile + "/" + ticket, List.of()));
        }
    }

    /** The mobile number of the user a member card code was given to, while it is valid; null otherwise. */
    public static String cardCodeUser(MetroState state, String code) {
        synchronized (state) {
            String[] entry = store(state).cardCodes.get(code);
            return entry == null || now() > Long.parseLong(entry[1]) ? null : entry[0];
        }
    }

    static void register(StubServer server) {
        MetroState state = server.state;

        // The user's usable card of a type (0 day, 1 count): the default (else first) card of that type still in its days and,
        // for a count card, with rides left; status 1 and the card, or status 3 (none: the app offers to buy one).
        server.route("GET", "platform/shop/available-card", request -> {
            Map<String, Object> user = state.user(request.token);
            int type = Integer.parseInt(request.param("type"));
            JsonObject answer = new JsonObject();
            synchronized (state) {
                List<Map<String, Object>> mine = new ArrayList<>(cards(state, (String) user.get("mobile")));
                // The user's default card of the type first (PaymentEndpoints' change-default-card).
                mine.sort((x, y) -> Boolean.compare(Boolean.TRUE.equals(y.get("isDefault")), Boolean.TRUE.equals(x.get("isDefault"))));
                for (Map<String, Object> card : mine) {
                    if (num(card.get("type")) != type || !usable(card)) continue;
                    answer.addProperty("expireTime", ((Number) card.get("expireTime")).longValue());
                    answer.addProperty("tradeNo", (String) card.get("tradeNo"));
                    answer.addProperty("cardType", (String) card.get("cardType"));
                    answer.addProperty("title", (String) card.get("title"));
                    answer.addProperty("value", num(card.get("value")));
                    answer.addProperty("status", 1);
                    return answer;
                }
            }
            answer.addProperty("expireTime", 0);
            answer.addProperty("status", 3);
            return answer;
        });

        // A seed for the ticket the form names (cardType "00" single ride; a card's cardType and tradeNo; a staff
        // ticket's cardType and idCardNumber), with the user's key pair for that ticket.
        server.route("POST", "platform/mlc/opencard", request -> {
            Map<String, Object> user = state.user(request.token);
            synchronized (state) {
                String mobile = (String) user.get("mobile");
                String payway = str(user.get("currentPayway"));
                checkPayment(payway, "01".equals(payway) ? user.get("alipayFreePaymentStatus")
                        : "02".equals(payway) ? user.get("wechatFreePaymentStatus") : null);
                checkTrips(state, mobile);
                String cardType = request.param("cardType");
                JsonObject seed = new JsonObject();
                String ticket;
                int kind;
                long expire;
                if (cardType.equals("00")) {
                    ticket = "00";
                    kind = 3;
                    expire = 0;
                } else if (user.get("employees") instanceof Map && cardType.equals(((Map<?, ?>) user.get("employees")).get("cardType"))) {
                    Map<?, ?> employee = (Map<?, ?>) user.get("employees");
                    if (!String.valueOf(employee.get("staffCardNo")).equals(request.params.get("idCardNumber"))) {
                        throw new StubServer.Failure(400, "员工卡号不符");
                    }
                    ticket = "staff";
                    // Account types 2, 3, 4 (staff, service, practice) hold ticket types 2, 4, 5.
                    int account = num(user.get("accountType"));
                    if (account < 2 || account > 4) throw new StubServer.Failure(400, "该账号没有员工票");
                    kind = account == 2 ? 2 : account + 1;
                    expire = 0;
                    seed.addProperty("clearQrCodeTime", 24);
                } else {
                    Map<String, Object> card = card(state, mobile, cardType, request.params.get("tradeNo"));
                    if (card == null) throw new StubServer.Failure(400, "没有该车票");
                    int type = num(card.get("type"));
                    // The app resets its count or day ticket on these.
                    if (!usable(card)) throw new StubServer.Failure(type == 1 ? 1408 : 1409, type == 1 ? "次票已用完或已过期" : "日票已过期");
                    ticket = (String) card.get("tradeNo");
                    kind = type;
                    expire = ((Number) card.get("expireTime")).longValue();
                    seed.addProperty("ticketName", (String) card.get("title"));
                    seed.addProperty("tradeNo", ticket);
                    seed.addProperty("ticketSecondType", cardType);
                    seed.addProperty("totalNumberOfTimes", num(card.get("value")));
                    seed.addProperty("remain", num(card.get("remain")));
                    // Day cards: hours a seed serves; count cards: codes made from one seed.
                    seed.addProperty("clearQrCodeTime", type == 0 ? 24 : 10);
                }
                String ticketId = mobile + "-" + ticket;
                if (MeEndpoints.grayTickets(state, mobile).contains(ticketId)) return gray(ticketId);
                issue(state, mobile, ticket, kind, seed);
                seed.addProperty("currentPayway", payway);
                seed.addProperty("offlineQRcodeTimes", OFFLINE_CODES);
                seed.addProperty("ticketExpireDate", expire);
                seed.addProperty("ticketId", ticketId);
                seed.addProperty("handleStatus", 1);
                return seed;
            }
        });

        // A Chongqing seed for a registered user whose Chongqing payment method is usable ("02" Alipay, "03" WeChat).
        server.route("POST", "platform/mlc/cqmetro/opencard", request -> {
            Map<String, Object> user = state.user(request.token);
            synchronized (state) {
                if (!Boolean.TRUE.equals(user.get("isRegisterCqMetro"))) throw new StubServer.Failure(400, "请先注册重庆地铁乘车码");
                Map<?, ?> cq = (Map<?, ?>) user.get("cqMetro");
                String payway = str(cq.get("currentPayway"));
                checkPayment(payway, "02".equals(payway) ? cq.get("alipayFreePaymentStatus")
                        : "03".equals(payway) ? cq.get("wechatFreePaymentStatus") : null);
                String mobile = (String) user.get("mobile");
                checkTrips(state, mobile);
                JsonObject seed = new JsonObject();
                issue(state, mobile, "cq", 0xC0, seed);
                seed.addProperty("criterionVersion", "F0");
                seed.addProperty("currentPayway", payway);
                seed.addProperty("offlineQRcodeTimes", OFFLINE_CODES);
                seed.addProperty("offlineQRcodeCount", 10);
                seed.addProperty("currentQrCodeTime", now());
                return seed;
            }
        });

        // Registers a certified user for the Chongqing metro: a Chongqing account with no payment method signed yet.
        // Answers the user.
        server.route("POST", "platform/users/cqMetro/user/register", request -> {
            Map<String, Object> user = state.user(request.token);
            synchronized (state) {
                if (!Boolean.TRUE.equals(user.get("isCertified"))) throw new StubServer.Failure(400, "请先完成实名认证");
                if (!Boolean.TRUE.equals(user.get("isRegisterCqMetro"))) {
                    Map<String, Object> cq = new LinkedHashMap<>();
                    cq.put("wechatFreePaymentStatus", 0);
                    cq.put("alipayFreePaymentStatus", 0);
                    cq.put("currentPayway", "");
                    user.put("cqMetro", cq);
                    user.put("isRegisterCqMetro", true);
                }
                return new LinkedHashMap<>(user);
            }
        });

        // Whether the user is in a trip: any trip in progress; type, when given, narrows to the trips made with
        // that ticket (its tradeNo) or entered that way ("face").
        server.route("GET", "platform/trips/check-isTriping", request -> {
            Map<String, Object> user = state.user(request.token);
            String type = request.params.getOrDefault("type", "");
            boolean inTrip = false;
            synchronized (state) {
                for (Map<String, Object> trip : trips(state, (String) user.get("mobile"))) {
                    inTrip |= "00".equals(trip.get("status"))
                            && (type.isEmpty() || type.equals(trip.get("ticket")) || type.equals(trip.get("actionSrc")));
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("isTriping", inTrip);
            return answer;
        });

        // The user's trips waiting for repair and unpaid ones.
        server.route("GET", "platform/trips/check-waitrepair-status", request -> {
            Map<String, Object> user = state.user(request.token);
            int[] counts;
            synchronized (state) {
                counts = tripCounts(state, (String) user.get("mobile"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("waitRepair", counts[0] > 0);
            answer.addProperty("payFailedCount", counts[1]);
            return answer;
        });

        // The member card code of the user: the same code while it is valid, a new one after.
        server.route("GET", "platform/users/user/qrcodeCard", request -> {
            Map<String, Object> user = state.user(request.token);
            String mobile = (String) user.get("mobile");
            String code = null;
            synchronized (state) {
                Map<String, String[]> codes = store(state).cardCodes;
                codes.values().removeIf(entry -> now() > Long.parseLong(entry[1]));
                for (Map.Entry<String, String[]> entry : codes.entrySet()) {
                    if (entry.getValue()[0].equals(mobile)) code = entry.getKey();
                }
                if (code == null) {
                    code = "CDMC" + user.get("userId") + String.format("%012d", RANDOM.nextLong() & 0xffffffffffL);
                    codes.put(code, new String[]{mobile, Long.toString(now() + CARD_CODE_SECONDS)});
                }
            }
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("qrcodeCard", code);
            return answer;
        });
    }

    /** The payment method chosen (payway) must be signed (status 1). */
    private static void checkPayment(String payway, Object status) {
        if (status == null) throw new StubServer.Failure(1405, "请选择默认支付方式");
        if (num(status) == 2) throw new StubServer.Failure(1406, "支付账户已注销");
        if (num(status) != 1) throw new StubServer.Failure(1407, "请先开通免密支付");
    }

    /** Refuses a code while a trip waits for repair or too many are unpaid. */
    private static void checkTrips(MetroState state, String mobile) {
        int[] counts = tripCounts(state, mobile);
        boolean repair = counts[0] > 0;
        boolean unpaid = counts[1] > MAX_UNPAID;
        if (repair && unpaid) throw new StubServer.Failure(1420, "账户存在异常行程");
        if (repair) throw new StubServer.Failure(1419, "您有待补登的行程");
        if (unpaid) throw new StubServer.Failure(1403, "您有未支付的行程费用");
    }

    /** {trips waiting for repair, completed trips unpaid}. */
    private static int[] tripCounts(MetroState state, String mobile) {
        int repair = 0;
        int unpaid = 0;
        for (Map<String, Object> trip : trips(state, mobile)) {
            if ("02".equals(trip.get("status"))) repair++;
            if ("01".equals(trip.get("status")) && Boolean.FALSE.equals(trip.get("paid"))) unpaid++;
        }
        return new int[]{repair, unpaid};
    }

    /** A 1418 answer (gray-listed ticket) with the ticket's id, which the app hands to the recovery screen. */
    private static StubServer.Raw gray(String ticketId) {
        JsonObject data = new JsonObject();
        data.addProperty("ticketId", ticketId);
        data.addProperty("handleStatus", 1);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1418);
        answer.addProperty("msg", "该乘车码存在异常乘车记录");
        answer.add("data", data);
        return new StubServer.Raw(answer);
    }

    /** Issues a new seed for a user and ticket into the answer: qrCode, appPrivatekey and the times. */
    private static void issue(MetroState state, String mobile, String ticket, int kind, JsonObject answer) {
        Store store = store(state);
        AsymmetricCipherKeyPair pair = store.keys.computeIfAbsent(mobile + "/" + ticket, k -> {
            ECKeyPairGenerator generator = new ECKeyPairGenerator();
            generator.init(new ECKeyGenerationParameters(DOMAIN, RANDOM));
            return generator.generateKeyPair();
        });
        long now = now();
        String digits = (mobile + "0000000000000000").substring(0, 16);
        String seed = digits + String.format("%02X%08X%08X", kind, now + SEED_SECONDS, ++store.serial);
        store.seeds.computeIfAbsent(mobile + "/" + ticket, k -> new ArrayList<>()).add(seed);
        answer.addProperty("qrCode", seed);
        answer.addProperty("appPrivatekey", String.format("%064X", ((ECPrivateKeyParameters) pair.getPrivate()).getD()));
        answer.addProperty("qrcodeEfficTime", CODE_SECONDS);
        answer.addProperty("paymentAccountsEffectime", now + SEED_SECONDS);
        answer.addProperty("update_time", now);
    }

    private static Map<String, Object> card(MetroState state, String mobile, String cardType, String tradeNo) {
        for (Map<String, Object> card : cards(state, mobile)) {
            if (cardType.equals(card.get("cardType")) && (tradeNo == null || tradeNo.equals(card.get("tradeNo")))) return card;
        }
        return null;
    }

    private static boolean usable(Map<String, Object> card) {
        return ((Number) card.get("expireTime")).longValue() > now() && (num(card.get("type")) != 1 || num(card.get("remain")) > 0);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int num(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : value == null ? 0 : Integer.parseInt(value.toString());
    }

    private static String str(Object value) {
        return value == null ? "" : value.toString();
    }
}
