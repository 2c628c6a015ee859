package server;

import static server.ApiServer.envelope;
import static server.ApiServer.fail;
import static server.ApiServer.map;
import static server.ApiServer.ok;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The API server stand-in's endpoints for the fever economy (who gave and got fever, the balance,
 * promoting a post or becoming an expert for fever, fever goods and their redemption, the exchange
 * history), the daily check-in, streak rewards and missions, and the invite poster's daily share
 * reward and its history. Fever is the app's own currency kept here on each user (useableFever):
 * it is spent only when it covers the cost. This area's own state lives in a Store.
 */
public final class FeverRoutes {
    /** The fever a day's first share of the invite poster adds to the balance. */
    public static final int SHARE_FEVER = 3;
    /** Streak days with a reward to claim, and the rewards (as EveryDayTaskActivity labels them). */
    static final int[] STREAK_DAYS = {1, 3, 7, 15, 21};
    static final int[] STREAK_FEVER = {5, 10, 15, 20, 40};

    /** This area's own state for one server. */
    public static final class Store {
        /** the fever each resource costs: feverForMc (24 h), feverForMc48, feverForExpert3/7/15/30 */
        public final Map<String, Object> prices = new LinkedHashMap<>();
        public String rule = "1. Fever可用于置顶推广动态和兑换达人身份\n2. 兑换成功后次日生效\n3. 兑换后不可退还";
        /** fever goods and activities by id: feverGoodsType ("1" goods, "2" activities), title, summary, titlePic, headPic,
         * startDate, endDate, status (0 coming, 1 running, 2 ended), feverNum, infoType (1 no address needed), detail (HTML),
         * providers (list of user ids), feverMallSkus (list of {id, spuId, name, feverNum, stock}) */
        public final Map<String, Map<String, Object>> goods = new LinkedHashMap<>();
        /** redemptions: userId, spuId, skuId, skuName, num, name, mobile, address, remark, createDate */
        public final List<Map<String, Object>> applies = new ArrayList<>();
        /** resources bought with fever: userId, type (1/3 post, 2 expert), itemId, expectStartDate, expectEndDate, numFever */
        public final List<Map<String, Object>> promotions = new ArrayList<>();
        /** the exchange history: applicantId, type, serviceName, numFever, processStatus, createDate */
        public final List<Map<String, Object>> history = new ArrayList<>();
        /** the daily missions in the order the app completes them (id, name, summary, pic, feverNum) */
        public final List<Map<String, Object>> missions = new ArrayList<>();
        /** "userId/date/missionId" of missions done */
        public final Set<String> done = new HashSet<>();
        /** each user's last check-in date and streak: {date, streak} */
        public final Map<String, Map<String, Object>> clockIns = new LinkedHashMap<>();
        /** "userId/day" of streak rewards claimed in the current streak */
        public final Set<String> claimed = new HashSet<>();
        /** share rewards: userId, name, createDate, numFever, isPresent */
        public final List<Map<String, Object>> shares = new ArrayList<>();
        private int nextSku = 1;

        /** A fever goods (type "1") or activity (type "2"), running, with one SKU at its own cost. */
        public Map<String, Object> addGoods(State st, String type, String title, int feverNum, int infoType) {
            Map<String, Object> g = new LinkedHashMap<>();
            int id = Integer.parseInt(st.newId());
            g.put("id", id);
            g.put("feverGoodsType", type);
            g.put("title", title);
            g.put("summary", title);
            g.put("titlePic", "");
            g.put("headPic", "");
            g.put("startDate", LocalDate.now().minusDays(1) + " 00:00:00");
            g.put("endDate", LocalDate.now().plusDays(30) + " 23:59:59");
            g.put("status", 1);
            g.put("feverNum", feverNum);
            g.put("infoType", infoType);
            g.put("detail", "<p>" + title + "</p>");
            g.put("providers", new ArrayList<String>());
            g.put("feverMallSkus", new ArrayList<Map<String, Object>>());
            goods.put(String.valueOf(id), g);
            addSku(g, "标准", feverNum, 10);
            return g;
        }

