package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.ApiServer.envelope;
import static server.ApiServer.fail;
import static server.ApiServer.map;
import static server.ApiServer.ok;

/**
 * The API server stand-in's endpoints for the home feed and the post detail: the home list (with
 * the fever-goods banner and the recommended users), the topic chips, a post and the posts after
 * it, likes, favourites, fever given to a post and follows.
 */
final class FeedRoutes {
    static void register(ApiServer s) {
        State st = s.state;
        // the fever goods the home banner promotes, first one shown: spuId, feverGoodsType
        // ("0" one goods, "1"/"2" a goods list of that type) and its picture
        List<Map<String, Object>> bannerGoods = new ArrayList<>();
        bannerGoods.add(map("spuId", "1", "feverGoodsType", "0", "pic", ""));

        s.route("/app/home/homelist", r -> {
            List<Object> views = new ArrayList<>();
            for (Map<String, Object> p : newestFirst(st)) if (!st.blocked(r.viewer, p.get("issuerId"))) views.add(post(st, p, r.viewer));
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("page", State.page(views, r.get("page"), r.get("limit"), false));
            // the banner names the first goods the fever store holds, if it holds any
            FeverRoutes.Store fever = FeverRoutes.of(s);
            if (fever != null && !fever.goods.isEmpty()) {
                Map<String, Object> first = fever.goods.values().iterator().next();
                content.put("feverPic", first.get("titlePic"));
                content.put("feverGoodsType", "0");
                content.put("feverSpuId", String.valueOf(first.get("id")));
            } else if (!bannerGoods.isEmpty()) {
                Map<String, Object> g = bannerGoods.get(0);
                content.put("feverPic", g.get("pic"));
                content.put("feverGoodsType", g.get("feverGoodsType"));
                content.put("feverSpuId", g.get("spuId"));
            }
            content.put("interestUserList", recommended(st, r.viewer));
            return ok(content);
        });
        s.route("/app/topic/getTopicList", r -> {
            List<Object> topics = new ArrayList<>();
            for (Map<String, Object> t : st.topics.values()) topics.add(st.topicView(t, r.viewer));
            return ok(map("page", State.page(topics, "1", String.valueOf(Math.max(1, topics.size())), false)));
        });
        s.route("/app/mc/mcdetail", r -> {
            Map<String, Object> p = st.posts.get(r.get("mcId"));
            if (p == null) return fail("该动态不存在");
            return ok(map("mc", post(st, p, r.viewer)));
        });
        s.route("/app/mc/nextmclist", r -> {
            List<Object> next = new ArrayList<>();
            boolean after = r.get("lastMcId") == null || r.get("lastMcId").isEmpty();
            for (Map<String, Object> p : newestFirst(st)) {
                if (after && next.size() < 5 && !st.blocked(r.viewer, p.get("issuerId"))) next.add(post(st, p, r.viewer));
                if (String.valueOf(p.get("id")).equals(r.get("lastMcId"))) after = true;
            }
            return ok(map("nextMcList", next));
        });
        s.route("/app/mc/likeornotmc", r -> {
            if (r.viewer == null) return envelope(-2, "请重新登录", null);
            if (!st.posts.containsKey(r.get("mcId"))) return fail("该动态不存在");
            if (!"1".equals(r.get("type"))) return fail("不支持的操作");
            String pair = r.viewer + "/" + r.get("mcId");
            if ("1".equals(r.get("status"))) st.likes.add(pair);
            else st.likes.remove(pair);
            return ok(null);
        });
        s.route("/app/favoritemc/addfavorite", r -> favourite(st, r, true));
        s.route("/app/favoritemc/cancelfavorite", r -> favourite(st, r, false));
        s.route("/app/fever/presentfever", r -> {
            if (r.viewer == null) return envelope(-2, "请重新登录", null);
            Map<String, Object> p = st.posts.get(r.get("relatedMcId"));
            if (p == null) return fail("该动态不存在");
            String pair = r.viewer + "/" + r.get("relatedMcId");
            if (st.fevers.contains(pair)) return fail("您已经给这条动态送过Fever了");
            Map<String, Object> giver = st.users.get(r.viewer);
            int balance = number(giver.get("useableFever"));
            if (balance < 1) return fail("今天的Fever已经全部送完啦！");
            st.fevers.add(pair);
            giver.put("useableFever", balance - 1);
            giver.put("totalPresent", number(giver.get("totalPresent")) + 1);
            Map<String, Object> issuer = st.users.get(String.valueOf(p.get("issuerId")));
            if (issuer != null) issuer.put("totalReceived", number(issuer.get("totalReceived")) + 1);
            return ok(map("deductFever", 1, "useableFever", balance - 1));
        });
        s.route("/app/followuser/addfollow", r -> {
            if (r.viewer == null) return envelope(-2, "请重新登录", null);
            String other = r.get("followUserId");
            if (!st.users.containsKey(other)) return fail("该用户不存在");
            if (r.viewer.equals(other)) return fail("不能关注自己");
            st.follows.add(r.viewer + "/" + other);
            int status = st.follows.contains(other + "/" + r.viewer) ? 2 : 1;
            return ok(map("followStatus", status, "recommendFollowList", recommended(st, r.viewer)));
        });
        s.route("/app/followuser/cancelfollow", r -> {
            if (r.viewer == null) return envelope(-2, "请重新登录", null);
            if (!st.users.containsKey(r.get("followUserId"))) return fail("该用户不存在");
            st.follows.remove(r.viewer + "/" + r.get("followUserId"));
            return ok(map("followStatus", 0));
        });
    }

