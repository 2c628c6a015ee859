package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The API server stand-in's endpoints for messages and "my" pages: the message lists computed
 * from the state (@mentions in posts and comments, new fans, comments received and sent, fever
 * given to the viewer's posts, system notices), their unread counts (lists read mark their rows
 * read), my posts/album/favourites/fevered posts, the block list, the push id, the version check
 * and the area lists of the profile editor. Paths the code names no endpoint for, in the style of
 * the others: /app/message/systemmsglist, /app/message/fevermsglist, /app/message/unreadmsgnum.
 */
public final class MessageRoutes {

    /** This area's own state, reached by tests through of(server); change it with the state locked. */
    public static final class Area {
        /** system notices, newest last: id, type (1 text, 2 voice, 3 picture), title, summary, body, record, pic, gotoType, gotoId, createDate; userId (optional: one user's) */
        public final List<Map<String, Object>> notices = new ArrayList<>();
        /** blocks: id, userId (who blocks), blockUserId, relatedMcId, createDate */
        public List<Map<String, Object>> blocks;
        /** the latest app version: versionCode, versionName, intro, url, isMustUpdate */
        public final Map<String, Object> version = new LinkedHashMap<>();
        /** areas: id, code, name, pid ("0" for a province) */
        public final List<Map<String, Object>> areas = new ArrayList<>();
        /** "viewer/list" -> keys of the rows that list has shown the viewer */
        public final Map<String, Set<String>> read = new HashMap<>();
        /** when a relation (follow, fever) was first seen, for its message's date and order */
        final Map<String, String> seen = new LinkedHashMap<>();

        public Map<String, Object> addNotice(int type, String title, String summary, String body) {
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("id", notices.size() + 1);
            n.put("type", type);
            n.put("title", title);
            n.put("summary", summary);
            n.put("body", body);
            n.put("createDate", State.now());
            notices.add(n);
            return n;
        }

        void area(String id, String name, String pid) {
            areas.add(ApiServer.map("id", id, "code", id + "00", "name", name, "pid", pid));
        }
    }

    private static final Map<ApiServer, Area> AREAS = Collections.synchronizedMap(new WeakHashMap<>());

    public static Area of(ApiServer s) {
        return AREAS.get(s);
    }