        @SuppressWarnings("unchecked")
        public Map<String, Object> addSku(Map<String, Object> goods, String name, int feverNum, int stock) {
            Map<String, Object> sku = map("id", nextSku++, "spuId", goods.get("id"), "name", name, "feverNum", feverNum, "stock", stock);
            ((List<Map<String, Object>>) goods.get("feverMallSkus")).add(sku);
            return sku;
        }
    }

    private static final Map<ApiServer, Store> STORES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The goods, missions, history and rewards the stand-in holds (for tests). */
    public static Store of(ApiServer s) {
        return STORES.get(s);
    }

    static void register(ApiServer s) {
        State st = s.state;
        Store store = new Store();
        STORES.put(s, store);
        Object[] prices = {"feverForMc", 10, "feverForMc48", 18, "feverForExpert3", 15, "feverForExpert7", 30,
                "feverForExpert15", 55, "feverForExpert30", 100};
        for (int i = 0; i < prices.length; i += 2) store.prices.put((String) prices[i], prices[i + 1]);
        String[][] missions = {{"浏览首页", "打开首页看看新动态", "1"}, {"送出Fever", "给喜欢的动态送一颗Fever", "2"},
                {"关注用户", "关注一位感兴趣的用户", "2"}, {"转发动态", "转发一条动态", "2"}, {"分享邀请海报", "把邀请海报分享给好友", "3"},
                {"评论动态", "发表一条评论", "2"}, {"发布动态", "发布一条自己的动态", "5"}, {"分享动态", "分享一条动态给好友", "2"}};
        for (int i = 0; i < missions.length; i++) {
            store.missions.add(map("id", i + 1, "name", missions[i][0], "summary", missions[i][1], "pic", "",
                    "feverNum", Integer.parseInt(missions[i][2])));
        }

        // K1: who gave fever to my posts (fans), and whose posts I gave fever to (likes), most first
        s.route("/app/feveruser/myfanslist", r -> {
            Object refused = refused(r);
            if (refused != null) return refused;
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (String pair : st.fevers) {
                String[] p = pair.split("/");
                Map<String, Object> post = st.posts.get(p[1]);
                if (post != null && r.viewer.equals(String.valueOf(post.get("issuerId")))) counts.merge(p[0], 1, Integer::sum);
            }
            return ok(map("list", feverUsers(st, counts)));
        });
        s.route("/app/feveruser/mylikelist", r -> {
            Object refused = refused(r);
            if (refused != null) return refused;
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (String pair : st.fevers) {
                String[] p = pair.split("/");
                Map<String, Object> post = st.posts.get(p[1]);
                if (post != null && r.viewer.equals(p[0])) counts.merge(String.valueOf(post.get("issuerId")), 1, Integer::sum);
            }
            return ok(map("list", feverUsers(st, counts)));
        });

        // K2 to K4: the balance and rule, the prices, my last 10 posts, buying a promotion or expert status
        s.route("/app/user/getbalanceandrule", r -> {
            Object refused = refused(r);
            if (refused != null) return refused;
            return ok(map("balance", number(st.users.get(r.viewer).get("useableFever")), "rule", store.rule));
        });
        s.route("/app/resource/feverforall", r -> ok(new LinkedHashMap<>(store.prices)));
        s.route("/app/resource/getuserlast10mc", r -> {
            Object refused = refused(r);
            if (refused != null) return refused;
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> p : st.posts.values()) if (r.viewer.equals(String.valueOf(p.get("issuerId")))) mine.add(p);
            mine.sort(Comparator.comparingLong((Map<String, Object> p) -> Long.parseLong(String.valueOf(p.get("id")))).reversed());
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Math.min(10, mine.size()); i++) list.add(st.postView(mine.get(i), r.viewer));
            return ok(map("list", list));
        });
        s.route("/app/resource/apply", r -> {
            Object refused = refused(r);
            if (refused != null) return refused;
            String type = r.get("type"), itemId = r.get("itemId");
            long days;
            try {
                days = ChronoUnit.DAYS.between(LocalDate.parse(r.get("expectStartDate")), LocalDate.parse(r.get("expectEndDate"))) + 1;
            } catch (RuntimeException e) {
                return fail("请选择兑换时长");
            }
            String price, name;
            if ("1".equals(type) || "3".equals(type)) {
                Map<String, Object> post = st.posts.get(itemId);
                if (post == null || !r.viewer.equals(String.valueOf(post.get("issuerId")))) return fail("请选择推广动态");
                if (days != 1 && days != 2) return fail("请选择兑换时长");
                price = days == 1 ? "feverForMc" : "feverForMc48";
                name = (days * 24) + "小时置顶推荐";
            } else if ("2".equals(type)) {
                if (!r.viewer.equals(itemId)) return fail("兑换失败");
                price = "feverForExpert" + days;
                if (!store.prices.containsKey(price)) return fail("请选择兑换时长");
                name = days + "天达人身份";
            } else {
                return fail("兑换失败");
            }
            int cost = number(store.prices.get(price));
            if (!spend(st.users.get(r.viewer), cost)) return fail("Fever余额不足");
            if ("2".equals(type)) {
                st.users.get(r.viewer).put("isMaster", 1);
            } else {
                st.posts.get(itemId).put("isRecommendMc", 1);
            }
            store.promotions.add(map("userId", r.viewer, "type", Integer.parseInt(type), "itemId", itemId,
                    "expectStartDate", r.get("expectStartDate"), "expectEndDate", r.get("expectEndDate"), "numFever", cost));
            record(store, r.viewer, Integer.parseInt(type), name, cost);
            return ok(null);
        });

        // K5: fever goods and activities (the list's page is 0-based), a detail, and redeeming with a SKU
        s.route("/app/resource/feverGoodsList", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> g : store.goods.values()) {
                if (r.get("feverGoodsType") != null && !r.get("feverGoodsType").equals(g.get("feverGoodsType"))) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                for (String k : new String[]{"id", "title", "summary", "titlePic", "startDate", "endDate", "status", "feverNum"}) item.put(k, g.get(k));
                item.put("joinNum", joinNum(store, g));
                list.add(item);
            }
            return ok(map("page", State.page(list, r.get("page"), r.get("limit"), true)));
        });
        s.route("/app/resource/feverGoodsDetail", r -> {
            Map<String, Object> g = store.goods.get(r.get("id"));
            if (g == null) return fail("活动不存在");
            Map<String, Object> detail = new LinkedHashMap<>(g);
            detail.remove("feverGoodsType");
            detail.put("joinNum", joinNum(store, g));
            List<Object> providers = new ArrayList<>();
            for (Object id : (List<?>) g.get("providers")) {
                Map<String, Object> u = st.users.get(String.valueOf(id));
                if (u != null) providers.add(st.userView(u, r.viewer));
            }
            detail.put("providers", new Gson().toJson(providers));
            boolean applied = r.viewer != null && applied(store, r.viewer, g);
            Map<String, Object> me = r.viewer == null ? null : st.users.get(r.viewer);
            return ok(map("feverGoodsDetail", detail, "isApply", applied ? 1 : 0, "balance", me == null ? 0 : number(me.get("useableFever"))));
        });
        s.route("/app/resource/feverGoodsApply", r -> {
            Object refused = refused(r);
            if (refused != null) return refused;
            Map<String, Object> g = store.goods.get(r.get("spuId"));
            if (g == null) return fail("活动不存在");
            if (number(g.get("status")) == 0) return fail("活动未开始");
            if (number(g.get("status")) == 2) return fail("活动已经结束");
            if (applied(store, r.viewer, g)) return fail("您已参加过该活动");
            Map<String, Object> sku = null;
            for (Object o : (List<?>) g.get("feverMallSkus")) {
                @SuppressWarnings("unchecked") Map<String, Object> k = (Map<String, Object>) o;
                if (String.valueOf(k.get("id")).equals(r.get("skuId"))) sku = k;
            }
            if (sku == null) return fail("请选择兑换规格和数量");
            int num = r.get("num") == null ? 1 : number(r.get("num"));
            if (num < 1 || number(sku.get("stock")) < num) return fail("库存不足");
            boolean form = r.params.containsKey("mobile");
            if (form && (empty(r.get("name")) || empty(r.get("mobile")) || empty(r.get("address")))) return fail("请填写完整的联系信息");
            int cost = number(sku.get("feverNum")) * num;
            if (!spend(st.users.get(r.viewer), cost)) return fail("Fever余额不足");
            sku.put("stock", number(sku.get("stock")) - num);
            store.applies.add(map("userId", r.viewer, "spuId", g.get("id"), "skuId", sku.get("id"), "skuName", sku.get("name"),
                    "num", num, "name", r.get("name"), "mobile", r.get("mobile"), "address", r.get("address"),
                    "remark", r.get("remark"), "createDate", State.now()));
            record(store, r.viewer, 4, g.get("title") + " " + sku.get("name"), cost);
            return ok(null);
        });

        // K6: my exchange history, newest first
        s.route("/app/resource/history", r -> {
            Object refused = refused(r);
            if (refused != null) return refused;
            List<Object> mine = new ArrayList<>();
            for (int i = store.history.size() - 1; i >= 0; i--) {
                if (r.viewer.equals(store.history.get(i).get("applicantId"))) mine.add(store.history.get(i));
            }
            return ok(map("page", State.page(mine, r.get("page"), r.get("limit"), false)));
        });

        // L1, L2: the check-in card (fetching it checks in for today), streak rewards and the daily missions
        s.route("/app/home/getEveryDayClockIn", r -> {
            Object refused = refused(r);
            if (refused != null) return refused;
            Map<String, Object> user = st.users.get(r.viewer);
            int streak = clockIn(store, r.viewer);
            Map<String, Object> info = st.userView(user, r.viewer);
            info.put("dayMission", streak);
            info.put("balance", number(user.get("useableFever")));
            Map<String, Object> dayFever = new LinkedHashMap<>();
            int tomorrow = 0;
            for (int i = 0; i < STREAK_DAYS.length; i++) {
                int day = STREAK_DAYS[i];
                dayFever.put("dayFever" + day, store.claimed.contains(r.viewer + "/" + day) ? 2 : streak >= day ? 1 : 0);
                if (day == streak + 1) tomorrow = STREAK_FEVER[i];
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : store.missions) {
                Map<String, Object> v = new LinkedHashMap<>(m);
                v.put("isAccomplishMission", store.done.contains(r.viewer + "/" + LocalDate.now() + "/" + m.get("id")) ? 1 : 0);
                list.add(v);
            }
            return ok(map("userInfo", info, "numFever", tomorrow, "dayFever", dayFever, "everyDayMissionList", list));
        });
        s.route("/app/home/fetchMissionFever", r -> {
            Object refused = refused(r);
            if (refused != null) return refused;
            int day = number(r.get("day"));
            for (int i = 0; i < STREAK_DAYS.length; i++) {
                if (STREAK_DAYS[i] != day) continue;
                if (store.claimed.contains(r.viewer + "/" + day)) return fail("已领取");
                if (clockIn(store, r.viewer) < day) return fail("连续打卡" + day + "天后可领取");
                store.claimed.add(r.viewer + "/" + day);
                credit(st.users.get(r.viewer), STREAK_FEVER[i]);
                return ok(null);
            }
            return fail("领取失败");
        });
        s.route("/app/home/accomplishMission", r -> {
            Object refused = refused(r);
            if (refused != null) return refused;
            for (Map<String, Object> m : store.missions) {
                if (!String.valueOf(m.get("id")).equals(r.get("missionId"))) continue;
                if (!store.done.add(r.viewer + "/" + LocalDate.now() + "/" + m.get("id"))) return fail("今日任务已完成");
                credit(st.users.get(r.viewer), number(m.get("feverNum")));
                return ok(map("missionId", m.get("id"), "missionName", m.get("name"), "missionFever", m.get("feverNum"),
                        "isAccomplishMission", 1));
            }
            return fail("任务不存在");
        });

        // L3, L4: the daily reward for sharing the invite poster, and the share reward history
        s.route("/app/share/dosharesuccess", r -> {
            Object refused = refused(r);
            if (refused != null) return refused;
            if (sharedToday(store, r.viewer)) return envelope(1, "今日分享奖励已领取", map("shareQuota", ""));
            credit(st.users.get(r.viewer), SHARE_FEVER);
            store.shares.add(map("userId", r.viewer, "name", "分享邀请海报", "createDate", State.now(), "numFever", SHARE_FEVER, "isPresent", 1));
            return envelope(1, "分享成功，获得" + SHARE_FEVER + "颗Fever", map("shareQuota", String.valueOf(SHARE_FEVER)));
        });
        s.route("/app/share/pagecontent", r -> {
            Object refused = refused(r);
            if (refused != null) return refused;
            List<Object> mine = new ArrayList<>();
            int total = 0;
            for (int i = store.shares.size() - 1; i >= 0; i--) {
                Map<String, Object> e = store.shares.get(i);
                if (!r.viewer.equals(e.get("userId"))) continue;
                mine.add(e);
                total += number(e.get("numFever"));
            }
            return ok(map("invitePage", State.page(mine, r.get("page"), r.get("limit"), false),
                    "isTodayShared", sharedToday(store, r.viewer) ? 1 : 0, "record", "累计获得" + total + "颗Fever"));
        });
    }

    /** A guest is asked to sign in; a signed-in user whose token no longer holds signs in again. */
    private static Object refused(ApiServer.Request r) {
        if (r.viewer != null) return null;
        return empty(r.get("userId")) ? fail("请先登录") : envelope(-2, "请重新登录", null);
    }

    /** Users with the fever counted for each, most first, at most 10. */
    private static List<Object> feverUsers(State st, Map<String, Integer> counts) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : entries) {
            Map<String, Object> u = st.users.get(e.getKey());
            if (u == null || list.size() >= 10) continue;
            list.add(map("userId", e.getKey(), "name", u.get("name"), "avatar", u.get("avatar"), "numFever", e.getValue(),
                    "isMaster", number(u.get("isMaster"))));
        }
        return list;
    }

    /** Takes the cost from the balance when it covers it. */
    private static boolean spend(Map<String, Object> user, int cost) {
        int balance = number(user.get("useableFever"));
        if (balance < cost) return false;
        user.put("useableFever", balance - cost);
        user.put("totalExchange", number(user.get("totalExchange")) + cost);
        return true;
    }

    private static void credit(Map<String, Object> user, int fever) {
        user.put("useableFever", number(user.get("useableFever")) + fever);
    }

    private static void record(Store store, String userId, int type, String name, int cost) {
        store.history.add(map("id", store.history.size() + 1, "applicantId", userId, "type", type, "serviceName", name,
                "numFever", cost, "processStatus", 0, "createDate", State.now()));
    }

    /** Checks the user in for today: the streak goes on from yesterday, else starts again (and its rewards with it). */
    private static int clockIn(Store store, String userId) {
        Map<String, Object> c = store.clockIns.computeIfAbsent(userId, k -> map("date", "", "streak", 0));
        String today = LocalDate.now().toString();
        if (!today.equals(c.get("date"))) {
            boolean goesOn = LocalDate.now().minusDays(1).toString().equals(c.get("date"));
            if (!goesOn) store.claimed.removeIf(k -> k.startsWith(userId + "/"));
            c.put("streak", goesOn ? number(c.get("streak")) + 1 : 1);
            c.put("date", today);
        }
        return number(c.get("streak"));
    }

    private static int joinNum(Store store, Map<String, Object> g) {
        Set<Object> people = new HashSet<>();
        for (Map<String, Object> a : store.applies) if (String.valueOf(g.get("id")).equals(String.valueOf(a.get("spuId")))) people.add(a.get("userId"));
        return people.size();
    }

    private static boolean applied(Store store, String userId, Map<String, Object> g) {
        for (Map<String, Object> a : store.applies) {
            if (userId.equals(a.get("userId")) && String.valueOf(g.get("id")).equals(String.valueOf(a.get("spuId")))) return true;
        }
        return false;
    }

    private static boolean sharedToday(Store store, String userId) {
        String today = LocalDate.now().toString();
        for (Map<String, Object> e : store.shares) {
            if (userId.equals(e.get("userId")) && String.valueOf(e.get("createDate")).startsWith(today)) return true;
        }
        return false;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int number(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : o == null || "".equals(o) ? 0 : Integer.parseInt(String.valueOf(o));
    }
}
