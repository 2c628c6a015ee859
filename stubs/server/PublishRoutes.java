package server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The API server stand-in's endpoints for one area (see ApiServer). */
final class PublishRoutes {
    static void register(ApiServer s) {
        State st = s.state;
        Gson gson = new Gson();

        // a small music catalogue (MusicModel); each url is a file of the stand-in's store under /cos/music/
        List<Map<String, Object>> musicTypes = new ArrayList<>();
        List<Map<String, Object>> tracks = new ArrayList<>();
        String[][] catalogue = {{"1", "流行"}, {"2", "轻音乐"}};
        for (String[] t : catalogue) musicTypes.add(ApiServer.map("id", t[0], "name", t[1]));
        String[][] songs = {{"11", "1", "晴天小调", "阿木", "32"}, {"12", "1", "城市节拍", "小北", "45"}, {"21", "2", "林间", "青禾", "60"}};
        for (String[] m : songs) {
            tracks.add(ApiServer.map("id", m[0], "typeId", m[1], "name", m[2], "author", m[3],
                    "duration", Integer.parseInt(m[4]), "isCopyright", 1, "file", "/cos/music/track" + m[0] + ".mp3"));
        }

        s.route("/app/mc/newmc", r -> {
            if (r.viewer == null) return ApiServer.envelope(-2, "请重新登录", null);
            String type = r.get("type"), media = r.get("media"), content = r.get("content");
            if (media == null || media.isEmpty()) return ApiServer.fail("请先添加图片或视频");
            if (content == null || content.trim().isEmpty()) return ApiServer.fail("请输入内容");
            Map<String, Object> p = st.addPost(r.viewer, "1".equals(type) ? 1 : 2, media, content);
            if ("1".equals(type)) p.put("cover", r.get("cover") == null ? "" : r.get("cover"));
            p.put("locProvinceName", r.get("provinceName"));
            p.put("locCityName", r.get("cityName"));
            List<Map<String, Object>> topics = new ArrayList<>();
            for (String id : ids(r.get("topicIds"))) {
                Map<String, Object> t = st.topics.get(id);
                if (t != null) topics.add(ApiServer.map("id", id, "name", t.get("content"), "isHot", t.getOrDefault("isHot", 0)));
            }
            if (!topics.isEmpty()) p.put("relatedTopics", gson.toJson(topics));
            List<Map<String, Object>> users = new ArrayList<>();
            for (String id : ids(r.get("atUserIds"))) {
                Map<String, Object> u = st.users.get(id);
                if (u != null) users.add(ApiServer.map("id", id, "name", u.get("name")));
            }
            if (!users.isEmpty()) p.put("relatedAtUsers", gson.toJson(users));
            return ApiServer.ok(ApiServer.map("mc", st.postView(p, r.viewer)));
        });

        s.route("/app/vod/signature", r -> {
            if (r.viewer == null) return ApiServer.envelope(-2, "请重新登录", null);
            return ApiServer.ok(ApiServer.map("signature", "vod-" + r.viewer + "-" + System.currentTimeMillis()));
        });

        s.route("/app/music/getmusictypelist", r -> ApiServer.ok(ApiServer.map("list", musicTypes)));

        s.route("/app/music/getmusiclistbytype", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : tracks) {
                if (!String.valueOf(m.get("typeId")).equals(r.get("typeId"))) continue;
                Map<String, Object> v = new LinkedHashMap<>(m);
                v.put("url", s.url() + v.remove("file"));
                list.add(v);
            }
            return ApiServer.ok(ApiServer.map("page", State.page(list, r.get("page"), r.get("limit"), false)));
        });

        s.route("/app/topic/addtopic", r -> {
            if (r.viewer == null) return ApiServer.envelope(-2, "请重新登录", null);
            String content = r.get("content") == null ? "" : r.get("content").trim();
            if (content.isEmpty()) return ApiServer.fail("请输入话题");
            for (Map<String, Object> t : st.topics.values()) {
                if (content.equals(t.get("content"))) return ApiServer.ok(ApiServer.map("topic", st.topicView(t, r.viewer)));
            }
            return ApiServer.ok(ApiServer.map("topic", st.topicView(st.addTopic(content, r.viewer), r.viewer)));
        });

        s.route("/app/topic/getMcTopicList", r -> {
            // official topics (isHot 1) as the list, the others by their number of posts as the popular list
            List<Map<String, Object>> official = new ArrayList<>(), popular = new ArrayList<>();
            for (Map<String, Object> t : st.topics.values()) {
                Map<String, Object> v = st.topicView(t, r.viewer);
                if (Integer.valueOf(1).equals(t.get("isHot"))) official.add(v);
                else popular.add(v);
            }
            popular.sort(Comparator.comparing((Map<String, Object> v) -> (Integer) v.get("numMediacontent")).reversed());
            return ApiServer.ok(ApiServer.map("page", ApiServer.map("list", official, "popluarTopiclist", popular,
                    "totalCount", official.size(), "totalPage", 1)));
        });

        s.route("/app/topic/getsearchpage", r -> {
            String keyword = r.get("keyword") == null ? "" : r.get("keyword").trim();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : st.topics.values()) {
                if (!keyword.isEmpty() && String.valueOf(t.get("content")).contains(keyword)) list.add(st.topicView(t, r.viewer));
            }
            return ApiServer.ok(ApiServer.map("page", State.page(list, r.get("page"), r.get("limit"), false)));
        });

        s.route("/app/followuser/getfollowlist", r -> {
            if (r.viewer == null) return ApiServer.envelope(-2, "请重新登录", null);
            int mine = number(r.get("myFollowTotal"), 30), both = number(r.get("eachOtherFollowTotal"), 3);
            List<Map<String, Object>> myFollowList = new ArrayList<>(), eachOtherFollowList = new ArrayList<>();
            for (Map<String, Object> u : st.users.values()) {
                String id = String.valueOf(u.get("id"));
                if (!st.follows.contains(r.viewer + "/" + id)) continue;
                Map<String, Object> v = st.userView(u, r.viewer);
                if (myFollowList.size() < mine) myFollowList.add(v);
                if (st.follows.contains(id + "/" + r.viewer) && eachOtherFollowList.size() < both) eachOtherFollowList.add(v);
            }
            return ApiServer.ok(ApiServer.map("myFollowList", myFollowList, "eachOtherFollowList", eachOtherFollowList));
        });
    }

    private static List<String> ids(String csv) {
        List<String> ids = new ArrayList<>();
        if (csv != null) for (String id : csv.split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        return ids;
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
