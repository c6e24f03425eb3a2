/*
 * The endpoints of face ride (real-name info, open, update and close face login) and temperature-face
 * real-name entry, part of the server replacement (see StubServer). Real-name records, face images and the
 * month's face updates are kept here per server state.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class FaceEndpoints {

    private FaceEndpoints() {
    }

    /** Per user (by mobile): real-name record {certName, certNo, address}, face image, update days, temperature-face entry. */
    private static final class Records {
        final Map<String, Map<String, String>> realNames = new LinkedHashMap<>();
        final Map<String, byte[]> faces = new LinkedHashMap<>();
        final Map<String, List<LocalDate>> updates = new LinkedHashMap<>();
        final Map<String, Map<String, String>> temperature = new LinkedHashMap<>();
    }

    private static final Map<MetroState, Records> RECORDS = new WeakHashMap<>();

    private static Records records(MetroState state) {
        synchronized (RECORDS) {
            return RECORDS.computeIfAbsent(state, s -> new Records());
        }
    }

    /** The real-name record of a user (a live map, empty when there is none; the payment side's real-name check fills it). */
    public static Map<String, String> realName(MetroState state, String mobile) {
        synchronized (state) {
            return records(state).realNames.computeIfAbsent(mobile, m -> new LinkedHashMap<>());
        }
    }

    /** The face updates a user has left this month, or the whole monthly allowance for a caller without login. */
    static int updatesLeft(MetroState state, String token) {
        int perMonth = state.home.get("faceUpdatesPerMonth").getAsInt();
        synchronized (state) {
            String mobile = token == null ? null : state.tokens.get(token);
            if (mobile == null) return perMonth;
            LocalDate now = LocalDate.now();
            long used = records(state).updates.getOrDefault(mobile, List.of()).stream()
                    .filter(day -> day.getYear() == now.getYear() && day.getMonth() == now.getMonth()).count();
            return (int) Math.max(0, perMonth - used);
        }
    }

    /** A name with all but its last character masked, a number with all but its first and last four. */
    static String mask(String value, boolean number) {
        if (value == null || value.isEmpty()) return value;
        int keepStart = number ? Math.min(4, value.length() / 3) : 0;
        int keepEnd = number ? Math.min(4, value.length() / 3) : 1;
        return value.substring(0, keepStart) + "*".repeat(value.length() - keepStart - keepEnd) + value.substring(value.length() - keepEnd);
    }

    /** A resident ID number: 15 digits, or 17 digits and the check character of GB 11643. */
    static boolean validCertNo(String no) {
        if (no.matches("\\d{15}")) return true;
        if (!no.matches("\\d{17}[0-9Xx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (no.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(no.charAt(17));
    }

    /** The picture of a Base64 image field (JPEG or PNG), refused when it is no readable image. */
    static byte[] image(StubServer.Request request, String field) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(request.param(field));
            if (javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes)) != null) return bytes;
        } catch (IllegalArgumentException | java.io.IOException e) {
            // falls through to the refusal
        }
        throw new StubServer.Failure(400, "图片无法识别");
    }

    static void register(StubServer server) {
        MetroState state = server.state;

        // The user's real-name record, masked: {certName, certNo}, empty when the user has none.
        server.route("GET", "platform/users/user/desensitize-user-realInfo", request -> {
            Map<String, String> record = realName(state, (String) state.user(request.token).get("mobile"));
            Map<String, String> answer = new LinkedHashMap<>();
            synchronized (state) {
                if (!record.isEmpty()) {
                    answer.put("certName", mask(record.get("certName"), false));
                    answer.put("certNo", mask(record.get("certNo"), true));
                }
            }
            return answer;
        });

        // Whether the user may update the face: face login on and updates left this month.
        server.route("POST", "platform/users/user/check-isAllowed-updateUserFace", request -> {
            Map<String, Object> user = state.user(request.token);
            JsonObject answer = new JsonObject();
            answer.addProperty("isAllowed", Boolean.TRUE.equals(user.get("isBindFace")) && updatesLeft(state, request.token) > 0);
            return answer;
        });

        // Checks a name and ID number against the user's real-name record before the ID is changed.
        server.route("POST", "platform/users/user/validate-user-realInfo", request -> {
            Map<String, String> record = realName(state, (String) state.user(request.token).get("mobile"));
            synchronized (state) {
                if (record.isEmpty()) throw new StubServer.Failure(400, "未进行实名认证");
                if (!record.get("certName").equals(request.param("certName").trim())
                        || !record.get("certNo").equalsIgnoreCase(request.param("certNo").trim())) {
                    throw new StubServer.Failure(400, "姓名或证件号码与原实名信息不一致");
                }
            }
            return null;
        });

        // Opens face login with the face image; certName, certNo and address, when sent, become the real-name
        // record, else the user's record must exist. Answers the changed user.
        server.route("POST", "platform/users/user/openUserFace", request -> {
            Map<String, Object> user = state.user(request.token);
            byte[] face = image(request, "imageData");
            String name = request.params.getOrDefault("certName", "").trim();
            String no = request.params.getOrDefault("certNo", "").trim();
            String mobile = (String) user.get("mobile");
            synchronized (state) {
                if (Boolean.TRUE.equals(user.get("isBindFace"))) throw new StubServer.Failure(400, "已开通刷脸乘车");
                Map<String, String> record = realName(state, mobile);
                if (!name.isEmpty() || !no.isEmpty()) {
                    if (name.isEmpty() || !validCertNo(no)) throw new StubServer.Failure(400, "姓名或证件号码不正确");
                    record.put("certName", name);
                    record.put("certNo", no.toUpperCase());
                    record.put("address", request.params.getOrDefault("address", "").trim());
                } else if (record.isEmpty()) {
                    throw new StubServer.Failure(400, "未进行实名认证");
                }
                records(state).faces.put(mobile, face);
                user.put("isBindFace", true);
                user.put("isCertified", true);
                return new LinkedHashMap<>(user);
            }
        });

        // Replaces the face image, one of the month's updates. Answers the user.
        server.route("POST", "platform/users/user/updateUserFace", request -> {
            Map<String, Object> user = state.user(request.token);
            byte[] face = image(request, "imageData");
            synchronized (state) {
                if (!Boolean.TRUE.equals(user.get("isBindFace"))) throw new StubServer.Failure(400, "未开通刷脸乘车");
                if (updatesLeft(state, request.token) <= 0) throw new StubServer.Failure(400, "本月更新次数已用完");
                String mobile = (String) user.get("mobile");
                records(state).faces.put(mobile, face);
                records(state).updates.computeIfAbsent(mobile, m -> new ArrayList<>()).add(LocalDate.now());
                return new LinkedHashMap<>(user);
            }
        });

        // Closes face login and drops the face image. Answers the changed user.
        server.route("POST", "platform/users/user/closeUserFace", request -> {
            Map<String, Object> user = state.user(request.token);
            synchronized (state) {
                if (!Boolean.TRUE.equals(user.get("isBindFace"))) throw new StubServer.Failure(400, "未开通刷脸乘车");
                records(state).faces.remove(user.get("mobile"));
                user.put("isBindFace", false);
                return new LinkedHashMap<>(user);
            }
        });

        // Temperature-face entry: ID name, number, address and the face without and with a mask.
        server.route("POST", "platform/users/user/temperature-face/type-in", request -> {
            Map<String, Object> user = state.user(request.token);
            String name = request.param("name").trim();
            String no = request.param("cardNo").trim();
            String address = request.param("address").trim();
            if (name.isEmpty() || address.isEmpty() || !validCertNo(no)) throw new StubServer.Failure(400, "证件信息不完整或不正确");
            image(request, "imageData");
            image(request, "maskImageData");
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("name", name);
            entry.put("cardNo", no.toUpperCase());
            entry.put("address", address);
            entry.put("imageData", request.param("imageData"));
            entry.put("maskImageData", request.param("maskImageData"));
            synchronized (state) {
                records(state).temperature.put((String) user.get("mobile"), entry);
                user.put("isBindTemperatureFace", true);
            }
            return null;
        });

        // The name of the temperature-face entry, masked: {name}.
        server.route("GET", "platform/users/user/temperature-face/real-name", request -> {
            Map<String, Object> user = state.user(request.token);
            synchronized (state) {
                Map<String, String> entry = records(state).temperature.get(user.get("mobile"));
                if (entry == null) throw new StubServer.Failure(400, "未录入测温人脸信息");
                return Map.of("name", mask(entry.get("name"), false));
            }
        });

        // Replaces the unmasked face of the temperature-face entry.
        server.route("POST", "platform/users/user/temperature-face/update", request -> {
            Map<String, Object> user = state.user(request.token);
            image(request, "imageData");
            synchronized (state) {
                Map<String, String> entry = records(state).temperature.get(user.get("mobile"));
                if (entry == null) throw new StubServer.Failure(400, "未录入测温人脸信息");
                entry.put("imageData", request.param("imageData"));
            }
            return null;
        });
    }
}
