/*
 * The endpoints of the me tab, profile, account management and recover rights, part of the server replacement (see StubServer).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class MeEndpoints {

    private MeEndpoints() {
    }

    /** The gray-listed ride tickets (ids) of each user, by mobile number, per server state. */
    private static final Map<MetroState, Map<String, Set<String>>> GRAY = new WeakHashMap<>();

    /**
     * The gray-listed ticket ids of a user (a live set: the ride-code side adds a ticket that must be recovered,
     * handle-graylist takes it off). Held here until MetroState keeps it.
     */
    public static Set<String> grayTickets(MetroState state, String mobile) {
        synchronized (state) {
            return gray(state).computeIfAbsent(mobile, m -> new LinkedHashSet<>());
        }
    }

    private static Map<String, Set<String>> gray(MetroState state) {
        synchronized (GRAY) {
            return GRAY.computeIfAbsent(state, s -> new LinkedHashMap<>());
        }
    }

    /** The profile fields that platform/users/user/modify changes, besides the password. */
    private static final Set<String> PROFILE = Set.of("nickname", "gender", "birthday", "avatar");

    static void register(StubServer server) {
        MetroState state = server.state;

        // Me tab: the logged-in user's current points.
        server.route("GET", "platform/users/user/now-integral", request -> {
            Map<String, Object> user = state.user(request.token);
            JsonObject answer = new JsonObject();
            synchronized (state) {
                answer.addProperty("integral", ((Number) user.get("integral")).intValue());
            }
            return answer;
        });

        // Profile and password changes of the logged-in user, from the form fields sent: nickname (not blank,
        // at most 16 characters), gender (0 unknown, 1 male, 2 female), birthday (yyyy-MM-dd, not in the future),
        // avatar (an address); password (as the app hashes it) is set when the user has none yet, and changed
        // only with the right oldPassword. Any other field is refused. Answers the changed user.
        server.route("POST", "platform/users/user/modify", request -> {
            Map<String, Object> user = state.user(request.token);
            if (request.params.isEmpty()) throw new StubServer.Failure(400, "没有要修改的内容");
            for (String key : request.params.keySet()) {
                if (!PROFILE.contains(key) && !key.equals("password") && !key.equals("oldPassword")) {
                    throw new StubServer.Failure(400, "不能修改的字段：" + key);
                }
            }
            String nickname = request.params.get("nickname");
            if (nickname != null && (nickname.trim().isEmpty() || nickname.trim().length() > 16)) {
                throw new StubServer.Failure(400, "昵称需为1到16个字");
            }
            String gender = request.params.get("gender");
            if (gender != null && !Set.of("0", "1", "2").contains(gender)) throw new StubServer.Failure(400, "性别不正确");
            String birthday = request.params.get("birthday");
            if (birthday != null) {
                try {
                    if (java.time.LocalDate.parse(birthday).isAfter(java.time.LocalDate.now())) throw new StubServer.Failure(400, "生日不能晚于今天");
                } catch (java.time.format.DateTimeParseException e) {
                    throw new StubServer.Failure(400, "生日格式应为yyyy-MM-dd");
                }
            }
            String avatar = request.params.get("avatar");
            if (avatar != null && !avatar.matches("https?://\\S+")) throw new StubServer.Failure(400, "头像地址不正确");
            String password = request.params.get("password");
            String oldPassword = request.params.get("oldPassword");
            if (oldPassword != null && password == null) throw new StubServer.Failure(400, "请输入新密码");
            synchronized (state) {
                String mobile = (String) user.get("mobile");
                if (password != null) {
                    if (password.isEmpty()) throw new StubServer.Failure(400, "密码不能为空");
                    if (oldPassword == null && Boolean.TRUE.equals(user.get("isPassword"))) {
                        throw new StubServer.Failure(400, "已设置过密码，请输入原密码");
                    }
                    if (oldPassword != null && !oldPassword.equals(state.passwords.get(mobile))) {
                        throw new StubServer.Failure(400, "原密码错误");
                    }
                }
                if (nickname != null) user.put("nickname", nickname.trim());
                if (gender != null) user.put("gender", gender);
                if (birthday != null) user.put("birthday", birthday);
                if (avatar != null) user.put("avatar", avatar);
                if (password != null) {
                    state.passwords.put(mobile, password);
                    user.put("isPassword", true);
                }
                return new LinkedHashMap<>(user);
            }
        });

        // Avatar upload: an upload token for the file store (FileStoreEndpoints), only for a logged-in user
        // (app-token header).
        server.route("GET", "op/qiniu/uploadToken", request -> {
            String appToken = request.headers.getFirst("app-token");
            state.user(appToken == null || appToken.isEmpty() ? request.token : appToken);
            JsonObject answer = new JsonObject();
            answer.addProperty("token", FileStoreEndpoints.uploadToken("metro-avatar"));
            return answer;
        });

        // The inviter's code, given once: it must be another user's invite code. Answers the changed user.
        server.route("POST", "platform/users/user/replenish-inviteCode", request -> {
            Map<String, Object> user = state.user(request.token);
            String code = request.param("inviteCode").trim().toUpperCase();
            synchronized (state) {
                Object given = user.get("otherInviteCode");
                if (given != null && !given.toString().isEmpty()) throw new StubServer.Failure(400, "已填写过邀请码");
                if (code.equals(user.get("inviteCode"))) throw new StubServer.Failure(400, "不能填写自己的邀请码");
                boolean known = false;
                for (Map<String, Object> other : state.users.values()) known |= code.equals(other.get("inviteCode"));
                if (!known) throw new StubServer.Failure(400, "邀请码不存在");
                user.put("otherInviteCode", code);
                PointsEndpoints.invited(state, user);
                return new LinkedHashMap<>(user);
            }
        });

        // Moves the logged-in user to a new mobile number, with the change_mobile SMS code sent to that number
        // (see AccountEndpoints); its password, commuting stations and gray-listed tickets go along, its logins end.
        server.route("POST", "platform/users/user/changePhone", request -> {
            Map<String, Object> user = state.user(request.token);
            String mobile = request.param("mobile").trim();
            if (!mobile.matches("^1[3-9][0-9]{9}$")) throw new StubServer.Failure(400, "手机号格式不正确");
            synchronized (state) {
                String old = (String) user.get("mobile");
                if (mobile.equals(old)) throw new StubServer.Failure(400, "新手机号与当前手机号相同");
                if (state.users.containsKey(mobile)) throw new StubServer.Failure(400, "该手机号已被使用");
                AccountEndpoints.useSmsCode(state, mobile, "change_mobile", request.param("code"));
                state.users.remove(old);
                user.put("mobile", mobile);
                state.users.put(mobile, user);
                String password = state.passwords.remove(old);
                if (password != null) state.passwords.put(mobile, password);
                state.tokens.values().removeIf(old::equals);
                com.google.gson.JsonArray stations = state.commutingStations.remove(old);
                if (stations != null) state.commutingStations.put(mobile, stations);
                Set<String> gray = gray(state).remove(old);
                if (gray != null) gray(state).put(mobile, gray);
            }
            return null;
        });

        // Account cancellation: refused while a password-free payment contract is open or being cancelled.
        server.route("GET", "platform/users/auth/check-account-cancel", request -> {
            Map<String, Object> user = state.user(request.token);
            synchronized (state) {
                checkCancellable(user);
            }
            return null;
        });

        // Cancels the account (the reason is optional): the user, its password, logins and commuting stations go.
        server.route("POST", "platform/users/auth/account-cancel", request -> {
            Map<String, Object> user = state.user(request.token);
            synchronized (state) {
                checkCancellable(user);
                String mobile = (String) user.get("mobile");
                state.users.remove(mobile);
                state.passwords.remove(mobile);
                state.tokens.values().removeIf(mobile::equals);
                state.commutingStations.remove(mobile);
                gray(state).remove(mobile);
            }
            return null;
        });

        // Recovers the ride rights of one of the caller's gray-listed tickets.
        server.route("POST", "platform/mlc/card/handle-graylist", request -> {
            Map<String, Object> user = state.user(request.token);
            String ticketId = request.param("ticketId");
            synchronized (state) {
                if (!grayTickets(state, (String) user.get("mobile")).remove(ticketId)) {
                    throw new StubServer.Failure(400, "该乘车码不在限制名单中，无需恢复");
                }
            }
            return null;
        });
    }

    private static void checkCancellable(Map<String, Object> user) {
        for (String status : new String[]{"wechatFreePaymentStatus", "alipayFreePaymentStatus"}) {
            Object value = user.get(status);
            if (value instanceof Number && ((Number) value).intValue() != 0) {
                throw new StubServer.Failure(400, "请先解约免密支付后再注销账户");
            }
        }
    }
}
