package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The API server stand-in's in-memory state. Entities are maps holding the fields the app's models
 * read (UserInfo, MCModel, TopicModel, CommentModel, ...); relations are sets of "a/b" pairs, so
 * every count and per-viewer status is computed from them when a reply is made.
 */
public class State {
    /** users by id; fields as UserInfo (token, mobile, name, avatar, useableFever, ...). */
    public final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    /** posts (MC) by id; fields as MCModel (issuerId, type, media, cover, content, createDate, relatedTopics, ...). */
    public final Map<String, Map<String, Object>> posts = new LinkedHashMap<>();
    /** topics by id; fields as TopicModel (content, cover, issuerId, isHot, type, createDate). */
    public final Map<String, Map<String, Object>> topics = new LinkedHashMap<>();
    /** comments by id; fields as CommentModel (userId, relatedMcId, parentId, comment, createDate). */
    public final Map<String, Map<String, Object>> comments = new LinkedHashMap<>();
    /** "userId/mcId" */
    public final Set<String> likes = new HashSet<>();
    /** "userId/mcId" */
    public final Set<String> favourites = new HashSet<>();
    /** "userId/commentId" */
    public final Set<String> commentLikes = new HashSet<>();
    /** "followerId/followedId" */
    public final Set<String> follows = new HashSet<>();
    /** "userId/topicId" */
    public final Set<String> topicFollows = new HashSet<>();
    /** "userId/mcId" of fever given to a post, one each */
    public final Set<String> fevers = new HashSet<>();
    /** blocks: id, userId (who blocks), blockUserId, relatedMcId, createDate */
    public final List<Map<String, Object>> blocks = new ArrayList<>();
    /** the SMS code last sent to each mobile */
    public final Map<String, String> codes = new LinkedHashMap<>();
    /** the splash advert, or null: imageUrl, innerType, innerId, text */
    public volatile Map<String, String> advert;
    /** uploaded files (the COS replacement) by path */
    public final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    private int nextId = 1000;

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public Map<String, Object> addUser(String name, String mobile) {
        Map<String, Object> u = new LinkedHashMap<>();
        String id = newId();
        u.put("id", id);
        u.put("name", name);
        u.put("mobile", mobile);
        u.put("avatar", "");
        u.put("token", "t" + id + "x" + Long.toHexString(System.nanoTime()));
        u.put("useableFever", 0);
        u.put("createDate", now());
        users.put(id, u);
        return u;
    }

    public Map<String, Object> addTopic(String content, String issuerId) {
        Map<String, Object> t = new LinkedHashMap<>();
        String id = newId();
        t.put("id", id);
        t.put("content", content);
        t.put("issuerId", issuerId);
        t.put("cover", "");
        t.put("createDate", now());
        topics.put(id, t);
        return t;
    }

    /** type 1 video, 2 images; media is a comma-separated list of addresses. */
    public Map<String, Object> addPost(String issuerId, int type, String media, String content) {
        Map<String, Object> p = new LinkedHashMap<>();
        String id = newId();
        p.put("id", Integer.parseInt(id));
        p.put("issuerId", issuerId);
        p.put("type", type);
        p.put("media", media);
        p.put("cover", type == 1 ? "" : media.split(",")[0]);
        p.put("content", content);
        p.put("createDate", now());
        p.put("issueType", 1);
        posts.put(id, p);
        return p;
    }

    public Map<String, Object> addComment(String userId, String mcId, String parentId, String text) {
        Map<String, Object> c = new LinkedHashMap<>();
        String id = newId();
        c.put("id", id);
        c.put("userId", userId);
        c.put("relatedMcId", Integer.parseInt(mcId));
        c.put("parentId", parentId == null || parentId.isEmpty() ? 0 : Integer.parseInt(parentId));
        c.put("comment", text);
        c.put("createDate", now());
        comments.put(id, c);
        return c;
    }

    /** Whether the viewer has blocked this user. */
    public boolean blocked(String viewer, Object userId) {
        for (Map<String, Object> b : blocks) {
            if (String.valueOf(b.get("userId")).equals(viewer) && String.valueOf(b.get("blockUserId")).equals(String.valueOf(userId))) return true;
        }
        return false;
    }

    public int count(Set<String> relation, String second) {
        int n = 0;
        for (String pair : relation) if (pair.endsWith("/" + second)) n++;
        return n;
    }

    public int countFrom(Set<String> relation, String first) {
        int n = 0;
        for (String pair : relation) if (pair.startsWith(first + "/")) n++;
        return n;
    }