    static void register(ApiServer s) {
        Area a = new Area();
        a.blocks = s.state.blocks;
        AREAS.put(s, a);
        State st = s.state;
        a.version.put("versionCode", 145);
        a.version.put("versionName", "1.4.5");
        a.version.put("intro", "");
        a.version.put("url", "");
        a.version.put("isMustUpdate", 0);
        a.area("44", "广东省", "0");
        a.area("4401", "广州市", "44");
        a.area("440106", "天河区", "4401");
        a.area("440104", "越秀区", "4401");
        a.area("4403", "深圳市", "44");
        a.area("440305", "南山区", "4403");
        a.area("33", "浙江省", "0");
        a.area("3301", "杭州市", "33");
        a.area("330106", "西湖区", "3301");

        Map<String, Function<String, List<Map<String, Object>>>> lists = new LinkedHashMap<>();
        lists.put("atme", v -> atMe(st, v));
        lists.put("fans", v -> fans(st, a, v));
        lists.put("recv", v -> comments(st, v, false));
        lists.put("sent", v -> comments(st, v, true));
        lists.put("system", v -> system(a, v));
        lists.put("fever", v -> fever(st, a, v));
        String[][] paths = {{"/app/message/atmemsglist", "atme"}, {"/app/message/newfansmsglist", "fans"},
                {"/app/message/recvmsglist", "recv"}, {"/app/message/sentmsglist", "sent"},
                {"/app/message/systemmsglist", "system"}, {"/app/message/fevermsglist", "fever"}};
        for (String[] p : paths) {
            s.route(p[0], r -> {
                List<Map<String, Object>> all = r.viewer == null ? new ArrayList<>() : lists.get(p[1]).apply(r.viewer);
                Map<String, Object> page = State.page(all, r.get("page"), r.get("limit"), false);
                Set<String> read = a.read.computeIfAbsent(r.viewer + "/" + p[1], k -> new HashSet<>());
                for (Object m : (List<?>) page.get("list")) read.add(String.valueOf(((Map<?, ?>) m).remove("key")));
                return ApiServer.ok(ApiServer.map("page", page));
            });
        }
        s.route("/app/message/unreadmsgnum", r -> {
            String[][] names = {{"atme", "atMeUnread"}, {"fans", "newFansUnread"}, {"recv", "recvUnread"},
                    {"system", "systemUnread"}, {"fever", "feverUnread"}};
            Map<String, Object> counts = ApiServer.map("sentUnread", 0);
            for (String[] n : names) {
                int unread = 0;
                if (r.viewer != null) {
                    Set<String> read = a.read.getOrDefault(r.viewer + "/" + n[0], Collections.emptySet());
                    for (Map<String, Object> m : lists.get(n[0]).apply(r.viewer)) if (!read.contains(String.valueOf(m.get("key")))) unread++;
                }
                counts.put(n[1], unread);
            }
            return ApiServer.ok(counts);
        });

        // my posts (type 1 all, 2 the others: reposts), my album (picture posts), favourites, fevered posts
        s.route("/app/publishmc/getmypublishpage", r -> ApiServer.ok(ApiServer.map("page", State.page(posts(st, r.viewer, p ->
                String.valueOf(r.get("hisUserId")).equals(String.valueOf(p.get("issuerId")))
                        && (!"2".equals(r.get("type")) || !"1".equals(String.valueOf(p.get("issueType"))))), r.get("page"), r.get("limit"), false))));
        s.route("/app/publishmc/getmyalbumpage", r -> ApiServer.ok(ApiServer.map("page", State.page(posts(st, r.viewer, p ->
                String.valueOf(r.get("hisUserId")).equals(String.valueOf(p.get("issuerId")))
                        && ("2".equals(String.valueOf(p.get("type"))) || "4".equals(String.valueOf(p.get("type"))))), r.get("page"), r.get("limit"), false))));
        s.route("/app/favoritemc/getmyfavoritepage", r -> ApiServer.ok(ApiServer.map("page", State.page(posts(st, r.viewer, p ->
                st.favourites.contains(r.viewer + "/" + p.get("id"))), r.get("page"), r.get("limit"), false))));
        s.route("/app/fevermc/getmyfevermcpage", r -> ApiServer.ok(ApiServer.map("page", State.page(posts(st, r.viewer, p ->
                st.fevers.contains(r.get("hisUserId") + "/" + p.get("id"))), r.get("page"), r.get("limit"), false))));

        // the block list (addblock is CommentRoutes')
        s.route("/app/blockuser/getlistforpage", r -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (int i = a.blocks.size() - 1; i >= 0; i--) {
                Map<String, Object> b = a.blocks.get(i);
                if (!String.valueOf(b.get("userId")).equals(r.viewer)) continue;
                Map<String, Object> v = new LinkedHashMap<>(b);
                Map<String, Object> u = st.users.get(String.valueOf(b.get("blockUserId")));
                if (u != null) {
                    v.put("name", u.get("name"));
                    v.put("avatar", u.get("avatar"));
                }
                mine.add(v);
            }
            return ApiServer.ok(ApiServer.map("page", State.page(mine, r.get("page"), r.get("limit"), false)));
        });
        s.route("/app/blockuser/freeblock", r -> {
            for (Map<String, Object> b : a.blocks) {
                if (String.valueOf(b.get("id")).equals(r.get("id")) && String.valueOf(b.get("userId")).equals(r.viewer)) {
                    a.blocks.remove(b);
                    return ApiServer.ok(null);
                }
            }
            return ApiServer.fail("没有这个屏蔽");
        });

        s.route("/app/user/uploadAndroidPushId", r -> {
            if (r.viewer == null) return ApiServer.fail("请先登录");
            st.users.get(r.viewer).put("androidPushId", r.get("androidPushId"));
            return ApiServer.ok(null);
        });

        // the version check (request 1200): the version as JSON text, as AppVersionNumContent reads it
        s.route("/app/version/getappversion", r -> ApiServer.ok(ApiServer.map(
                "appVersionNum", new com.google.gson.Gson().toJson(a.version), "versionCode", a.version.get("versionCode"))));

