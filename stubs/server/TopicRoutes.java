package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The API server stand-in's endpoints for topics, the Square, search and the social graph (see
 * ApiServer): topic pages and their posts, topic follows, the search page with its hot keywords
 * (the keywords searched here, most searched first), recommended and certified users (isMaster 1),
 * user profiles and the follow, fan and mutual-follow lists.
 */
final class TopicRoutes {
    static void register(ApiServer s) {
        State st = s.state;
        // keyword -> number of searches made with it
        Map<String, Integer> searches = new LinkedHashMap<>();

        s.route("/app/topic/detail", r -> {
            Map<String, Object> t = st.topics.get(r.get("topicId"));
            if (t == null) return ApiServer.fail("话题不存在");
            // the last three people who posted in the topic, the newest last
            LinkedHashSet<String> people = new LinkedHashSet<>();
            for (Map<String, Object> p : st.posts.values()) {
                if (!st.inTopic(p, String.valueOf(t.get("id")))) continue;
                String issuer = String.valueOf(p.get("issuerId"));
                people.remove(issuer);
                people.add(issuer);
            }
            List<Map<String, Object>> last = new ArrayList<>();
            List<String> ids = new ArrayList<>(people);
            for (String id : ids.subList(Math.max(0, ids.size() - 3), ids.size())) {
                if (st.users.containsKey(id)) last.add(st.userView(st.users.get(id), r.viewer));
            }
            return ApiServer.ok(ApiServer.map("topic", st.topicView(t, r.viewer), "lastUserList", last));
        });

        // a topic's posts: type 1 hot, otherwise the newest first
        s.route("/app/topic/getTopicMcPage", r -> topicPosts(st, r, "1".equals(r.get("type"))));
        s.route("/app/topic/gethotmcpage", r -> topicPosts(st, r, true));
        s.route("/app/topic/getlastmcpage", r -> topicPosts(st, r, false));

        s.route("/app/topic/gethotpage", r -> {
            List<Map<String, Object>> list = topics(st, r.viewer, t -> true, false);
            list.sort(Comparator.comparing((Map<String, Object> v) -> number(v.get("isHot")))
                    .thenComparing(v -> number(v.get("numMediacontent"))).reversed());
            return ApiServer.ok(ApiServer.map("page", State.page(list, r.get("page"), r.get("limit"), false)));
        });

        s.route("/app/topic/getexpertpage", r -> {
            String topicId = r.get("topicId");
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Map<String, Object> p : st.posts.values()) {
                if (st.inTopic(p, topicId)) counts.merge(String.valueOf(p.get("issuerId")), 1, Integer::sum);
            }
            List<String> ids = new ArrayList<>(counts.keySet());
            ids.sort(Comparator.comparing(counts::get).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : ids) if (st.users.containsKey(id)) list.add(st.userView(st.users.get(id), r.viewer));
            return ApiServer.ok(ApiServer.map("page", State.page(list, r.get("page"), r.get("limit"), false)));
        });

        // the topics a user created (hisUserId, or the viewer)
        s.route("/app/topic/getMyTopicMcPage", r -> {
            String his = his(r);
            if (his == null) return relogin();
            List<Map<String, Object>> list = topics(st, r.viewer, t -> his.equals(String.valueOf(t.get("issuerId"))), true);
            return ApiServer.ok(ApiServer.map("page", State.page(list, r.get("page"), r.get("limit"), false)));
        });
        s.route("/app/topic/getmycreatepagewithmc", r -> {
            if (r.viewer == null) return relogin();
            List<Map<String, Object>> list = topics(st, r.viewer, t -> r.viewer.equals(String.valueOf(t.get("issuerId"))), true);
            return ApiServer.ok(ApiServer.map("page", State.page(list, r.get("page"), r.get("limit"), false)));
        });

        // the topics a user follows (hisUserId, or the viewer), with their latest posts
        s.route("/app/topic/getmyfollowpage", r -> followedTopics(st, r, his(r)));
        s.route("/app/topic/getmyfollowpagewithlastmc", r -> followedTopics(st, r, r.viewer));
        s.route("/app/topic/getmyfollowpagewithmc", r -> followedTopics(st, r, r.viewer));

        s.route("/app/followtopic/addfollow", r -> followTopic(st, r, true));
        s.route("/app/followtopic/cancelfollow", r -> followTopic(st, r, false));

