/*
 * The endpoints of password-free payment contracts of CD and CQ, online day and count cards, my cards and
 * their history, part of the server replacement (see StubServer).
 *
 * Contracts: signing starts with a fresh agreement number (Alipay: external_agreement_no inside the sign page's
 * sign_params; WeChat: contract_code in the mini program path) and is done when the app hands back what the payment
 * service returned for that number (Alipay's return query with status NORMAL; the mini program's token). Statuses
 * live in the user (CD) or its cqMetro (CQ): 0 not signed, 1 signed; the first signed method becomes the default
 * payway (CD "01" Alipay, "02" WeChat; CQ "02" Alipay, "03" WeChat).
 * Orders: a purchase makes an unpaid order; only the payment platform's notice (notifyPaid) pays it, which adds the
 * card to the user's cards (RideCodeEndpoints.cards). Goods are the seed's cardGoods (type "0" day, "1" count; a
 * bought card lasts validDays).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class PaymentEndpoints {

    private PaymentEndpoints() {
    }

    /** What this file keeps per server state. */
    private static final class Store {
        /** Agreement number or contract code → {mobile, city (CD/CQ), channel (alipay/wechat)}, until signed. */
        final Map<String, String[]> pending = new LinkedHashMap<>();
        /** "mobile/city/channel" → when it was signed (millis). */
        final Map<String, Long> signed = new HashMap<>();
        /** Orders by outTradeNo: {outTradeNo, mobile, goods, channel, paid}. */
        final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
        int serial;
    }

    private static final Map<MetroState, Store> STORES = new WeakHashMap<>();

    private static Store store(MetroState state) {
        synchronized (STORES) {
            return STORES.computeIfAbsent(state, s -> new Store());
        }
    }

    /** The newest unsigned agreement number (alipay) or contract code (wechat) of a user: what the payment service's sign page holds. */
    public static String pendingContract(MetroState state, String mobile, String channel) {
        synchronized (state) {
            String found = null;
            for (Map.Entry<String, String[]> entry : store(state).pending.entrySet()) {
                if (entry.getValue()[0].equals(mobile) && entry.getValue()[2].equals(channel)) found = entry.getKey();
            }
            return found;
        }
    }

    /** Makes an unpaid order of a user for the goods goodsId, paid through channel (alipay, wechat); returns its outTradeNo. */
    public static String order(MetroState state, String mobile, String goodsId, String channel) {
        JsonObject goods = null;
        for (JsonElement group : state.seed.getAsJsonArray("cardGoods")) {
            for (JsonElement row : group.getAsJsonObject().getAsJsonArray("rows")) {
                if (row.getAsJsonObject().get("id").getAsString().equals(goodsId)) goods = row.getAsJsonObject();
            }
        }
        if (goods == null) throw new StubServer.Failure(400, "该车票已下架");
        synchronized (state) {
            Store store = store(state);
            String no = String.format("T%d%04d", System.currentTimeMillis(), ++store.serial);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("outTradeNo", no);
            order.put("mobile", mobile);
            order.put("goods", goods);
            order.put("channel", channel);
            order.put("paid", false);
            store.orders.put(no, order);
            return no;
        }
    }

    /** The payment platform's notice that an order was paid: the order is paid and its card added to the buyer's cards. */
    public static void notifyPaid(MetroState state, String outTradeNo) {
        synchronized (state) {
            Map<String, Object> order = store(state).orders.get(outTradeNo);
            if (order == null || Boolean.TRUE.equals(order.get("paid"))) throw new IllegalStateException("no unpaid order " + outTradeNo);
            order.put("paid", true);
            JsonObject goods = (JsonObject) order.get("goods");
            List<Map<String, Object>> cards = RideCodeEndpoints.cards(state, (String) order.get("mobile"));
            int type = goods.get("type").getAsInt();
            boolean first = true;
            for (Map<String, Object> card : cards) first &= !(Boolean.TRUE.equals(card.get("isDefault")) && usable(card) && type == num(card.get("type")));
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("cardType", goods.get("category").getAsString());
            card.put("tradeNo", outTradeNo);
            card.put("title", goods.get("title").getAsString());
            card.put("type", type);
            card.put("value", goods.get("value").getAsInt());
            card.put("remain", goods.get("value").getAsInt());
            card.put("expireTime", validUntil(goods) / 1000);
            card.put("createdAt", System.currentTimeMillis());
            card.put("amount", goods.get("price").getAsString());
            card.put("receiptAmount", goods.get("discountPrice").getAsString());
            card.put("description", goods.get("description").getAsString());
            card.put("payChannel", order.get("channel"));
            card.put("isDefault", first);
            cards.add(card);
        }
    }

    static void register(StubServer server) {
        MetroState state = server.state;
        Gson gson = new Gson();

        // Alipay signing (CD, CQ): the sign page of a fresh agreement number; its return goes to returnUrl.
        for (String city : new String[]{"CD", "CQ"}) {
            server.route("GET", city.equals("CD") ? "platform/contract/alipay/paycontractsign" : "platform/contract/cqMetro/alipay/paycontract", request -> {
                String no = pending(state, request, city, "alipay");
                String params = "external_agreement_no=" + no + "&personal_product_code=GENERAL_WITHHOLDING_P&product_code=GENERAL_WITHHOLDING"
                        + "&sign_scene=INDUSTRY|METRO&return_url=" + request.param("returnUrl");
                return Map.of("sign", "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params="
                        + URLEncoder.encode(params, StandardCharsets.UTF_8));
            });
            // WeChat signing (CD, CQ): the mini program page of a fresh contract code.
            server.route("GET", city.equals("CD") ? "platform/contract/tenpay/entrusturl" : "platform/contract/cqMetro/tenpay/entrusturl",
                    request -> Map.of("url", "pages/contract/index?contract_code=" + pending(state, request, city, "wechat")));
        }

        // Alipay's return query: the agreement of this user is signed when Alipay says NORMAL.
        server.route("GET", "platform/contract/alipay/payAccount", request -> {
            Map<String, Object> user = state.user(request.token);
            if (!"NORMAL".equals(request.params.get("status"))) throw new StubServer.Failure(400, "支付宝免密支付签约未完成");
            return sign(state, user, request.param("external_agreement_no"), "alipay");
        });

        // The mini program's answer (its token is the contract code it signed) with the user's openId.
        server.route("POST", "platform/contract/tenpay/appcallback", request -> {
            Map<String, Object> user = state.user(request.token);
            if (request.param("openId").isEmpty()) throw new StubServer.Failure(400, "微信授权失败");
            return sign(state, user, request.param("wechatToken"), "wechat");
        });

        for (String city : new String[]{"CD", "CQ"}) {
            String base = city.equals("CD") ? "platform/users/payaccount/" : "platform/users/cqMetro/payaccount/";
            // Detail: when the method of that payway code was signed.
            for (String payway : city.equals("CD") ? new String[]{"01", "02"} : new String[]{"02", "03"}) {
                server.route("GET", base + "payment/" + payway, request -> {
                    Map<String, Object> user = state.user(request.token);
                    String channel = channel(city, payway);
                    synchronized (state) {
                        if (num(account(user, city).get(channel + "FreePaymentStatus")) == 0) throw new StubServer.Failure(400, "未开通该免密支付");
                        Long at = store(state).signed.get(user.get("mobile") + "/" + city + "/" + channel);
                        return Map.of("signTime", at == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(at));
                    }
                });
            }
            // Cancels a signed contract; the default payway moves to the other signed method, or none.
            for (String channel : new String[]{"wechat", "alipay"}) {
                server.route("POST", base + "delete-" + channel + "-account", request -> {
                    Map<String, Object> user = state.user(request.token);
                    synchronized (state) {
                        Map<String, Object> account = account(user, city);
                        if (num(account.get(channel + "FreePaymentStatus")) != 1) throw new StubServer.Failure(400, "未开通该免密支付");
                        account.put(channel + "FreePaymentStatus", 0);
                        String other = channel.equals("wechat") ? "alipay" : "wechat";
                        if (payway(city, channel).equals(account.get("currentPayway"))) {
                            account.put("currentPayway", num(account.get(other + "FreePaymentStatus")) == 1 ? payway(city, other) : "");
                        }
                    }
                    return null;
                });
            }
            // The default payway: only a signed method.
            server.route("POST", base + "changePayment", request -> {
                Map<String, Object> user = state.user(request.token);
                String payway = request.param("payment");
                synchronized (state) {
                    Map<String, Object> account = account(user, city);
                    String channel = channel(city, payway);
                    if (channel == null || num(account.get(channel + "FreePaymentStatus")) != 1) throw new StubServer.Failure(400, "请先开通该免密支付");
                    account.put("currentPayway", payway);
                    return new LinkedHashMap<>(user);
                }
            });
        }

        // The cards on sale, by category; each valid until the end of its validDays from today.
        server.route("GET", "platform/shop/card-goods", request -> {
            JsonArray goods = state.seed.getAsJsonArray("cardGoods").deepCopy();
            for (JsonElement group : goods) {
                for (JsonElement row : group.getAsJsonObject().getAsJsonArray("rows")) {
                    JsonObject ticket = row.getAsJsonObject();
                    ticket.addProperty("validityTime", Long.toString(validUntil(ticket)));
                    ticket.addProperty("image", server.url() + "stub/image.png?name=goods-" + ticket.get("id").getAsString());
                }
            }
            return goods;
        });

        // An Alipay order: the order string for the Alipay client (biz_content carries out_trade_no).
        server.route("POST", "platform/shop/alipay-payment", request -> {
            Map<String, Object> user = state.user(request.token);
            String no = order(state, (String) user.get("mobile"), request.param("goodsId"), "alipay");
            JsonObject goods = (JsonObject) store(state).orders.get(no).get("goods");
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", no);
            biz.addProperty("total_amount", goods.get("discountPrice").getAsString());
            biz.addProperty("subject", goods.get("title").getAsString());
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            // In this stub the order string has no sign parameter. The string a real server hands
            // to the Alipay client also carries an RSA2 signature over its parameters.
            return "app_id=2021000000000000&biz_content=" + URLEncoder.encode(biz.toString(), StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&version=1.0&timestamp="
                    + URLEncoder.encode(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), StandardCharsets.UTF_8);
        });

        // A WeChat order: the parameters of the WeChat pay request and its outTradeNo.
        server.route("POST", "platform/shop/wechat-payment", request -> {
            Map<String, Object> user = state.user(request.token);
            String no = order(state, (String) user.get("mobile"), request.param("goodsId"), "wechat");
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("appid", "wx0000000000000000");
            answer.put("partnerid", "1900000000");
            answer.put("prepayid", "wx" + no);
            answer.put("package", "Sign=WXPay");
            answer.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            answer.put("timestamp", Long.toString(System.currentTimeMillis() / 1000));
            // In this stub the sign is the upper-case hex hash code of the trade number joined
            // with the nonce. In WeChat Pay the sign is a digest over all of the request's
            // parameters, keyed with the merchant key.
            answer.put("sign", Integer.toHexString((no + answer.get("noncestr")).hashCode()).toUpperCase());
            answer.put("outTradeNo", no);
            return answer;
        });

        // The outcome of one of the user's orders: its card once paid, refused while unpaid.
        server.route("GET", "platform/shop/payquery", request -> {
            Map<String, Object> user = state.user(request.token);
            synchronized (state) {
                Map<String, Object> order = store(state).orders.get(request.param("outTradeNo"));
                if (order == null || !user.get("mobile").equals(order.get("mobile"))) throw new StubServer.Failure(400, "没有该订单");
                if (!Boolean.TRUE.equals(order.get("paid"))) throw new StubServer.Failure(400, "订单未支付");
                for (Map<String, Object> card : RideCodeEndpoints.cards(state, (String) order.get("mobile"))) {
                    if (order.get("outTradeNo").equals(card.get("tradeNo"))) return ticket(card);
                }
                throw new StubServer.Failure(400, "没有该订单");
            }
        });

        // My cards: one group (status 1) of the cards still usable.
        server.route("GET", "platform/shop/my-cards", request -> {
            Map<String, Object> user = state.user(request.token);
            JsonArray rows = new JsonArray();
            synchronized (state) {
                for (Map<String, Object> card : RideCodeEndpoints.cards(state, (String) user.get("mobile"))) {
                    if (usable(card)) rows.add(gson.toJsonTree(ticket(card)));
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("status", 1);
            group.add("rows", rows);
            JsonArray answer = new JsonArray();
            answer.add(group);
            return answer;
        });

        // Me tab: how many usable cards the user has.
        server.route("GET", "platform/shop/userCardCount", request -> {
            Map<String, Object> user = state.user(request.token);
            int total = 0;
            synchronized (state) {
                for (Map<String, Object> card : RideCodeEndpoints.cards(state, (String) user.get("mobile"))) total += usable(card) ? 1 : 0;
            }
            return Map.of("total", total);
        });

        // Card history, newest first, one page: status 1 count cards used up, 3 cards past their days.
        server.route("GET", "platform/shop/my-history-cards", request -> {
            Map<String, Object> user = state.user(request.token);
            int status = Integer.parseInt(request.param("status"));
            List<JsonElement> rows = new ArrayList<>();
            synchronized (state) {
                for (Map<String, Object> card : RideCodeEndpoints.cards(state, (String) user.get("mobile"))) {
                    boolean expired = expired(card);
                    boolean finished = !expired && num(card.get("type")) == 1 && num(card.get("remain")) <= 0;
                    if (status == 3 ? expired : status == 1 && finished) rows.add(0, gson.toJsonTree(ticket(card)));
                }
            }
            return Map.of("rows", Endpoints.page(request, rows).get("list"));
        });

        // Makes a usable card of the user the default of its type (the ride code uses it).
        server.route("POST", "platform/shop/change-default-card", request -> {
            Map<String, Object> user = state.user(request.token);
            String no = request.param("outTradeNo");
            synchronized (state) {
                List<Map<String, Object>> cards = RideCodeEndpoints.cards(state, (String) user.get("mobile"));
                Map<String, Object> chosen = null;
                for (Map<String, Object> card : cards) if (no.equals(card.get("tradeNo"))) chosen = card;
                if (chosen == null || !usable(chosen)) throw new StubServer.Failure(400, "该车票不可用");
                for (Map<String, Object> card : cards) {
                    if (num(card.get("type")) == num(chosen.get("type"))) card.put("isDefault", card == chosen);
                }
            }
            return null;
        });
    }

    /** A fresh agreement number (alipay) or contract code (wechat) of the caller for a city, while that method is not signed. */
    private static String pending(MetroState state, StubServer.Request request, String city, String channel) {
        Map<String, Object> user = state.user(request.token);
        synchronized (state) {
            if (num(account(user, city).get(channel + "FreePaymentStatus")) != 0) throw new StubServer.Failure(400, "已开通该免密支付");
            String no = (channel.equals("alipay") ? "AG" : "WX") + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            store(state).pending.put(no, new String[]{(String) user.get("mobile"), city, channel});
            return no;
        }
    }

    /** Signs the method of a pending number of this user; answers the user. */
    private static Map<String, Object> sign(MetroState state, Map<String, Object> user, String no, String channel) {
        synchronized (state) {
            String[] pending = store(state).pending.get(no);
            if (pending == null || !pending[0].equals(user.get("mobile")) || !pending[2].equals(channel)) {
                throw new StubServer.Failure(400, "签约信息无效");
            }
            store(state).pending.remove(no);
            Map<String, Object> account = account(user, pending[1]);
            account.put(channel + "FreePaymentStatus", 1);
            if (String.valueOf(account.get("currentPayway")).isEmpty()) account.put("currentPayway", payway(pending[1], channel));
            store(state).signed.put(pending[0] + "/" + pending[1] + "/" + channel, System.currentTimeMillis());
            return new LinkedHashMap<>(user);
        }
    }

    /** The contract statuses of a city: the user (CD) or its Chongqing account (CQ, registered users only). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> account(Map<String, Object> user, String city) {
        if (city.equals("CD")) return user;
        if (!(user.get("cqMetro") instanceof Map)) throw new StubServer.Failure(400, "请先注册重庆地铁乘车码");
        return (Map<String, Object>) user.get("cqMetro");
    }

    private static String payway(String city, String channel) {
        return city.equals("CD") ? (channel.equals("alipay") ? "01" : "02") : (channel.equals("alipay") ? "02" : "03");
    }

    private static String channel(String city, String payway) {
        return payway(city, "alipay").equals(payway) ? "alipay" : payway(city, "wechat").equals(payway) ? "wechat" : null;
    }

    /** The end (millis) of the last of validDays days from today. */
    private static long validUntil(JsonObject goods) {
        return LocalDate.now().plusDays(goods.get("validDays").getAsInt()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1;
    }

    private static boolean expired(Map<String, Object> card) {
        return ((Number) card.get("expireTime")).longValue() <= System.currentTimeMillis() / 1000;
    }

    private static boolean usable(Map<String, Object> card) {
        return !expired(card) && (num(card.get("type")) != 1 || num(card.get("remain")) > 0);
    }

    /** A card as the app's MyTicket. */
    private static Map<String, Object> ticket(Map<String, Object> card) {
        Map<String, Object> ticket = new LinkedHashMap<>();
        String expire = Long.toString(((Number) card.get("expireTime")).longValue() * 1000);
        ticket.put("title", card.get("title"));
        ticket.put("type", String.valueOf(card.get("type")));
        ticket.put("category", card.get("cardType"));
        ticket.put("outTradeNo", card.get("tradeNo"));
        ticket.put("expireTime", expire);
        ticket.put("validityTime", expire);
        // Days of validity left, as the app shows them.
        ticket.put("remain", Long.toString(Math.max(0, (((Number) card.get("expireTime")).longValue() - System.currentTimeMillis() / 1000 + 86399) / 86400)));
        ticket.put("isActivate", true);
        ticket.put("isOverdue", expired(card));
        ticket.put("isDefault", Boolean.TRUE.equals(card.get("isDefault")));
        ticket.put("quantity", "1");
        for (String key : new String[]{"createdAt", "amount", "receiptAmount", "description", "payChannel", "completeTime"}) {
            if (card.get(key) != null) ticket.put(key, String.valueOf(card.get(key)));
        }
        if (card.get("payChannel") != null) ticket.put("source", "alipay".equals(card.get("payChannel")) ? "支付宝" : "微信");
        return ticket;
    }

    private static int num(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : value == null ? 0 : Integer.parseInt(value.toString());
    }
}
