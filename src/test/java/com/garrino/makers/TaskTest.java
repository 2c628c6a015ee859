package com.garrino.makers;

import static com.garrino.makers.FeverTest.id;
import static com.garrino.makers.FeverTest.next;
import static com.garrino.makers.FeverTest.open;
import static com.garrino.makers.FeverTest.row;
import static com.garrino.makers.FeverTest.tap;
import static com.garrino.makers.FeverTest.text;
import static com.garrino.makers.FeverTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.SPUtils;
import com.garrino.makers.model.EveryDayMissBean;
import com.garrino.makers.ui.activity.CustomerTopicDetailActivity;
import com.garrino.makers.ui.activity.DetailUserActivity;
import com.garrino.makers.ui.activity.EveryDayTaskActivity;
import com.garrino.makers.ui.activity.MCDetailActivity;
import com.garrino.makers.ui.activity.MainActivity;
import com.garrino.makers.ui.activity.MyFeverConversionDetailActivity;
import com.garrino.makers.ui.activity.ShareFeverHistoryActivity;
import com.garrino.makers.ui.activity.SharePosterActivity;
import com.garrino.makers.ui.activity.SplashActivity;
import com.garrino.makers.ui.activity.WebViewActivity;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import app.event.EventBusHelper;
import app.util.AppPrefs;
import app.util.ClickThrottle;
import app.util.SharedPrefsHelper;
import app.util.UserInfoStore;
import server.ApiServer;
import server.FeverRoutes;

/** Daily tasks, invites and rewards (jobs L1 to L5), push (M1), the router (M2) and the splash advert's tap (A3). */
@RunWith(RobolectricTestRunner.class)
public class TaskTest extends StandIn {
    /**
     * Application context used to build the intents and to write preferences the way the app's own
     * screens do.
     */
    final android.content.Context app = RuntimeEnvironment.getApplication();

    // ---- L1 ----

    @Test
    public void l1_checkInContinuesTheStreakAndClaimsItsReward() {
        Map<String, Object> me = member("me", 0);
        synchronized (server.state) {
            // A check-in dated yesterday with a streak of 5 means today's visit continues the
            // streak: 5 + 1 gives the six days expected on the card.
            FeverRoutes.of(server).clockIns.put(id(me), ApiServer.map("date", LocalDate.now().minusDays(1).toString(), "streak", 5));
        }
        ShadowChoreographer.setPaused(true);   // the claimable slots pulse without end: frames only as the clock moves
        EveryDayTaskActivity task = open(EveryDayTaskActivity.class, new Intent(app, EveryDayTaskActivity.class));
        // A plain waitFor would not do here: with frames paused, the screen's delayed posts run
        // only as waitMoving moves the clock.
        waitMoving(() -> task.tvCardNum.getText().toString().equals("已连续打卡6天"));
        // Day 3 of the streak is claimable, while day 7 still shows its label because it is not
        // reached.
        assertEquals("可领取", task.tvDay3.getText().toString());
        assertEquals("第07天", task.tvDay7.getText().toString());
        assertEquals("明日打卡可获得Fever+15", task.tvTomorrow.getText().toString());
        assertEquals("已完成0/8", task.tvCompleteNum.getText().toString());
        assertEquals(8, tasks().size());

        // The member started with 0 fever, so claiming day 3 is expected to credit exactly 10.
        tap(task.ll3);
        waitMoving(() -> "已领取".contentEquals(task.tvDay3.getText()));
        assertEquals("领取成功！", toast());
        assertEquals(10, fever(me));
        tap(task.ll7);   // not reached yet: nothing is asked for
        tap(task.ll3);   // already claimed
        // Idling lets any request the two extra taps might have sent complete. Fever staying at 10
        // then shows that neither tap was credited.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, fever(me));
    }

    // ---- L2 ----

