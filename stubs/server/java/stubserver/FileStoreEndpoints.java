/*
 * The file store of the app's picture uploads (avatar, feedback pictures), part of the server replacement (see
 * StubServer), in the protocol of the upload SDK the app uses: the zone query that tells the SDK where to send a file,
 * the form upload, checked against the upload tokens this server gives, and each stored file served under its key;
 * and the older versions' upload and download of pictures.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

public final class FileStoreEndpoints {

    private FileStoreEndpoints() {
    }

    private static final String ACCESS_KEY = "stub" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    private static final byte[] SECRET_KEY = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

    /**
     * An upload token in the store's form access key:sign:policy, where the policy (URL-safe Base64 JSON) names the
     * bucket and a deadline an hour ahead and the sign is the policy's HMAC-SHA1 under this server's secret key.
     */
    static String uploadToken(String bucket) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", bucket);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encodedPolicy = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encodedPolicy) + ":" + encodedPolicy;
    }

    private static String sign(String encodedPolicy) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(SECRET_KEY, "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a token is one of this server's, signed right and not past its deadline. */
    private static boolean valid(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY) || !parts[1].equals(sign(parts[2]))) return false;
        JsonObject policy = com.google.gson.JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        return policy.get("deadline").getAsLong() >= System.currentTimeMillis() / 1000;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    static void register(StubServer server) {
        // The zone query (ak and bucket of the token): every upload host of every zone is this server.
        server.route("GET", "v2/query", request -> {
            if (!ACCESS_KEY.equals(request.params.get("ak"))) return new StubServer.Raw(401, error("unknown access key"));
            JsonObject hosts = new JsonObject();
            JsonArray main = new JsonArray();
            main.add(request.headers.getFirst("Host"));
            hosts.add("main", main);
            hosts.add("backup", new JsonArray());
            JsonObject up = new JsonObject();
            for (String kind : new String[]{"acc", "src", "old_acc", "old_src"}) up.add(kind, hosts);
            JsonObject zone = new JsonObject();
            zone.addProperty("ttl", 86400);
            zone.add("up", up);
            return new StubServer.Raw(zone);
        });

        // The form upload (multipart: token, key, file, crc32 where sent): stores the file under its key, serves it
        // from then on at /<key>, and answers the key and the file's SHA-1.
        server.route("POST", "", request -> {
            Map<String, byte[]> form = multipart(request);
            String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : null;
            if (!valid(token)) return new StubServer.Raw(401, error("bad token"));
            byte[] file = form.get("file");
            if (file == null || file.length == 0) return new StubServer.Raw(400, error("file is empty"));
            if (form.containsKey("crc32")) {
                CRC32 crc = new CRC32();
                crc.update(file);
                if (crc.getValue() != Long.parseLong(new String(form.get("crc32"), StandardCharsets.UTF_8).trim())) {
                    return new StubServer.Raw(406, error("crc32 not match"));
                }
            }
            String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8)
                    : UUID.randomUUID().toString();
            // Every stored file is served as image/jpeg whatever its bytes are, unlike the store
            // itself, which answers with the content type recorded for the file at upload.
            server.route("GET", key, get -> new StubServer.Bytes("image/jpeg", file));
            JsonObject answer = new JsonObject();
            answer.addProperty("key", key);
            try {
                StringBuilder hash = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-1").digest(file)) hash.append(String.format("%02x", b));
                answer.addProperty("hash", hash.toString());
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            return new StubServer.Raw(answer);
        });
        registerOld(server);
    }

    /**
     * The older versions' file host: file/upload (multipart, field files, by a logged-in caller) stores the picture
     * under a new name, answered in the older envelope, and serves it from then on at file/download/<name>.
     */
    static void registerOld(StubServer server) {
        server.route("POST", "file/upload", request -> {
            OldApi.user(server.state, request);
            byte[] file = multipart(request).get("files");
            if (file == null || file.length == 0) throw new StubServer.Failure(1, "文件为空");
            String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
            server.route("GET", "file/download/" + name, get -> new StubServer.Bytes("image/jpeg", file));
            return OldApi.answer(java.util.List.of(name));
        });
    }

    /** The fields of a multipart/form-data body, by name, as bytes. */
    private static Map<String, byte[]> multipart(StubServer.Request request) {
        Map<String, byte[]> fields = new HashMap<>();
        String type = request.headers.getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return fields;
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so the file's bytes come back unchanged.
        String body = new String(request.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, end));
            if (!name.find()) continue;
            String content = part.substring(end + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            fields.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return fields;
    }
}
