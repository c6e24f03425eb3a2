/*
 * The endpoints of the ride-code SDK's own server (city list, QR pre- and trip validation, certificates) and of the app server's signature and SDK registration, part of the server replacement (see StubServer).
 *
 * The SDK's platform answers {code ("0000" success), message, data}; the app server's two calls answer in the app's
 * envelope. The host app is registered with the platform under the id and secret the app is built with
 * (APP_ID, APP_SECRET); the platform's RSA key pair (the app encrypts toward it with the public key, which the app
 * takes from the system property metro.sdkkey: platformPublicKey below), the platform's SM2 key pair (it signs the
 * users' certificates) and the host app's RSA key pair (the app server signs session authorizations with it) are made
 * once per process.
 * The ride: the app (its server) opens the SDK's service of a city for a user (register); the SDK gets a session for
 * the user (session/auth, the app server's signature of the SDK's encrypted nonce: getSignature), then the user's
 * ride-code authorization in the city (qrcode/auth): a certificate with a fresh SM2 key pair of the user. The
 * certificate (CERT bytes: number 8, the user's public key 64, end of validity in seconds 4, the platform's SM2
 * signature 64 of the first 76) goes into each code; the SDK signs its codes with the user's private key. A gate
 * checks a code with tripValidate: the certificate by the platform key, the code's signature by the user's key, its
 * time, and that it was not used before.
 * Cities with the SDK's service: the "sdkCities" part of metro.json, each service with its scope ("0100" metro).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SdkEndpoints {

    private SdkEndpoints() {
    }

    /** The path of the SDK's server (the address the app sets: http://cgyx.torderix.com/ttsp/). */
    static final String BASE = "ttsp/";
    /** The host app's id and secret with the platform (as the app is built: BwtYiiHelper). */
    static final String APP_ID = "YOUR_APP_ID";
    static final String APP_SECRET = "YOUR_APP_SECRET";
    /** Seconds a session authorization lasts. */
    static final int SESSION_SECONDS = 7200;
    /** Seconds a certificate (and the ride-code authorization with it) lasts. */
    static final int CERT_SECONDS = 24 * 3600;
    /** Seconds a code is valid at the gates after it is made. */
    static final int CODE_SECONDS = 60;
    /** Codes the SDK may make from one certificate before it asks for a new one. */
    static final int CERT_CODES = 20;
    /** Length of a certificate in a code (see above), and of a whole code. */
    static final int CERT_LENGTH = 8 + 64 + 4 + 64;
    static final int CODE_LENGTH = CERT_LENGTH + 2 + 6 + 4 + 1 + 64;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());
    private static final byte[] DEFAULT_SM2_ID = "1234567812345678".getBytes(StandardCharsets.UTF_8);

    private static final KeyPair PLATFORM_RSA = rsaPair();
    private static final KeyPair APP_RSA = rsaPair();
    private static final AsymmetricCipherKeyPair PLATFORM_SM2 = sm2Pair();

    /** A session authorization the platform gave. */
    private static final class Session {
        String userId;
        String accessAppId;
        String publicKey;
        String privateKey;
        long created;

        boolean live() {
            return System.currentTimeMillis() < created + SESSION_SECONDS * 1000L;
        }
    }

    /** A certificate the platform gave. */
    private static final class Cert {
        String certNo;
        String userId;
        String cityId;
        String scope;
        String sm2UserId;
        byte[] publicKey;
        long expire;
    }

    /** What this file keeps per server state. */
    private static final class Store {
        /** City ids where each user (by user id) opened the service. */
        final Map<String, Set<String>> opened = new HashMap<>();
        final Map<String, Session> sessions = new HashMap<>();
        final Map<String, Cert> certs = new HashMap<>();
        /** Codes already used at a gate (certificate, serial and time). */
        final Set<String> used = new HashSet<>();
        JsonArray cities;
    }

    private static final Map<MetroState, Store> STORES = new WeakHashMap<>();

    private static Store store(MetroState state) {
        synchronized (STORES) {
            return STORES.computeIfAbsent(state, s -> {
                Store store = new Store();
                store.cities = state.seed.getAsJsonArray("sdkCities");
                return store;
            });
        }
    }

    /** The platform's RSA public key (Base64 X.509): the app's metro.sdkkey. */
    public static String platformPublicKey() {
        return Base64.getEncoder().encodeToString(PLATFORM_RSA.getPublic().getEncoded());
    }

    /** The city ids where a user (by user id) opened the SDK's service. */
    public static Set<String> openedCities(MetroState state, String userId) {
        synchronized (state) {
            return new LinkedHashSet<>(store(state).opened.getOrDefault(userId, Set.of()));
        }
    }

    /** An SDK answer. */
    private static final class SdkFailure extends RuntimeException {
        final String code;

        SdkFailure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface SdkRoute {
        JsonElement answer(StubServer.Request request, JsonObject body);
    }

    private static void sdk(StubServer server, String path, SdkRoute route) {
        server.route("POST", path, request -> {
            JsonObject answer = new JsonObject();
            try {
                JsonObject body = request.body.isEmpty() ? new JsonObject() : new Gson().fromJson(request.body, JsonObject.class);
                JsonElement data;
                synchronized (server.state) {
                    data = route.answer(request, body);
                }
                answer.addProperty("code", "0000");
                answer.addProperty("message", "成功");
                answer.addProperty("clock_time", System.currentTimeMillis());
                answer.add("data", data);
            } catch (SdkFailure failure) {
                answer.addProperty("code", failure.code);
                answer.addProperty("message", failure.getMessage());
            }
            return new StubServer.Raw(answer);
        });
    }

    static void register(StubServer server) {
        MetroState state = server.state;

        // The cities with the SDK's service, for a user of the app (its id and mobile, the mobile AES-encrypted
        // with a key sent RSA-encrypted to the platform), each service marked opened or not for that user.
        sdk(server, BASE + "api_v3/sdkv2/member/city/list", (request, body) -> {
            appSigned(request);
            String userId = str(body, "user_id");
            String aesKey = rsaDecrypt(header(request, "timestamp"));
            String mobile = aesDecrypt(str(body, "mobile_phone"), aesKey);
            Map<String, Object> user = appUser(state, userId);
            if (mobile == null || !mobile.equals(user.get("mobile"))) throw new SdkFailure("1104", "用户信息不符");
            Set<String> opened = store(state).opened.getOrDefault(userId, Set.of());
            JsonArray cities = new JsonArray();
            for (JsonElement each : store(state).cities) {
                JsonObject city = each.getAsJsonObject().deepCopy();
                boolean open = opened.contains(city.get("city_id").getAsString());
                for (JsonElement service : city.getAsJsonArray("service_list")) {
                    service.getAsJsonObject().addProperty("open_status", open ? "1" : "0");
                    service.getAsJsonObject().addProperty("need_register", open ? "0" : "1");
                }
                cities.add(city);
            }
            JsonObject data = new JsonObject();
            data.add("city_list", cities);
            return data;
        });

        // The app server's signature of a session authorization the SDK asks for (the SDK's RSA-encrypted nonce,
        // its version and sequence, the user), with the host app's private key.
        server.route("POST", "platform/cgyx/getSignature", request -> {
            Map<String, Object> user = state.user(request.token);
            String userId = request.param("userId");
            if (!userId.equals(user.get("userId"))) throw new StubServer.Failure(400, "用户不符");
            JsonObject auth = new JsonObject();
            auth.addProperty("app_id", APP_ID);
            auth.addProperty("user_id", userId);
            auth.addProperty("random", request.param("random"));
            auth.addProperty("version", request.param("version"));
            auth.addProperty("sequence", request.param("sequence"));
            auth.addProperty("timestamp", System.currentTimeMillis());
            String authStr = auth.toString();
            Map<String, String> answer = new HashMap<>();
            answer.put("authStr", authStr);
            answer.put("signature", rsaSign(authStr, APP_RSA.getPrivate()));
            return answer;
        });

        // The app server opens the SDK's service of a city for its user (the user's own call).
        server.route("POST", "platform/users/cgyx/register", request -> {
            Map<String, Object> user = state.user(request.token);
            String userId = request.param("userId");
            String cityId = request.param("cityId");
            if (!userId.equals(user.get("userId"))) throw new StubServer.Failure(400, "用户不符");
            JsonObject answer = new JsonObject();
            JsonObject result = new JsonObject();
            result.addProperty("user_id", userId);
            answer.add("result", result);
            synchronized (state) {
                if (city(state, cityId) == null) {
                    answer.addProperty("errcode", "1201");
                    answer.addProperty("errmsg", "该城市未开通服务");
                    answer.addProperty("success", false);
                } else {
                    store(state).opened.computeIfAbsent(userId, u -> new LinkedHashSet<>()).add(cityId);
                    answer.addProperty("errcode", "0000");
                    answer.addProperty("errmsg", "开通成功");
                    answer.addProperty("success", true);
                }
            }
            return answer;
        });

        // The session authorization of a user: the app's signature of its authorization text (which carries the
        // nonce the SDK encrypted to the platform) must verify; the user gets access ids and an RSA key pair.
        sdk(server, BASE + "api_v3/sdkv2/member/session/auth", (request, body) -> {
            appSigned(request);
            String userId = str(body, "user_id");
            appUser(state, userId);
            String authStr = str(body, "auth_str");
            if (!"RSA2".equals(str(body, "sign_type")) || !rsaVerify(authStr, str(body, "signature"), APP_RSA.getPublic())) {
                throw new SdkFailure("1008", "应用签名校验失败");
            }
            JsonObject auth = new Gson().fromJson(authStr, JsonObject.class);
            if (!APP_ID.equals(str(auth, "app_id")) || !userId.equals(str(auth, "user_id"))
                    || !str(body, "sequence").equals(str(auth, "sequence"))
                    || !str(body, "nonce").equals(rsaDecrypt(str(auth, "random")))) {
                throw new SdkFailure("1008", "会话授权信息不符");
            }
            KeyPair keys = rsaPair();
            Session session = new Session();
            session.userId = userId;
            session.accessAppId = UUID.randomUUID().toString().replace("-", "");
            session.publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
            session.privateKey = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
            session.created = System.currentTimeMillis();
            store(state).sessions.put(session.accessAppId, session);
            JsonObject data = new JsonObject();
            data.addProperty("access_app_id", session.accessAppId);
            data.addProperty("access_id", UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("access_key", UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("access_secret", UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("public_key", session.publicKey);
            data.addProperty("private_key", session.privateKey);
            data.addProperty("create_time", session.created);
            data.addProperty("valid_seconds", SESSION_SECONDS);
            return data;
        });

        // The ride-code authorization of a user in a city where the user opened the service: a certificate with a
        // fresh SM2 key pair (the keys AES-encrypted with the service scope, as the SDK keeps them), the rules of its
        // codes, and the device's clock offset (from the request's time).
        sdk(server, BASE + "api_v3/sdkv2/front/qrcode/auth", (request, body) -> {
            Session session = userSigned(state, request, body);
            String cityId = str(body, "city_id");
            String scope = str(body, "service_scope");
            JsonObject city = city(state, cityId);
            if (city == null || !scopes(city).contains(scope)) throw new SdkFailure("1201", "该城市没有此服务");
            if (!store(state).opened.getOrDefault(session.userId, Set.of()).contains(cityId)) {
                throw new SdkFailure("1402", "用户未开通该城市服务");
            }
            long now = System.currentTimeMillis();
            long deviceTime = Long.parseLong(header(request, "timestamp"));
            Cert cert = new Cert();
            byte[] number = new byte[8];
            RANDOM.nextBytes(number);
            cert.certNo = Hex.toHexString(number).toUpperCase();
            cert.userId = session.userId;
            cert.cityId = cityId;
            cert.scope = scope;
            cert.sm2UserId = session.userId;
            cert.expire = now + CERT_SECONDS * 1000L;
            AsymmetricCipherKeyPair userKeys = sm2Pair();
            byte[] point = ((ECPublicKeyParameters) userKeys.getPublic()).getQ().getEncoded(false);
            cert.publicKey = point;
            ByteBuffer signed = ByteBuffer.allocate(76);
            signed.put(number).put(point, 1, 64).putInt((int) (cert.expire / 1000));
            byte[] platformSignature = sm2Sign(PLATFORM_SM2.getPrivate(), DEFAULT_SM2_ID, signed.array());
            byte[] certBytes = ByteBuffer.allocate(CERT_LENGTH).put(signed.array()).put(platformSignature).array();
            store(state).certs.put(cert.certNo, cert);

            JsonObject keyStore = new JsonObject();
            keyStore.addProperty("cert_id", cert.certNo);
            keyStore.addProperty("signature", Hex.toHexString(platformSignature).toUpperCase());
            keyStore.addProperty("private_secret", aesEncrypt(((ECPrivateKeyParameters) userKeys.getPrivate()).getD().toString(16), scope));
            keyStore.addProperty("public_secret", aesEncrypt(Hex.toHexString(point, 1, 64).toUpperCase(), scope));
            keyStore.addProperty("sm2_userid", cert.sm2UserId);
            String expire = time(cert.expire);
            JsonObject info = new JsonObject();
            info.addProperty("cert_id", cert.certNo);
            info.addProperty("cert_no", cert.certNo);
            info.addProperty("platform_cert", Base64.getEncoder().encodeToString(certBytes));
            info.addProperty("algorithm", "SM2");
            info.addProperty("encrypt_type", "SM2");
            info.addProperty("sign_type", "SM2");
            info.addProperty("key_store", keyStore.toString());
            info.addProperty("qrcode_format", "01");
            info.addProperty("auth_type", "01");
            info.addProperty("rule_type", "01");
            info.addProperty("rule_code", "R" + scope);
            info.addProperty("service_scope", scope);
            info.addProperty("city_code", cityId);
            info.addProperty("expire_time", expire);
            info.addProperty("auth_expire_time", expire);
            info.addProperty("expires_in", CODE_SECONDS);
            info.addProperty("count", CERT_CODES);
            info.addProperty("max_qr_count", CERT_CODES);
            info.addProperty("valid_seconds", CODE_SECONDS);
            info.addProperty("remain_seconds", 0);
            info.addProperty("extra_seconds", 0);
            info.addProperty("auth_time", now);
            info.addProperty("time_offset", deviceTime - now);
            info.addProperty("refresh_interval", CERT_SECONDS * 1000L);
            JsonArray certs = new JsonArray();
            certs.add(info);
            JsonObject data = new JsonObject();
            data.add("cert_list", certs);
            // The rules end with the certificate, so a new authorization renews both.
            data.addProperty("qr_expire", expire);
            data.addProperty("rule_expire", expire);
            data.addProperty("rule_code", "R" + scope);
            data.addProperty("auth_time", now);
            data.addProperty("auth_expire_time", expire);
            return data;
        });

        // The current rules of the user's certificate in the city and scope.
        sdk(server, BASE + "api_v3/sdkv2/front/qrcode/syncRule", (request, body) -> {
            Session session = userSigned(state, request, body);
            Cert cert = liveCert(state, session.userId, str(body, "city_id"), str(body, "service_scope"));
            if (cert == null) throw new SdkFailure("1403", "没有有效的证书");
            JsonObject rule = new JsonObject();
            rule.addProperty("rule_code", "R" + cert.scope);
            rule.addProperty("count", CERT_CODES);
            rule.addProperty("valid_seconds", CODE_SECONDS);
            rule.addProperty("remain_seconds", 0);
            rule.addProperty("extra_seconds", 0);
            rule.addProperty("rule_version", "1");
            rule.addProperty("service_scope", cert.scope);
            rule.addProperty("rule_level", "1");
            rule.addProperty("auth_expire_time", time(cert.expire));
            rule.addProperty("rule_name", "乘车码");
            JsonArray rules = new JsonArray();
            rules.add(rule);
            JsonObject data = new JsonObject();
            data.addProperty("rule_code", "R" + cert.scope);
            data.add("rule_infos", rules);
            return data;
        });

        // The platform's signature of a service id for a page (the "service code").
        sdk(server, BASE + "api_v3/sdkv2/front/service/code", (request, body) -> {
            appSigned(request);
            JsonObject data = new JsonObject();
            data.addProperty("sign", rsaSign("service_id=" + str(body, "service_id") + "&tag=" + str(body, "tag"), PLATFORM_RSA.getPrivate()));
            return data;
        });

        // Before a ride: whether the user can ride in the city with the service (opened, a live session, a live
        // certificate).
        sdk(server, BASE + "api_v3/sdkv2/front/qrcode/preValidate", (request, body) -> {
            String userId = str(body, "user_id");
            String cityId = str(body, "city_id");
            if (!store(state).opened.getOrDefault(userId, Set.of()).contains(cityId)) throw new SdkFailure("1402", "用户未开通该城市服务");
            boolean session = store(state).sessions.values().stream().anyMatch(s -> s.userId.equals(userId) && s.live());
            if (!session) throw new SdkFailure("1401", "会话授权无效");
            Cert cert = liveCert(state, userId, cityId, body.has("service_scope") ? str(body, "service_scope") : null);
            if (cert == null) throw new SdkFailure("1403", "没有有效的证书");
            JsonObject data = new JsonObject();
            data.addProperty("user_id", userId);
            data.addProperty("city_id", cityId);
            data.addProperty("cert_no", cert.certNo);
            data.addProperty("expire_time", time(cert.expire));
            return data;
        });

        // A gate reads a code (Base64 of its bytes): the certificate must be the platform's and live, the code
        // signed with the user's key of that certificate, made within its validity, and not used before.
        sdk(server, BASE + "api_v3/sdkv2/front/qrcode/tripValidate", (request, body) -> {
            byte[] code;
            try {
                code = Base64.getDecoder().decode(str(body, "qrcode_data"));
            } catch (IllegalArgumentException e) {
                throw new SdkFailure("1501", "二维码无法识别");
            }
            if (code.length != CODE_LENGTH || code[CERT_LENGTH + 12] != 0x15) throw new SdkFailure("1501", "二维码无法识别");
            if (!sm2Verify((ECPublicKeyParameters) PLATFORM_SM2.getPublic(), DEFAULT_SM2_ID, Arrays.copyOfRange(code, 0, 76),
                    Arrays.copyOfRange(code, 76, CERT_LENGTH))) {
                throw new SdkFailure("1502", "证书不是平台签发的");
            }
            Cert cert = store(state).certs.get(Hex.toHexString(code, 0, 8).toUpperCase());
            long now = System.currentTimeMillis();
            if (cert == null || cert.expire < now) throw new SdkFailure("1503", "证书已失效");
            if (body.has("city_id") && !cert.cityId.equals(str(body, "city_id"))) throw new SdkFailure("1504", "非本城市的乘车码");
            ECPublicKeyParameters userKey = new ECPublicKeyParameters(CURVE.getCurve().decodePoint(cert.publicKey), DOMAIN);
            int signed = CERT_LENGTH + 12;
            if (!sm2Verify(userKey, cert.sm2UserId.getBytes(StandardCharsets.UTF_8), Arrays.copyOfRange(code, 0, signed),
                    Arrays.copyOfRange(code, signed + 1, code.length))) {
                throw new SdkFailure("1505", "二维码签名错误");
            }
            long made = ByteBuffer.wrap(code, CERT_LENGTH + 8, 4).getInt() & 0xffffffffL;
            if (Math.abs(now / 1000 - made) > CODE_SECONDS) throw new SdkFailure("1506", "二维码已过期");
            if (!store(state).used.add(Hex.toHexString(code, 0, signed))) throw new SdkFailure("1507", "二维码已使用");
            JsonObject data = new JsonObject();
            data.addProperty("user_id", cert.userId);
            data.addProperty("city_id", cert.cityId);
            data.addProperty("cert_no", cert.certNo);
            data.addProperty("serial", Hex.toHexString(code, CERT_LENGTH, 2));
            data.addProperty("create_time", made);
            return data;
        });

        // The SDK's ride-code page (what setIPAddress + h5/qrcode/index.html names), in its plainest working form:
        // it asks the SDK's bridge (bwtJsObj) for the code of the card it is opened with, shows it, and opens the
        // service for the user first when the platform answers that it is not opened (1402).
        server.route("GET", BASE + "h5/qrcode/index.html", request -> {
            JsonObject scopes = new JsonObject();
            synchronized (state) {
                for (JsonElement city : store(state).cities) {
                    for (JsonElement service : city.getAsJsonObject().getAsJsonArray("service_list")) {
                        scopes.add(service.getAsJsonObject().get("card_id").getAsString(), service.getAsJsonObject().get("service_scope"));
                    }
                }
            }
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>乘车码</title></head><body>"
                    + "<h3 id=\"card\"></h3><img id=\"code\"><p id=\"msg\"></p><script>"
                    + "var q=new URLSearchParams(location.search),scopes=" + scopes + ";"
                    + "document.getElementById('card').innerText=(q.get('cityName')||'')+' '+(q.get('cardName')||'');"
                    + "function code(){bwtJsObj.getQrCode(scopes[q.get('cardId')],q.get('userId'),q.get('cardId'),'','','showCode','showError');}"
                    + "function showCode(r){document.getElementById('code').src='data:image/png;base64,'+r.image_data;}"
                    + "function showError(e){if(e.errorCode=='1402'){bwtJsObj.openForCreateUser(q.get('userId'),q.get('cityCode'));}"
                    + "else{document.getElementById('msg').innerText=e.errorMsg;}}"
                    + "function bwtNoticeToH5(n){if(n.type=='0001'&&n.code=='0000'){code();}else if(n.msg){document.getElementById('msg').innerText=n.msg;}}"
                    + "code();</script></body></html>";
            return new StubServer.Bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }

    // ---- checks ----

    /** A request signed with the app's secret (app id, nonce, timestamp), for the platform key the app has. */
    private static void appSigned(StubServer.Request request) {
        String appId = header(request, "appId");
        if (!APP_ID.equals(appId)) throw new SdkFailure("1101", "应用未注册");
        if (!sha256(platformPublicKey()).equals(header(request, "keyId"))) throw new SdkFailure("1102", "平台公钥不符");
        if (!sha256(appId + header(request, "nonce") + header(request, "timestamp") + APP_SECRET).equals(header(request, "sign"))) {
            throw new SdkFailure("1103", "签名错误");
        }
    }

    /**
     * A request of a user's session: signed with the user's session key (as the SDK keeps it: AES-encrypted with the
     * service scope), for the city it names RSA-encrypted to the platform.
     */
    private static Session userSigned(MetroState state, StubServer.Request request, JsonObject body) {
        String accessAppId = decode(header(request, "accessAppId"));
        String userId = decode(header(request, "userId"));
        Session session = store(state).sessions.get(accessAppId);
        if (session == null || !session.userId.equals(userId) || !session.live()) throw new SdkFailure("1401", "会话授权无效");
        String userKey = aesEncrypt(session.privateKey, str(body, "service_scope"));
        if (!sha256(accessAppId + userId + header(request, "timestamp") + userKey).equals(header(request, "sign"))) {
            throw new SdkFailure("1401", "会话签名错误");
        }
        if (!str(body, "city_id").equals(rsaDecrypt(decode(header(request, "cityId"))))) throw new SdkFailure("1001", "城市不符");
        if (!userId.equals(str(body, "user_id"))) throw new SdkFailure("1001", "用户不符");
        return session;
    }

    private static Map<String, Object> appUser(MetroState state, String userId) {
        for (Map<String, Object> user : state.users.values()) {
            if (userId.equals(user.get("userId"))) return user;
        }
        throw new SdkFailure("1104", "用户不存在");
    }

    private static Cert liveCert(MetroState state, String userId, String cityId, String scope) {
        long now = System.currentTimeMillis();
        Cert found = null;
        for (Cert cert : store(state).certs.values()) {
            if (cert.userId.equals(userId) && cert.cityId.equals(cityId) && (scope == null || cert.scope.equals(scope))
                    && cert.expire > now && (found == null || cert.expire > found.expire)) {
                found = cert;
            }
        }
        return found;
    }

    private static JsonObject city(MetroState state, String cityId) {
        for (JsonElement city : store(state).cities) {
            if (city.getAsJsonObject().get("city_id").getAsString().equals(cityId)) return city.getAsJsonObject();
        }
        return null;
    }

    private static Set<String> scopes(JsonObject city) {
        Set<String> scopes = new HashSet<>();
        for (JsonElement service : city.getAsJsonArray("service_list")) scopes.add(service.getAsJsonObject().get("service_scope").getAsString());
        return scopes;
    }

    // ---- values ----

    private static String header(StubServer.Request request, String name) {
        String value = request.headers.getFirst(name);
        if (value == null) throw new SdkFailure("1001", "缺少 " + name);
        return value;
    }

    private static String str(JsonObject json, String name) {
        JsonElement value = json.get(name);
        if (value == null || value.isJsonNull()) throw new SdkFailure("1001", "缺少参数 " + name);
        return value.getAsString();
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    /** The platform's times: yyyyMMddHHmmss, China time. */
    private static String time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(millis));
    }

    // ---- crypto (as the SDK does it) ----

    private static String sha256(String text) {
        try {
            return Hex.toHexString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES/ECB/PKCS5 with a text key (16, 24 or 32 bytes as they are, else their MD5), Base64. */
    private static SecretKeySpec aesKey(String key) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        if (k.length != 16 && k.length != 24 && k.length != 32) k = MessageDigest.getInstance("MD5").digest(k);
        return new SecretKeySpec(k, "AES");
    }

    private static String aesEncrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String aesDecrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static KeyPair rsaPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048, RANDOM);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** RSA/ECB/PKCS1 decryption (in blocks) with the platform's private key of Base64 text. */
    private static String rsaDecrypt(String base64) {
        try {
            byte[] data = Base64.getDecoder().decode(base64);
            PrivateKey key = PLATFORM_RSA.getPrivate();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            int block = ((java.security.interfaces.RSAKey) key).getModulus().bitLength() / 8;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += block) out.write(cipher.doFinal(data, off, Math.min(block, data.length - off)));
            return out.toString(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new SdkFailure("1105", "平台无法解密");
        }
    }

    private static String rsaSign(String text, PrivateKey key) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean rsaVerify(String text, String base64, PublicKey key) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(base64));
        } catch (Exception e) {
            return false;
        }
    }

    private static AsymmetricCipherKeyPair sm2Pair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN, RANDOM));
        return generator.generateKeyPair();
    }

    private static byte[] sm2Sign(org.bouncycastle.crypto.params.AsymmetricKeyParameter key, byte[] id, byte[] data) {
        try {
            SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
            signer.init(true, new ParametersWithID(new ParametersWithRandom(key, RANDOM), id));
            signer.update(data, 0, data.length);
            return signer.generateSignature();
        } catch (CryptoException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean sm2Verify(ECPublicKeyParameters key, byte[] id, byte[] data, byte[] signature) {
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        signer.init(false, new ParametersWithID(key, id));
        signer.update(data, 0, data.length);
        return signer.verifySignature(signature);
    }
}