        s.route("/app/home/searchPage", r -> {
            List<String> words = new ArrayList<>(searches.keySet());
            words.sort(Comparator.comparing(searches::get).reversed());
            List<Map<String, Object>> hot = new ArrayList<>();
            for (String w : words.subList(0, Math.min(10, words.size()))) hot.add(ApiServer.map("keyword", w));
            List<Map<String, Object>> masters = masters(st, r.viewer);
            List<Map<String, Object>> recommend = recommended(st, r.viewer);
            return ApiServer.ok(ApiServer.map("hotKeywordList", hot,
                    "recommendMasterList", masters.subList(0, Math.min(10, masters.size())),
                    "recommendFollowList", recommend.subList(0, Math.min(10, recommend.size()))));
        });
        s.route("/app/home/getexpertlistwithtopics", r ->
                ApiServer.ok(ApiServer.map("page", State.page(masters(st, r.viewer), r.get("page"), r.get("limit"), false))));
        s.route("/app/home/getRecommendFollowList", r ->
                ApiServer.ok(ApiServer.map("page", State.page(recommended(st, r.viewer), r.get("page"), r.get("limit"), false))));

        s.route("/app/home/searchmclist", r -> {
            String k = keyword(r, searches);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : newestFirst(st)) {
                if (!k.isEmpty() && String.valueOf(p.get("content")).contains(k)) list.add(st.postView(p, r.viewer));
            }
            return ApiServer.ok(ApiServer.map("page", State.page(list, r.get("page"), r.get("limit"), false)));
        });
        s.route("/app/home/searchtopiclist", r -> {
            String k = keyword(r, searches);
            List<Map<String, Object>> list = topics(st, r.viewer, t -> !k.isEmpty() && String.valueOf(t.get("content")).contains(k), false);
            return ApiServer.ok(ApiServer.map("page", State.page(list, r.get("page"), r.get("limit"), false)));
        });
        s.route("/app/user/searchbynameandintro", r -> {
            String k = keyword(r, searches);
            return ApiServer.ok(ApiServer.map("page", State.page(users(st, r.viewer, u -> !k.isEmpty()
                    && (String.valueOf(u.get("name")).contains(k) || String.valueOf(u.get("intro")).contains(k))),
                    r.get("page"), r.get("limit"), false)));
        });

        s.route("/app/user/getuserinfo", r -> {
            String his = his(r);
            Map<String, Object> u = his == null ? null : st.users.get(his);
            if (u == null) return ApiServer.fail("用户不存在");
            Map<String, Object> v = st.userView(u, r.viewer);
            v.putIfAbsent("isOpenMyfever", 0);
            v.put("balance", u.getOrDefault("useableFever", 0));
            return ApiServer.ok(ApiServer.map("userinfo", v));
        });

        // whom a user follows, who follows them, and whom both they and the viewer follow
        s.route("/app/followuser/getmyfollowpage", r -> {
            String his = his(r);
            return ApiServer.ok(ApiServer.map("page", State.page(users(st, r.viewer,
                    u -> st.follows.contains(his + "/" + u.get("id"))), r.get("page"), r.get("limit"), false)));
        });
        s.route("/app/followuser/getmyfanspage", r -> {
            String his = his(r);
            return ApiServer.ok(ApiServer.map("page", State.page(users(st, r.viewer,
                    u -> st.follows.contains(u.get("id") + "/" + his)), r.get("page"), r.get("limit"), false)));
        });
        s.route("/app/followuser/gettogetherfollowpage", r -> {
            String his = his(r);
            return ApiServer.ok(ApiServer.map("page", State.page(users(st, r.viewer,
                    u -> st.follows.contains(his + "/" + u.get("id")) && st.follows.contains(r.viewer + "/" + u.get("id"))),
                    r.get("page"), r.get("limit"), false)));
        });
    }

    private static Map<String, Object> relogin() {
        return ApiServer.envelope(-2, "请重新登录", null);
    }

    /** hisUserId, or the signed-in user when it is absent. */
    private static String his(ApiServer.Request r) {
        String his = r.get("hisUserId");
        return his == null || his.isEmpty() ? r.viewer : his;
    }

    private static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    private static String keyword(ApiServer.Request r, Map<String, Integer> searches) {
        String k = r.get("keyword") == null ? "" : r.get("keyword").trim();
        if (!k.isEmpty() && "1".equals(r.get("page") == null ? "1" : r.get("page"))) searches.merge(k, 1, Integer::sum);
        return k;
    }

    private static List<Map<String, Object>> newestFirst(State st) {
        List<Map<String, Object>> posts = new ArrayList<>(st.posts.values());
        Collections.reverse(posts);
        return posts;
    }

    private static Map<String, Object> topicPosts(State st, ApiServer.Request r, boolean hot) {
        String topicId = r.get("topicId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : newestFirst(st)) if (st.inTopic(p, topicId)) list.add(st.postView(p, r.viewer));
        if (hot) {
            list.sort(Comparator.comparing((Map<String, Object> v) ->
                    number(v.get("numLike")) + 2 * number(v.get("numFever")) + number(v.get("numComment"))).reversed());
        }
        return ApiServer.ok(ApiServer.map("page", State.page(list, r.get("page"), r.get("limit"), false)));
    }

    /** Topics as the viewer sees them, newest first; withPosts adds each one's latest three posts. */
    private static List<Map<String, Object>> topics(State st, String viewer, Predicate<Map<String, Object>> keep, boolean withPosts) {
        List<Map<String, Object>> all = new ArrayList<>(st.topics.values());
        Collections.reverse(all);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : all) {
            if (!keep.test(t)) continue;
            Map<String, Object> v = st.topicView(t, viewer);
            if (withPosts) {
                List<Map<String, Object>> mcList = new ArrayList<>();
                for (Map<String, Object> p : newestFirst(st)) {
                    if (mcList.size() < 3 && st.inTopic(p, String.valueOf(t.get("id")))) mcList.add(st.postView(p, viewer));
                }
                v.put("mcList", mcList);
            }
            list.add(v);
        }
        return list;
    }

    private static Map<String, Object> followedTopics(State st, ApiServer.Request r, String userId) {
        if (userId == null) return relogin();
        List<Map<String, Object>> list = topics(st, r.viewer, t -> st.topicFollows.contains(userId + "/" + t.get("id")), true);
        return ApiServer.ok(ApiServer.map("page", State.page(list, r.get("page"), r.get("limit"), false)));
    }

    private static Map<String, Object> followTopic(State st, ApiServer.Request r, boolean follow) {
        if (r.viewer == null) return relogin();
        String topicId = r.get("followTopicId");
        if (!st.topics.containsKey(topicId)) return ApiServer.fail("话题不存在");
        if (follow) st.topicFollows.add(r.viewer + "/" + topicId);
        else st.topicFollows.remove(r.viewer + "/" + topicId);
        return ApiServer.ok(ApiServer.map("followStatus", follow ? 1 : 0));
    }

    /** Users as the viewer sees them, in the order they joined. */
    private static List<Map<String, Object>> users(State st, String viewer, Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : st.users.values()) if (keep.test(u)) list.add(st.userView(u, viewer));
        return list;
    }

    /** Certified users (isMaster 1) other than the viewer, with the topics they post in. */
    private static List<Map<String, Object>> masters(State st, String viewer) {
        List<Map<String, Object>> list = users(st, viewer, u -> number(u.get("isMaster")) == 1 && !String.valueOf(u.get("id")).equals(viewer));
        for (Map<String, Object> v : list) {
            v.putIfAbsent("recommendReason", "认证达人");
            List<Map<String, Object>> often = new ArrayList<>();
            for (Map<String, Object> t : st.topics.values()) {
                if (often.size() >= 3) break;
                for (Map<String, Object> p : st.posts.values()) {
                    if (v.get("id").equals(p.get("issuerId")) && st.inTopic(p, String.valueOf(t.get("id")))) {
                        often.add(st.topicView(t, viewer));
                        break;
                    }
                }
            }
            v.put("oftenTopicList", often);
        }
        return list;
    }

    /** Users the viewer does not follow yet, the most followed first. */
    private static List<Map<String, Object>> recommended(State st, String viewer) {
        List<Map<String, Object>> list = users(st, viewer, u -> !String.valueOf(u.get("id")).equals(viewer)
                && !st.follows.contains(viewer + "/" + u.get("id")));
        list.sort(Comparator.comparing((Map<String, Object> v) -> number(v.get("numFans"))).reversed());
        for (Map<String, Object> v : list) v.putIfAbsent("recommendReason", v.get("numFans") + "人关注");
        return list;
    }
}
