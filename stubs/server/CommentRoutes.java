package server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The API server stand-in's endpoints for comments, reposts, the post menu (block, delete), reports
 * and the share poster. Reports and the block list live here (see Store).
 */
public final class CommentRoutes {
    /** Replies shown under a comment before "展开N条回复" loads the rest. */
    static final int PREVIEW_REPLIES = 2;

    /** This area's own state for one server: reports as sent, and the block list. */
    public static final class Store {
        /** report types offered by getreporttype: {id, name} */
        public final List<Map<String, Object>> reportTypes = new ArrayList<>();
        /** reports as stored: kind (mc, topic, comment), reporterId, typeIds, content, pics (list of addresses), and the ids of what is reported */
        public final List<Map<String, Object>> reports = new ArrayList<>();
        /** blocks: the stand-in's one block list (State.blocks), also read by MessageRoutes' list screen */
        public List<Map<String, Object>> blocks;
    }

    private static final Map<ApiServer, Store> STORES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The reports and the block list the stand-in holds (for tests). */
    public static Store of(ApiServer s) {
        return STORES.get(s);
    }

    static void register(ApiServer s) {
        State st = s.state;
        Store store = new Store();
        store.blocks = st.blocks;
        STORES.put(s, store);
        String[] types = {"色情低俗", "政治敏感", "违法犯罪", "垃圾广告", "人身攻击", "抄袭", "其他"};
        for (int i = 0; i < types.length; i++) store.reportTypes.add(ApiServer.map("id", String.valueOf(i + 1), "name", types[i]));

        s.route("/app/mccomment/commentlist", r -> {
            String mcId = r.get("mcId");
            if (mcId == null || !st.posts.containsKey(mcId)) return ApiServer.fail("动态不存在");
            List<Map<String, Object>> top = new ArrayList<>();
            int count = 0;
            for (Map<String, Object> c : st.comments.values()) {
                if (!mcId.equals(String.valueOf(c.get("relatedMcId")))) continue;
                count++;
                if ("0".equals(String.valueOf(c.get("parentId")))) top.add(c);
            }
            // type 1 hot: most liked first; type 2 latest: newest first
            Comparator<Map<String, Object>> newest = Comparator.comparing(c -> -Long.parseLong(String.valueOf(c.get("id"))));
            if ("1".equals(r.get("type"))) {
                top.sort(Comparator.<Map<String, Object>>comparingInt(c -> -st.count(st.commentLikes, String.valueOf(c.get("id")))).thenComparing(newest));
            } else {
                top.sort(newest);
            }
            Map<String, Object> page = State.page(top, r.get("page"), r.get("limit"), false);
            List<Object> views = new ArrayList<>();
            for (Object c : (List<?>) page.get("list")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> v = commentView(st, (Map<String, Object>) c, r.viewer);
                List<Map<String, Object>> replies = replies(st, String.valueOf(v.get("id")));
                Map<String, Object> sub = State.page(replies, "1", String.valueOf(PREVIEW_REPLIES), false);
                List<Object> subViews = new ArrayList<>();
                for (Object reply : (List<?>) sub.get("list")) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> rv = commentView(st, (Map<String, Object>) reply, r.viewer);
                    subViews.add(rv);
                }
                sub.put("list", subViews);
                sub.put("pageSize", PREVIEW_REPLIES);
                v.put("subComment", sub);
                v.put("numComment", replies.size());
                views.add(v);
            }
            page.put("list", views);
            page.put("pageSize", r.get("limit") == null ? 10 : Integer.parseInt(r.get("limit")));
            return ApiServer.ok(ApiServer.map("commentCount", count, "page", page));
        });

        s.route("/app/mccomment/subcommentlist", r -> {
            String parentId = r.get("parentId");
            if (parentId == null || !st.comments.containsKey(parentId)) return ApiServer.fail("评论不存在");
            Map<String, Object> page = State.page(replies(st, parentId), r.get("page"), r.get("limit"), false);
            List<Object> views = new ArrayList<>();
            for (Object c : (List<?>) page.get("list")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> v = commentView(st, (Map<String, Object>) c, r.viewer);
                views.add(v);
            }
            page.put("list", views);
            return ApiServer.ok(ApiServer.map("page", page));
        });

        s.route("/app/mccomment/commentmc", r -> {
            if (r.viewer == null) return ApiServer.envelope(-2, "请重新登录", null);
            String mcId = r.get("relatedMcId");
            String text = r.get("comment");
            if (mcId == null || !st.posts.containsKey(mcId)) return ApiServer.fail("动态不存在");
            if (text == null || text.trim().isEmpty()) return ApiServer.fail("评论内容不能为空");
            String parent = r.get("parentCommentId");
            if (parent != null && !parent.isEmpty() && !st.comments.containsKey(parent)) return ApiServer.fail("评论不存在");
            Map<String, Object> c = st.addComment(r.viewer, mcId, parent, text);
            c.put("relatedAtUsers", atUsers(st, r.get("atUserIds")));
            return ApiServer.ok(ApiServer.map("comment", commentView(st, c, r.viewer)));
        });