    private static Map<String, Object> favourite(State st, ApiServer.Request r, boolean add) {
        if (r.viewer == null) return envelope(-2, "请重新登录", null);
        if (!st.posts.containsKey(r.get("favoriteMcId"))) return fail("该动态不存在");
        String pair = r.viewer + "/" + r.get("favoriteMcId");
        if (add) st.favourites.add(pair);
        else st.favourites.remove(pair);
        return ok(null);
    }

    /** Posts by id, the newest (highest id) first. */
    private static List<Map<String, Object>> newestFirst(State st) {
        List<Map<String, Object>> all = new ArrayList<>(st.posts.values());
        all.sort(Comparator.comparingLong((Map<String, Object> p) -> Long.parseLong(String.valueOf(p.get("id")))).reversed());
        return all;
    }

    /** A post as the viewer sees it, with the preview of its first two comments (name, comment). */
    private static Map<String, Object> post(State st, Map<String, Object> p, String viewer) {
        Map<String, Object> v = st.postView(p, viewer);
        List<Object> preview = new ArrayList<>();
        for (Map<String, Object> c : st.comments.values()) {
            if (preview.size() < 2 && String.valueOf(p.get("id")).equals(String.valueOf(c.get("relatedMcId")))
                    && "0".equals(String.valueOf(c.get("parentId")))) {
                Map<String, Object> author = st.users.get(String.valueOf(c.get("userId")));
                preview.add(map("name", author == null ? "" : author.get("name"), "comment", c.get("comment")));
            }
        }
        v.put("commentList", preview);
        return v;
    }

    /** Users the viewer doesn't follow (a guest: everyone), with a reason to follow them. */
    private static List<Object> recommended(State st, String viewer) {
        List<Object> users = new ArrayList<>();
        for (Map<String, Object> u : st.users.values()) {
            String id = String.valueOf(u.get("id"));
            if (id.equals(viewer) || st.follows.contains(viewer + "/" + id) || users.size() >= 10) continue;
            Map<String, Object> view = st.userView(u, viewer);
            view.put("recommendReason", view.get("numMediacontent") + "条动态");
            users.add(view);
        }
        return users;
    }

    private static int number(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : o == null ? 0 : Integer.parseInt(String.valueOf(o));
    }
}