        s.route("/sys/area/provincelist", r -> ApiServer.ok(ApiServer.map("provincelist", areas(a, "0"))));
        s.route("/sys/area/citycountylist", r -> ApiServer.ok(ApiServer.map("citycountylist", areas(a, r.get("pid")))));
    }

    private static List<Map<String, Object>> areas(Area a, String pid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : a.areas) if (m.get("pid").equals(pid)) out.add(m);
        return out;
    }

    /** Posts (newest first) as the viewer sees them. */
    private static List<Map<String, Object>> posts(State st, String viewer, java.util.function.Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : st.posts.values()) {
            if (!which.test(p)) continue;
            Map<String, Object> v = st.postView(p, viewer);
            Map<String, Object> original = st.posts.get(String.valueOf(p.get("originalMcId")));
            if (original != null) v.put("originalMc", st.postView(original, viewer));
            out.add(0, v);
        }
        return out;
    }

    private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*\"?(\\w+)");

    /** The users an entity mentions: its relatedAtUsers (JSON list of {id,name}) or atUserIds (csv). */
    private static Set<String> mentioned(Map<String, Object> e) {
        Set<String> ids = new LinkedHashSet<>();
        Object related = e.get("relatedAtUsers");
        if (related != null) {
            Matcher m = ID.matcher(String.valueOf(related));
            while (m.find()) ids.add(m.group(1));
        }
        Object csv = e.get("atUserIds");
        if (csv != null) for (String id : String.valueOf(csv).split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        return ids;
    }

    private static Map<String, Object> user(State st, Object id) {
        Map<String, Object> u = st.users.get(String.valueOf(id));
        return u == null ? new HashMap<>() : u;
    }

    private static Map<String, Object> message(String key, int type, Object date) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("key", key);
        m.put("id", Math.abs(key.hashCode()));
        m.put("type", type);
        m.put("createDate", date);
        return m;
    }

    /** Posts and comments that mention the viewer, newest first. */
    private static List<Map<String, Object>> atMe(State st, String viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> sources = new ArrayList<>(st.posts.values());
        sources.addAll(st.comments.values());
        sources.sort((x, y) -> Integer.compare(Integer.parseInt(String.valueOf(y.get("id"))), Integer.parseInt(String.valueOf(x.get("id")))));
        for (Map<String, Object> e : sources) {
            boolean isComment = e.containsKey("relatedMcId");
            Object author = isComment ? e.get("userId") : e.get("issuerId");
            if (viewer.equals(String.valueOf(author)) || !mentioned(e).contains(viewer)) continue;
            Map<String, Object> post = isComment ? st.posts.get(String.valueOf(e.get("relatedMcId"))) : e;
            Map<String, Object> u = user(st, author);
            Map<String, Object> m = message((isComment ? "c" : "p") + e.get("id"), 3, e.get("createDate"));
            m.put("atmeUserId", String.valueOf(author));
            m.put("atmeUserName", u.get("name"));
            m.put("atmeUserAvatar", u.get("avatar"));
            m.put("feverUserIsMaster", u.getOrDefault("isMaster", 0));
            m.put("atmeContent", isComment ? e.get("comment") : e.get("content"));
            m.put("relatedAtUsers", e.get("relatedAtUsers"));
            if (post != null) {
                m.put("relatedMcId", post.get("id"));
                m.put("relatedMc", st.postView(post, viewer));
            }
            out.add(m);
        }
        return out;
    }

    /** Users following the viewer, newest first, each with the viewer's follow status towards them. */
    private static List<Map<String, Object>> fans(State st, Area a, String viewer) {
        List<String> pairs = new ArrayList<>();
        for (String pair : st.follows) if (pair.endsWith("/" + viewer)) pairs.add(pair);
        List<Map<String, Object>> out = new ArrayList<>();
        for (String pair : seenOrder(a, "follow:", pairs)) {
            String fan = pair.substring(0, pair.indexOf('/'));
            Map<String, Object> u = st.users.get(fan);
            if (u == null) continue;
            Map<String, Object> m = message("f" + fan, 5, a.seen.get("follow:" + pair));
            m.put("userId", fan);
            m.put("feverUserIsMaster", u.getOrDefault("isMaster", 0));
            m.put("fans", st.userView(u, viewer));
            out.add(m);
        }
        return out;
    }

    /** Comments the viewer received (on their posts, or answering their comments) or sent, newest first. */
    private static List<Map<String, Object>> comments(State st, String viewer, boolean sent) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : st.comments.values()) {
            String author = String.valueOf(c.get("userId"));
            Map<String, Object> post = st.posts.get(String.valueOf(c.get("relatedMcId")));
            Map<String, Object> parent = st.comments.get(String.valueOf(c.get("parentId")));
            boolean mine = viewer.equals(author);
            boolean toMe = !mine && ((post != null && viewer.equals(String.valueOf(post.get("issuerId"))))
                    || (parent != null && viewer.equals(String.valueOf(parent.get("userId")))));
            if (sent ? !mine : !toMe) continue;
            Map<String, Object> u = user(st, author);
            Map<String, Object> m = message("c" + c.get("id"), parent == null ? 1 : 4, c.get("createDate"));
            m.put("commentUserId", author);
            m.put("commentUserName", u.get("name"));
            m.put("commentUserAvatar", u.get("avatar"));
            m.put("feverUserIsMaster", u.getOrDefault("isMaster", 0));
            m.put("comment", c.get("comment"));
            m.put("relatedMcId", c.get("relatedMcId"));
            // a reply to this message goes into the comment's thread: its parent, or itself
            m.put("relatedCommentId", String.valueOf(parent == null ? c.get("id") : parent.get("id")));
            if (post != null) {
                m.put("relatedMc", st.postView(post, viewer));
                m.put("relatedMcCover", post.get("cover"));
            }
            out.add(0, m);
        }
        return out;
    }

    /** System notices for everyone or for the viewer, newest first. */
    private static List<Map<String, Object>> system(Area a, String viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : a.notices) {
            if (n.get("userId") != null && !viewer.equals(String.valueOf(n.get("userId")))) continue;
            Map<String, Object> m = new LinkedHashMap<>(n);
            m.put("key", "n" + n.get("id"));
            out.add(0, m);
        }
        return out;
    }

    /** Fever given to the viewer's posts by others, newest first. */
    private static List<Map<String, Object>> fever(State st, Area a, String viewer) {
        List<String> pairs = new ArrayList<>();
        for (String pair : st.fevers) {
            String giver = pair.substring(0, pair.indexOf('/'));
            Map<String, Object> post = st.posts.get(pair.substring(pair.indexOf('/') + 1));
            if (post != null && !giver.equals(viewer) && viewer.equals(String.valueOf(post.get("issuerId")))) pairs.add(pair);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (String pair : seenOrder(a, "fever:", pairs)) {
            String giver = pair.substring(0, pair.indexOf('/'));
            Map<String, Object> post = st.posts.get(pair.substring(pair.indexOf('/') + 1));
            Map<String, Object> u = user(st, giver);
            Map<String, Object> m = message("v" + pair, 2, a.seen.get("fever:" + pair));
            m.put("feverUserId", giver);
            m.put("feverUserName", u.get("name"));
            m.put("feverUserAvatar", u.get("avatar"));
            m.put("feverUserIsMaster", u.getOrDefault("isMaster", 0));
            m.put("feverNumber", 1);
            m.put("relatedMcId", post.get("id"));
            m.put("relatedMcCover", post.get("cover"));
            out.add(m);
        }
        return out;
    }

    /** Relation pairs newest first, by when the stand-in first saw each. */
    private static List<String> seenOrder(Area a, String kind, List<String> pairs) {
        Collections.sort(pairs);
        for (String pair : pairs) a.seen.putIfAbsent(kind + pair, State.now());
        List<String> out = new ArrayList<>();
        for (String key : a.seen.keySet()) if (key.startsWith(kind) && pairs.contains(key.substring(kind.length()))) out.add(0, key.substring(kind.length()));
        return out;
    }
}