    /** A user as another sees them: followStatus 0 none, 1 I follow them, 2 both; counts computed; area names "" when unset. */
    public Map<String, Object> userView(Map<String, Object> u, String viewer) {
        Map<String, Object> v = new LinkedHashMap<>(u);
        v.remove("token");
        for (String f : new String[]{"stateName", "provinceName", "cityName", "countyName"}) v.putIfAbsent(f, "");
        String id = String.valueOf(u.get("id"));
        boolean mine = follows.contains(viewer + "/" + id), theirs = follows.contains(id + "/" + viewer);
        v.put("followStatus", mine ? (theirs ? 2 : 1) : 0);
        v.put("numFollow", countFrom(follows, id));
        v.put("numFans", count(follows, id));
        int posts = 0;
        for (Map<String, Object> p : this.posts.values()) if (id.equals(p.get("issuerId"))) posts++;
        v.put("numMediacontent", posts);
        return v;
    }

    /** A post as a viewer sees it: its issuer, counts and the viewer's like/favourite/fever/follow status; place names "" when unset. */
    public Map<String, Object> postView(Map<String, Object> p, String viewer) {
        Map<String, Object> v = new LinkedHashMap<>(p);
        String id = String.valueOf(p.get("id"));
        for (String f : new String[]{"locStateName", "locProvinceName", "locCityName", "locCountyName", "locAddress"}) v.putIfAbsent(f, "");
        Map<String, Object> issuer = users.get(String.valueOf(p.get("issuerId")));
        if (issuer != null) {
            v.put("issuerName", issuer.get("name"));
            v.put("issuerAvatar", issuer.get("avatar"));
            v.put("isMaster", issuer.getOrDefault("isMaster", 0));
        }
        v.put("numLike", count(likes, id));
        v.put("numFavorite", count(favourites, id));
        v.put("numFever", count(fevers, id));
        int n = 0;
        for (Map<String, Object> c : comments.values()) if (id.equals(String.valueOf(c.get("relatedMcId")))) n++;
        v.put("numComment", n);
        v.put("likeStatus", likes.contains(viewer + "/" + id) ? 1 : 0);
        v.put("favoriteStatus", favourites.contains(viewer + "/" + id) ? 1 : 0);
        v.put("feverStatus", fevers.contains(viewer + "/" + id) ? 1 : 0);
        v.put("followStatus", follows.contains(viewer + "/" + p.get("issuerId")) ? 1 : 0);
        v.putIfAbsent("isOpenDownload", issuer == null ? 1 : issuer.getOrDefault("isOpenDownload", 1));
        int forwards = 0;
        for (Map<String, Object> q : posts.values()) if (id.equals(String.valueOf(q.get("originalMcId")))) forwards++;
        v.put("numForward", forwards);
        Map<String, Object> original = posts.get(String.valueOf(p.get("originalMcId")));
        if (original != null && original != p) v.put("originalMc", postView(original, viewer));
        return v;
    }

    /** A topic as a viewer sees it: counts and followStatus. */
    public Map<String, Object> topicView(Map<String, Object> t, String viewer) {
        Map<String, Object> v = new LinkedHashMap<>(t);
        String id = String.valueOf(t.get("id"));
        v.put("followStatus", topicFollows.contains(viewer + "/" + id) ? 1 : 0);
        v.put("numFollow", count(topicFollows, id));
        Set<String> people = new HashSet<>();
        int n = 0;
        for (Map<String, Object> p : posts.values()) {
            if (inTopic(p, id)) {
                n++;
                people.add(String.valueOf(p.get("issuerId")));
            }
        }
        v.put("numMediacontent", n);
        v.put("numParticipation", people.size());
        return v;
    }

    /** relatedTopics holds the post's topics as JSON text with their ids. */
    public boolean inTopic(Map<String, Object> p, String topicId) {
        Object related = p.get("relatedTopics");
        return related != null && String.valueOf(related).matches("(?s).*\"id\"\\s*:\\s*\"?" + topicId + "\"?\\D.*");
    }

    /** One page of a list: page is 1-based unless zeroBased; limit defaults to 10. */
    public static Map<String, Object> page(List<?> all, String page, String limit, boolean zeroBased) {
        int size = limit == null || limit.isEmpty() ? 10 : Integer.parseInt(limit);
        int index = page == null || page.isEmpty() ? (zeroBased ? 0 : 1) : Integer.parseInt(page);
        int from = (zeroBased ? index : index - 1) * size;
        List<Object> list = new ArrayList<>();
        for (int i = Math.max(0, from); i < Math.min(all.size(), from + size); i++) list.add(all.get(i));
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("list", list);
        p.put("totalCount", all.size());
        p.put("totalPage", (all.size() + size - 1) / size);
        p.put("currPage", index);
        return p;
    }
}