    @Test
    public void l2_homeMissionCompletesOnceADayAndCreditsItsFever() {
        Map<String, Object> me = member("me", 0);
        open(MainActivity.class, new Intent(app, MainActivity.class));   // the card's missions are kept
        // The first opening only stores the eight missions. Completing the browse mission needs
        // them, which is why the screen is opened a second time.
        waitFor(() -> tasks().size() == 8);
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));   // the feed loads again
        // Mission 0 is the browse-home mission. It is done once fever reaches 1 and the stored
        // copy is marked as accomplished.
        waitFor(() -> fever(me) == 1 && tasks().get(0).isAccomplishMission == 1);
        // The reward card is shown as the view of a toast, so its title and amount are read from
        // that view.
        View card = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
        assertEquals("浏览首页", text(card, R.id.tv_dialog_title));
        assertEquals("+1", text(card, R.id.tv_dialog_fevernum));

        MainActivity later = open(MainActivity.class, new Intent(app, MainActivity.class));
        // A third opening in the same day is waited on until its feed shows the empty view. After
        // that, fever and the done list must still hold a single completion.
        waitFor(() -> later.homeFragment.mAdapter != null && later.homeFragment.null_view.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fever(me));
        assertEquals(1, FeverRoutes.of(server).done.size());
    }

    // ---- L3 ----

    @Test
    public void l3_sharingTheInvitePosterGivesTheDailyBonusOnce() {
        Map<String, Object> me = member("me", 0);
        com.garrino.makers.model.UserInfo info = new com.garrino.makers.model.UserInfo();
        info.id = id(me);
        info.name = "me";
        UserInfoStore.saveUserInfo(info);   // as MyFragment stores it before opening the poster
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<EveryDayMissBean> missions = new java.util.ArrayList<>();
        for (Map<String, Object> m : FeverRoutes.of(server).missions) {   // as the daily card keeps them
            EveryDayMissBean b = new EveryDayMissBean();
            b.id = (Integer) m.get("id");
            b.name = (String) m.get("name");
            missions.add(b);
        }
        SharedPrefsHelper.putList("task", missions);

        SharePosterActivity poster = sharePoster();
        tap(poster.ivMould2);
        assertEquals("1/3", poster.tvPage.getText().toString());
        View word = ((android.view.ViewGroup) poster.ivSubmit.getParent()).getChildAt(1);   // drawn over the button
        assertEquals("分享", ((android.widget.TextView) word).getText().toString());
        // The label covers the button but must not take clicks, or a tap on it would never reach
        // ivSubmit.
        assertTrue(word.isShown() && !word.isClickable());
        PopupWindow popup = share(poster);
        assertEquals("领取Fever (每日一次)", text(popup.getContentView(), R.id.mAcceptTv));
        // The first share of the day is expected to credit SHARE_FEVER as a bonus plus 3 for the
        // invite mission.
        waitFor(() -> fever(me) == FeverRoutes.SHARE_FEVER + 3);   // the bonus and the invite mission
        tap(popup.getContentView().findViewById(R.id.mAcceptTv));
        assertTrue(poster.isFinishing());

        // A second share on the same day shows the already-claimed text and a toast, and fever
        // stays at its earlier total.
        PopupWindow again = share(sharePoster());
        assertEquals("知道了 (已领取)", text(again.getContentView(), R.id.mAcceptTv));
        assertEquals("今日分享奖励已领取", toast());
        assertEquals(FeverRoutes.SHARE_FEVER + 3, fever(me));
    }

    // ---- L4 ----

    @Test
    public void l4_shareHistoryOpensFromTheInvitePoster() {
        Map<String, Object> me = member("me", 0);
        synchronized (server.state) {
            // One history record is seeded for this member. The history list must then show
            // exactly that one row.
            FeverRoutes.of(server).shares.add(ApiServer.map("userId", id(me), "name", "分享邀请海报", "createDate", "2024-05-01 10:00:00",
                    "numFever", 3, "isPresent", 1));
        }
        SharePosterActivity poster = sharePoster();
        poster.findViewById(R.id.tv_share_history).performClick();
        // The history screen is built from the intent the poster started, so the click on
        // tv_share_history is part of what is checked.
        ShareFeverHistoryActivity history = open(ShareFeverHistoryActivity.class, next(poster));
        waitFor(() -> history.mAdapter.getItemCount() == 1);
        assertEquals("分享邀请海报", text(row(history.recycler_view, 0), R.id.item_name));
        history.findViewById(R.id.to_cancel).performClick();
        assertTrue(history.isFinishing());
    }

    // ---- L5 ----

    @Test
    public void l5_newMemberGiftOpensTheGoodsItNames() {
        // Starts with 10 fever, the same amount stored as register_fever below, which the popup is
        // expected to show.
        member("me", 10);
        Map<String, Object> gift;
        synchronized (server.state) {
            gift = FeverRoutes.of(server).addGoods(server.state, "1", "新人礼包", 5, 1);
        }
        // as LoginActivity keeps them after a first registration
        AppPrefs.setAppInt(app, "register_fever", 10);
        AppPrefs.setAppString(app, "fever_SpuId", String.valueOf(gift.get("id")));
        AppPrefs.setAppString(app, "fever_GoodsType", "0");
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        // After the integer 5 is posted on the event bus, the test expects the gift popup. It
        // waits for any popup window to appear.
        EventBusHelper.post(5);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("10", text(popup, R.id.tv_fever_num));
        assertTrue(text(popup, R.id.mHintTv2).startsWith("送您10颗Fever"));
        // tv_new is expected to open the detail of the goods named by fever_SpuId, which is
        // checked through its title.
        tap(popup.findViewById(R.id.tv_new));
        MyFeverConversionDetailActivity detail = open(MyFeverConversionDetailActivity.class, next(main));
        waitFor(() -> "新人礼包".contentEquals(detail.myFeverTitleText.getText()));
    }

    // ---- M1 ----

    @Test
    public void m1_aPushNotificationReachesTheReceiver() {
        // A broadcast shaped like a JPush "notification received", aimed at the app's package. The
        // receiver is expected to log its id and extras under the JIGUANG-Example tag.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("cn.jpush.android.NOTIFICATION_ID", 7)
                .putExtra("cn.jpush.android.EXTRA", "{\"id\":\"12\"}");
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JIGUANG-Example")) logged.append(item.msg).append('\n');
        assertTrue(logged.toString(), logged.indexOf("[MyReceiver] 接收到推送下来的通知的ID: 7") >= 0);
        // The JSON extra is expected to be logged as a key line whose value lists each field as
        // "name - value".
        assertTrue(logged.indexOf("key:cn.jpush.android.EXTRA, value: [id - 12]") >= 0);
    }

    // ---- A3 and M2 ----

    @Test
    public void a3_advertTapOpensThePostItNamesInsteadOfTheMainScreen() {
        String post;
        synchronized (server.state) {
            // A post by another user. Its id becomes the advert's innerId, and innerType "2" is
            // expected to route to post detail.
            post = String.valueOf(server.state.addPost(id(server.state.addUser("Ann", "")), 2, "a.jpg", "ad").get("id"));
        }
        SplashActivity splash = splashWithAdvert("2", post);
        tap(splash.findViewById(R.id.iv_bg));
        Intent opened = next(splash);
        assertEquals(MCDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(post, opened.getStringExtra("mc_id"));
        assertTrue(opened.getBooleanExtra("backMain", false));
        assertTrue(splash.isFinishing());
        // Once the tap has navigated, the countdown subscription must be disposed, so the splash
        // opens nothing further.
        assertTrue(splash.disposable.isDisposed());
    }

    @Test
    public void m2_routerOpensEachTargetAndBackLeadsToTheMainScreen() {
        // Each row holds an advert innerType, the activity it must open and the extra key that has
        // to carry the innerId "42".
        String[][] targets = {{"1", DetailUserActivity.class.getName(), "user_id"},
                {"3", CustomerTopicDetailActivity.class.getName(), CustomerTopicDetailActivity.TOPIC_ID},
                {"8", WebViewActivity.class.getName(), WebViewActivity.URL}};
        for (String[] t : targets) {
            SplashActivity splash = splashWithAdvert(t[0], "42");
            tap(splash.findViewById(R.id.iv_bg));
            Intent opened = next(splash);
            assertEquals(t[1], opened.getComponent().getClassName());
            assertEquals("42", opened.getStringExtra(t[2]));
        }
        // Type 7 ignores the id and opens the daily tasks with backMain set, so back from there
        // leads to the main screen.
        SplashActivity splash = splashWithAdvert("7", "");
        tap(splash.findViewById(R.id.iv_bg));
        Intent task = next(splash);
        assertEquals(EveryDayTaskActivity.class.getName(), task.getComponent().getClassName());
        assertTrue(task.getBooleanExtra("backMain", false));
        // a notification opens its target with the id it carries; back leads to the main screen too
        String gift;
        synchronized (server.state) {
            gift = String.valueOf(FeverRoutes.of(server).addGoods(server.state, "1", "礼包", 5, 1).get("id"));
        }
        // Opened directly with an id extra, as a notification would open it. Back is then expected
        // to start the main screen.
        MyFeverConversionDetailActivity goods = open(MyFeverConversionDetailActivity.class,
                new Intent(app, MyFeverConversionDetailActivity.class).putExtra("id", gift));
        waitFor(() -> "礼包".contentEquals(goods.myFeverTitleText.getText()));
        goods.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(goods).getComponent().getClassName());
    }

    // ---- helpers ----

    Map<String, Object> member(String name, int fever) {
        // Every member gets the same number; tests sign in only one member each.
        Map<String, Object> u = signIn(name, "13800000001");
        synchronized (server.state) {
            u.put("useableFever", fever);
        }
        return u;
    }

    int fever(Map<String, Object> u) {
        synchronized (server.state) {
            return ((Number) u.get("useableFever")).intValue();
        }
    }

    /** waitFor with the clock moving: with frames paused, delayed posts run only as the clock moves. */
    static void waitMoving(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll advances the looper clock by 100 ms, so delayed posts run. Wall time is
            // still capped at waitFor's ten seconds.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    static List<EveryDayMissBean> tasks() {
        return SharedPrefsHelper.getList("task", EveryDayMissBean.class);
    }

    SharePosterActivity sharePoster() {
        SharePosterActivity poster = open(SharePosterActivity.class, new Intent(app, SharePosterActivity.class));
        waitFor(() -> poster.listimageUrls.size() > 0);
        return poster;
    }

    /** Shares the poster to Weibo through the Umeng stand-in; returns the reward popup. */
    PopupWindow share(SharePosterActivity poster) {
        // Keeps the popup seen before the share, so the wait below ends only when a new popup
        // appears.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Zeroes the stored last click time before tapping. The second share in l3 follows the
        // first within the same moment.
        ClickThrottle.lastClickTime = 0;
        tap(poster.ivSubmit);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_sina).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    SplashActivity splashWithAdvert(String type, String id) {
        SPUtils.getInstance().put("IS_FIRST_SHOW_RULE", false);
        SPUtils.getInstance().put("IS_FIRST_USE_APP", false);
        Map<String, String> advert = new java.util.HashMap<>();
        // An empty imageUrl keeps the advert from loading a picture. The type and id are the only
        // parts these tests use.
        advert.put("imageUrl", "");
        advert.put("innerType", type);
        advert.put("innerId", id);
        advert.put("text", "广告" + type);
        server.state.advert = advert;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the splash has taken in the advert's type, before any test taps the
        // background to follow it.
        waitFor(() -> type.equals(splash.type));
        return splash;
    }
}