        s.route("/app/mccomment/likeornotmccomment", r -> {
            if (r.viewer == null) return ApiServer.envelope(-2, "请重新登录", null);
            String id = r.get("mccommentId");
            if (id == null || !st.comments.containsKey(id)) return ApiServer.fail("评论不存在");
            if ("1".equals(r.get("status"))) st.commentLikes.add(r.viewer + "/" + id);
            else st.commentLikes.remove(r.viewer + "/" + id);
            return ApiServer.ok(ApiServer.map("numLike", st.count(st.commentLikes, id)));
        });

        s.route("/app/mccomment/deleteComment", r -> {
            if (r.viewer == null) return ApiServer.envelope(-2, "请重新登录", null);
            String id = r.get("commentId");
            Map<String, Object> c = id == null ? null : st.comments.get(id);
            if (c == null) return ApiServer.fail("评论不存在");
            if (!r.viewer.equals(String.valueOf(c.get("userId")))) return ApiServer.fail("只能删除自己的评论");
            List<Map<String, Object>> gone = replies(st, id);
            gone.add(c);
            for (Map<String, Object> g : gone) {
                String gid = String.valueOf(g.get("id"));
                st.comments.remove(gid);
                st.commentLikes.removeIf(pair -> pair.endsWith("/" + gid));
            }
            return ApiServer.ok(null);
        });

        s.route("/app/mccomment/reportComment", r -> {
            if (r.viewer == null) return ApiServer.envelope(-2, "请重新登录", null);
            Map<String, Object> c = st.comments.get(String.valueOf(r.get("reportCommentId")));
            if (c == null) return ApiServer.fail("评论不存在");
            return report(store, r, "comment", "reportCommentId", "reportMcId", "reportIssuerId");
        });

        s.route("/app/mc/getreporttype", r -> ApiServer.ok(ApiServer.map("list", store.reportTypes)));

        s.route("/app/mc/reportmc", r -> {
            if (r.viewer == null) return ApiServer.envelope(-2, "请重新登录", null);
            if (!st.posts.containsKey(String.valueOf(r.get("reportMcId")))) return ApiServer.fail("动态不存在");
            return report(store, r, "mc", "reportMcId", "reportIssuerId");
        });

        s.route("/app/topic/reportTopic", r -> {
            if (r.viewer == null) return ApiServer.envelope(-2, "请重新登录", null);
            if (!st.topics.containsKey(String.valueOf(r.get("reportTopicId")))) return ApiServer.fail("话题不存在");
            return report(store, r, "topic", "reportTopicId", "reportIssuerId");
        });

        s.route("/app/mc/forwardmc", r -> {
            if (r.viewer == null) return ApiServer.envelope(-2, "请重新登录", null);
            Map<String, Object> original = st.posts.get(String.valueOf(r.get("originalMcId")));
            if (original == null) return ApiServer.fail("动态不存在");
            // a repost of a repost forwards the first post
            if (Integer.valueOf(2).equals(original.get("issueType")) && st.posts.containsKey(String.valueOf(original.get("originalMcId")))) {
                original = st.posts.get(String.valueOf(original.get("originalMcId")));
            }
            String content = r.get("content") == null ? "" : r.get("content");
            Map<String, Object> p = st.addPost(r.viewer, ((Number) original.get("type")).intValue(), String.valueOf(original.get("media")), content);
            p.put("cover", original.get("cover"));
            p.put("issueType", 2);
            p.put("originalMcId", original.get("id"));
            p.put("relatedAtUsers", atUsers(st, r.get("atUserIds")));
            return ApiServer.ok(ApiServer.map("mc", st.postView(p, r.viewer)));
        });

        s.route("/app/mc/deletemc", r -> {
            if (r.viewer == null) return ApiServer.envelope(-2, "请重新登录", null);
            String id = r.get("mcId");
            Map<String, Object> p = id == null ? null : st.posts.get(id);
            if (p == null) return ApiServer.fail("动态不存在");
            if (!r.viewer.equals(String.valueOf(p.get("issuerId")))) return ApiServer.fail("只能删除自己的动态");
            st.posts.remove(id);
            st.comments.values().removeIf(c -> id.equals(String.valueOf(c.get("relatedMcId"))));
            for (Set<String> relation : Arrays.asList(st.likes, st.favourites, st.fevers)) relation.removeIf(pair -> pair.endsWith("/" + id));
            return ApiServer.ok(null);
        });

