package server;

import static server.ApiServer.envelope;
import static server.ApiServer.fail;
import static server.ApiServer.map;
import static server.ApiServer.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The API server stand-in's endpoints for one area (see ApiServer): SMS codes, login and
 * registration (phone, one-tap, WeChat), logout, the new-user guide and profile updates (the
 * version check and the area lists are served in MessageRoutes).
 *
 * One-tap login: the JVerification stand-in's token is "token-{install id}-{n}"; the install id
 * stands for the device's SIM, and the member whose "installId" field holds it owns that number.
 * A token from an install that no member owns is refused, as a carrier check that finds no number.
 */
final class AccountRoutes {
    /** The fever a new member is given on registration. */
    static final int WELCOME_FEVER = 10;

    static void register(ApiServer s) {
        State st = s.state;
        Random random = new Random();
        // the mobile that last logged in from each device id
        Map<String, String> deviceMobiles = new HashMap<>();

        s.route("/app/login/verifycode", r -> {
            String mobile = r.get("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
            st.codes.put(mobile, String.format("%06d", random.nextInt(1_000_000)));
            return ok(null);
        });
        s.route("/app/login/loginorregist", r -> {
            String mobile = r.get("mobile"), openId = r.get("openId");
            if (mobile == null) {
                Map<String, Object> user = find(st, "openId", openId);
                if (openId == null || user == null) return fail("该微信尚未注册");
                return login(st, r, user, false, deviceMobiles);
            }
            String code = st.codes.get(mobile);
            if (code == null || !code.equals(r.get("code"))) return fail("验证码错误");
            st.codes.remove(mobile);
            Map<String, Object> user = find(st, "mobile", mobile);
            boolean first = user == null;
            if (first) user = newMember(st, mobile);
            if (openId != null && !openId.isEmpty()) {
                user.put("openId", openId);
                if (first) {
                    if (r.get("name") != null) user.put("name", r.get("name"));
                    user.put("gender", toInt(r.get("gender")));
                    if (r.get("avatar") != null) user.put("avatar", r.get("avatar"));
                }
            }
            Map<String, Object> reply = login(st, r, user, first, deviceMobiles);
            // a first registration also names the fever goods that the welcome popup offers
            FeverRoutes.Store fever = FeverRoutes.of(s);
            if (first && fever != null && !fever.goods.isEmpty()) {
                Map<String, Object> content = (Map<String, Object>) reply.get("content");
                content.put("feverGoodsType", "0");
                content.put("feverSpuId", String.valueOf(fever.goods.values().iterator().next().get("id")));
            }
            return reply;
        });
        s.route("/app/login/verify/loginorregist", r -> {
            String token = r.get("loginToken");
            String install = token == null ? "" : token.replaceFirst("^token-(.*)-\\d+$", "$1");
            Map<String, Object> user = find(st, "installId", install);
            if (user == null) return fail("无法识别本机号码，请使用验证码登录");
            return login(st, r, user, false, deviceMobiles);
        });
        s.route("/app/login/iswxregistered", r ->
                ok(map("isRegistered", find(st, "openId", r.get("openId")) == null ? 0 : 1)));
        s.route("/app/login/logout", r -> {
            // ends the session: the token the device held is no longer valid
            if (r.viewer != null) st.users.get(r.viewer).put("token", newToken(r.viewer));
            return ok(null);
        });
        s.route("/app/user/getmobilebydeviceid", r -> ok(map("mobile", deviceMobiles.get(r.get("deviceId")))));

        s.route("/app/guide/mclist", r -> {
            Object refused = refused(st, r);
            if (refused != null) return refused;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : st.posts.values()) list.add(st.postView(p, r.viewer));
            list.sort((a, b) -> (Integer) b.get("numLike") - (Integer) a.get("numLike"));
            return ok(map("list", list.subList(0, Math.min(12, list.size()))));
        });
        s.route("/app/guide/userlist", r -> {
            Object refused = refused(st, r);
            if (refused != null) return refused;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : st.users.values()) {
                String id = String.valueOf(u.get("id"));
                if (!id.equals(r.viewer) && !st.follows.contains(r.viewer + "/" + id)) list.add(st.userView(u, r.viewer));
            }
            list.sort((a, b) -> (Integer) b.get("numFans") - (Integer) a.get("numFans"));
            return ok(map("list", list.subList(0, Math.min(12, list.size()))));
        });
        s.route("/app/guide/addfollowbatch", r -> {
            Object refused = refused(st, r);
            if (refused != null) return refused;
            if (r.viewer == null) return fail("请先登录");
            for (String id : String.valueOf(r.get("followUserIdList")).split(",")) {
                if (st.users.containsKey(id) && !id.equals(r.viewer)) st.follows.add(r.viewer + "/" + id);
            }
            return ok(null);
        });