        s.route("/app/blockuser/addblock", r -> {
            if (r.viewer == null) return ApiServer.envelope(-2, "请重新登录", null);
            String blocked = r.get("blockUserId");
            if (blocked == null || !st.users.containsKey(blocked)) return ApiServer.fail("用户不存在");
            if (blocked.equals(r.viewer)) return ApiServer.fail("不能屏蔽自己");
            for (Map<String, Object> b : store.blocks) {
                if (r.viewer.equals(b.get("userId")) && blocked.equals(b.get("blockUserId"))) return ApiServer.fail("已屏蔽该用户");
            }
            store.blocks.add(ApiServer.map("id", st.newId(), "userId", r.viewer, "blockUserId", blocked,
                    "relatedMcId", r.get("relatedMcId"), "createDate", State.now()));
            return ApiServer.ok(null);
        });

        s.route("/app/share/getPoster", r -> {
            List<Object> templates = new ArrayList<>();
            for (int t = 1; t <= 3; t++) {
                List<Object> posters = new ArrayList<>();
                for (int p = 1; p <= 3; p++) {
                    int id = t * 10 + p;
                    // each poster and its text strip stored as a plain solid picture, one colour a template
                    String pic = "/cos/makers/poster_" + id + ".png", text = "/cos/makers/poster_text_" + id + ".png";
                    if (!st.files.containsKey(pic)) st.files.put(pic, ApiServer.solidPng(new int[]{0xE8735F, 0x3F9E94, 0x5C6BC0}[t - 1], 540, 960));
                    if (!st.files.containsKey(text)) st.files.put(text, ApiServer.solidPng(0xF2F2F2, 540, 120));
                    posters.add(ApiServer.map("id", id, "templateId", t, "posterText", "",
                            "posterPic", s.url() + pic, "posterTextPic", s.url() + text));
                }
                templates.add(ApiServer.map("id", t, "templateName", "模板" + t, "posterList", posters));
            }
            String who = r.viewer == null ? "" : r.viewer;
            return ApiServer.ok(ApiServer.map("qrCodeUrl", s.url() + "/share/download?inviter=" + who, "posterTemplateList", templates));
        });
    }

    /** A comment as a viewer sees it: its author's name and avatar, like count and status. */
    static Map<String, Object> commentView(State st, Map<String, Object> c, String viewer) {
        Map<String, Object> v = new LinkedHashMap<>(c);
        String id = String.valueOf(c.get("id"));
        Map<String, Object> author = st.users.get(String.valueOf(c.get("userId")));
        if (author != null) {
            v.put("name", author.get("name"));
            v.put("avatar", author.get("avatar"));
        }
        v.put("numLike", st.count(st.commentLikes, id));
        v.put("likeStatus", st.commentLikes.contains(viewer + "/" + id) ? 1 : 0);
        v.put("levelType", "0".equals(String.valueOf(c.get("parentId"))) ? 1 : 2);
        return v;
    }

    /** Every reply under a comment, its replies' replies included, oldest first. */
    static List<Map<String, Object>> replies(State st, String rootId) {
        List<Map<String, Object>> out = new ArrayList<>();
        Set<String> under = new HashSet<>(Collections.singleton(rootId));
        for (Map<String, Object> c : st.comments.values()) {
            // comments are kept in the order they were made, so a parent always comes before its replies
            if (under.contains(String.valueOf(c.get("parentId")))) {
                out.add(c);
                under.add(String.valueOf(c.get("id")));
            }
        }
        return out;
    }

    /** The mentioned users as the models read them: JSON [{"id":..,"name":..}], or null. */
    static String atUsers(State st, String ids) {
        if (ids == null || ids.isEmpty()) return null;
        List<Map<String, Object>> users = new ArrayList<>();
        for (String id : ids.split(",")) {
            Map<String, Object> u = st.users.get(id.trim());
            if (u != null) users.add(ApiServer.map("id", id.trim(), "name", u.get("name")));
        }
        return users.isEmpty() ? null : new Gson().toJson(users);
    }

    private static Object report(Store store, ApiServer.Request r, String kind, String... idNames) {
        String typeIds = r.get("typeIds");
        if (typeIds == null || typeIds.isEmpty()) return ApiServer.fail("请选择举报类型");
        for (String t : typeIds.split(",")) {
            boolean known = false;
            for (Map<String, Object> type : store.reportTypes) known |= t.equals(type.get("id"));
            if (!known) return ApiServer.fail("举报类型不存在");
        }
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("kind", kind);
        report.put("reporterId", r.viewer);
        for (String name : idNames) report.put(name, r.get(name));
        report.put("typeIds", typeIds);
        report.put("content", r.get("content") == null ? "" : r.get("content"));
        String pics = r.get("pics");
        report.put("pics", pics == null || pics.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(pics.split(","))));
        report.put("createDate", State.now());
        store.reports.add(report);
        return ApiServer.ok(null);
    }
}