        s.route("/app/user/updateuserinfo", r -> {
            Object refused = refused(st, r);
            if (refused != null) return refused;
            if (r.viewer == null || !r.viewer.equals(r.get("id"))) return fail("请先登录");
            Map<String, Object> user = st.users.get(r.viewer);
            String mobile = r.get("mobile");
            if (mobile != null) {
                String code = st.codes.get(mobile);
                if (code == null || !code.equals(r.get("code"))) return fail("验证码错误");
                Map<String, Object> owner = find(st, "mobile", mobile);
                if (owner != null && owner != user) return fail("该手机号已被绑定");
                st.codes.remove(mobile);
                user.put("mobile", mobile);
            }
            for (String field : new String[]{"name", "intro", "cover", "avatar", "birthday", "provinceCode",
                    "provinceName", "cityCode", "cityName", "countyCode", "countyName"}) {
                if (r.get(field) != null) user.put(field, r.get(field));
            }
            for (String field : new String[]{"gender", "isOpenMyfever", "isOpenDownload"}) {
                if (r.get(field) != null) user.put(field, toInt(r.get(field)));
            }
            user.put("updateDate", State.now());
            return ok(null);
        });
    }

    /**
     * A request naming a user with a token that is not (or no longer) theirs is told to log in
     * again (-2); a disabled account (delFlag "1") is abnormal (-1); otherwise null.
     */
    private static Object refused(State st, ApiServer.Request r) {
        String uid = r.get("userId");
        if (uid == null || uid.isEmpty()) return null;
        Map<String, Object> user = st.users.get(uid);
        if (user != null && "1".equals(String.valueOf(user.get("delFlag")))) return envelope(-1, "账户异常", null);
        return r.viewer == null ? envelope(-2, "请重新登录", null) : null;
    }

    /** A new session for the member: a fresh token (any older one ends), and the reply LoginJson reads. */
    private static Map<String, Object> login(State st, ApiServer.Request r, Map<String, Object> user, boolean first,
                                Map<String, String> deviceMobiles) {
        String id = String.valueOf(user.get("id"));
        user.put("token", newToken(id));
        user.put("lastLoginDate", State.now());
        if (r.get("deviceId") != null && user.get("mobile") != null) deviceMobiles.put(r.get("deviceId"), (String) user.get("mobile"));
        Map<String, Object> info = st.userView(user, id);
        info.put("token", user.get("token"));
        info.put("isFirstRegist", first ? 1 : 0);
        info.put("newUserFeverNum", WELCOME_FEVER);
        return ok(map("userinfo", info));
    }

    private static Map<String, Object> newMember(State st, String mobile) {
        Map<String, Object> user = st.addUser("用户" + mobile.substring(7), mobile);
        user.put("useableFever", WELCOME_FEVER);
        user.put("gender", 0);
        return user;
    }

    private static String newToken(String id) {
        return "t" + id + "x" + Long.toHexString(System.nanoTime());
    }

    private static Map<String, Object> find(State st, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, Object> u : st.users.values()) if (value.equals(u.get(field))) return u;
        return null;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
