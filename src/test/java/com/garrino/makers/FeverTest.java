/*
 * Exercises the fever screens end to end. Each test gives a signed-in member a useableFever
 * balance on the inherited server and seeds posts, goods, SKUs and history through server.state
 * and FeverRoutes under the state lock. It then opens each activity with open and follows the
 * intents it starts with next. Taps go through tap or confirm, which idle the main looper, and
 * results are awaited with StandIn's waitFor before both the screen and the balance left on the
 * server are checked. The static helpers read rows by forcing a tall layout, find a toast's text
 * even when it has its own view, and check which clip the player shared by
 * MyFeverExchangeMcAdapter is playing.
 */
package com.garrino.makers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.adapter.MyFeverExchangeMcAdapter;
import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.activity.MainActivity;
import com.garrino.makers.ui.activity.ModifyPhoneActivity;
import com.garrino.makers.ui.activity.MyFeverApplyActivity;
import com.garrino.makers.ui.activity.MyFeverConversionActivity;
import com.garrino.makers.ui.activity.MyFeverConversionDetailActivity;
import com.garrino.makers.ui.activity.MyFeverExchangeGuide2Activity;
import com.garrino.makers.ui.activity.MyFeverExchangeHistory;
import com.garrino.makers.ui.activity.MyFeverExchangeMCActivity;
import com.garrino.makers.ui.activity.MyFeverExchangeMCListActivity;
import com.garrino.makers.ui.activity.MyFeverExchangeSageActivity;
import com.garrino.makers.ui.activity.MyFeverUserListActivity;
import com.garrino.makers.ui.activity.MyFerverExchangeActivity;
import com.garrino.makers.ui.activity.MyFerverExchangeGuideActivity;
import com.garrino.makers.ui.widget.AudioColumnView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.UserInfoStore;
import server.ApiServer;
import server.FeverRoutes;

/** The fever economy (jobs K1 to K6) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeverTest extends StandIn {
    final Context app = RuntimeEnvironment.getApplication();

    // ---- K1 ----

    @Test
    public void k1_whoGaveMeFeverAndWhomIGaveItTo() {
        Map<String, Object> me = member("me", 0);
        Map<String, Object> ann = user("Ann"), bob = user("Bob");
        synchronized (server.state) {
            String mine = String.valueOf(server.state.addPost(id(me), 2, "a.jpg", "mine").get("id"));
            String mine2 = String.valueOf(server.state.addPost(id(me), 2, "b.jpg", "mine too").get("id"));
            String bobs = String.valueOf(server.state.addPost(id(bob), 2, "c.jpg", "bob's").get("id"));
            // Fevers are stored as "giverId/postId" pairs: two from the second user on two of my
            // posts, and one from me on the third user's post.
            server.state.fevers.add(id(ann) + "/" + mine);
            server.state.fevers.add(id(ann) + "/" + mine2);
            server.state.fevers.add(id(me) + "/" + bobs);
        }
        MyFeverUserListActivity fans = open(MyFeverUserListActivity.class, new Intent(app, MyFeverUserListActivity.class));
        waitFor(() -> fans.mAdapter.getItemCount() == 1);
        View row = row(fans.recycler_view, 0);
        assertEquals("Ann", text(row, R.id.item_name));
        // The list groups by giver, so the two fevers make one row with a count of 2.
        assertEquals("2", text(row, R.id.fever_num));

        Intent given = new Intent(app, MyFeverUserListActivity.class).putExtra("type", 1);
        MyFeverUserListActivity likes = open(MyFeverUserListActivity.class, given);
        waitFor(() -> likes.mAdapter.getItemCount() == 1);
        assertEquals("Bob", text(row(likes.recycler_view, 0), R.id.item_name));
        row(likes.recycler_view, 0).performClick();
        // Tapping a row opens that member, whose id goes in the "user_id" extra.
        assertEquals(id(bob), next(likes).getStringExtra("user_id"));
    }

    // ---- K2 ----

    @Test
    public void k2_balanceAndRuleWithTheGuideShownOnce() {
        member("me", 42);
        MyFerverExchangeActivity centre = open(MyFerverExchangeActivity.class, new Intent(app, MyFerverExchangeActivity.class));
        // The balance arrives with the server reply; 42 is the value member put on the server.
        waitFor(() -> "42".contentEquals(centre.balance.getText()));
        assertEquals(FeverRoutes.of(server).rule, centre.exchange_rule.getText().toString());
        // On this first visit the centre starts the guide right away.
        Intent guideIntent = next(centre);
        assertEquals(MyFerverExchangeGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        MyFerverExchangeGuideActivity guide = open(MyFerverExchangeGuideActivity.class, guideIntent);
        assertEquals("42", guide.myFeverBalance.getText().toString());
        // The guide has two steps: the first mTvNext shows the second panel, and the second opens
        // MyFeverExchangeGuide2Activity and finishes the guide.
        tap(guide.findViewById(R.id.mTvNext));
        assertEquals(View.VISIBLE, guide.mLLGuide2.getVisibility());
        tap(guide.findViewById(R.id.mTvNext));
        assertEquals(MyFeverExchangeGuide2Activity.class.getName(), next(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());

        MyFerverExchangeActivity again = open(MyFerverExchangeActivity.class, new Intent(app, MyFerverExchangeActivity.class));
        waitFor(() -> "42".contentEquals(again.balance.getText()));
        // The second visit starts no activity, so the guide shows only once.
        assertNull(next(again));
        again.findViewById(R.id.my_fever_balance_1).performClick();
        assertEquals(MyFeverExchangeMCActivity.class.getName(), next(again).getComponent().getClassName());
    }

    // ---- K3 ----

    @Test
    public void k3_promotingMyPostSpendsFeverAndTooLittleIsRefused() {
        Map<String, Object> me = member("me", 15);
        String post;
        synchronized (server.state) {
            post = String.valueOf(server.state.addPost(id(me), 2, "a.jpg", "promote me").get("id"));
        }
        MyFeverExchangeMCActivity mc = open(MyFeverExchangeMCActivity.class, new Intent(app, MyFeverExchangeMCActivity.class));
        // Two exchange options are expected, and the cost shown at first is 10, that of the first
        // option.
        waitFor(() -> mc.changeList.size() == 2);
        assertEquals("10", mc.fever_num.getText().toString());
        mc.mc_choose.performClick();
        Intent pick = next(mc);
        MyFeverExchangeMCListActivity list = open(MyFeverExchangeMCListActivity.class, pick);
        waitFor(() -> list.mAdapter.getItemCount() == 1);
        row(list.recycler_view, 0).performClick();
        list.to_finish.performClick();
        assertEquals(MyFeverExchangeMCListActivity.CODE_MC, shadowOf(list).getResultCode());
        // The picker's result reaches the exchange screen only when the test passes it on with
        // receiveResult; the chosen post's id then lands in mc_id and its preview shows.
        shadowOf(mc).receiveResult(pick, MyFeverExchangeMCListActivity.CODE_MC, shadowOf(list).getResultIntent());
        assertEquals(post, mc.mc_id);
        assertEquals(View.VISIBLE, mc.mc_view.getVisibility());

        row(mc.recyclerview, 1).performClick();   // 48 hours: 18 fever, more than I have
        assertEquals("将消耗18Fever兑换该资源", confirm(mc, R.id.to_apply));
        // The cost of 18 exceeds the balance of 15, so the server refuses, the balance stays at 15
        // and the screen stays open.
        waitFor(() -> "Fever余额不足".equals(toast()));
        assertEquals(15, fever(me));
        assertFalse(mc.isFinishing());

        row(mc.recyclerview, 0).performClick();   // 24 hours: 10 fever
        assertEquals("将消耗10Fever兑换该资源", confirm(mc, R.id.to_apply));
        // A cost of 10 out of 15 goes through: the screen finishes, 5 fever remain, and the post
        // gets isRecommendMc 1.
        waitFor(mc::isFinishing);
        assertEquals(app.getString(R.string.my_fever_exchange_success), toast());
        assertEquals(5, fever(me));
        synchronized (server.state) {
            assertEquals(1, server.state.posts.get(post).get("isRecommendMc"));
        }
        assertTrue(ApiUrls.feverBalanceChanged);   // the exchange centre reloads on its return
        // The static flag is reset so it doesn't carry over into later tests in the same JVM.
        ApiUrls.feverBalanceChanged = false;
    }

    /** Picking a post while a clip plays keeps it playing; playing the row above switches to that clip. */
    @Test
    public void k3_aVoiceClipPlaysOnWhileAPostIsPicked() {
        Map<String, Object> me = member("me", 0);
        String older = server.url() + "/cos/makers/older.m4a", newer = server.url() + "/cos/makers/newer.m4a";
        synchronized (server.state) {
            // Each post's record holds a clip URL and a duration in seconds; both posts have empty
            // text.
            server.state.addPost(id(me), 2, "a.jpg", "").put("record", "{\"url\":\"" + older + "\",\"duration\":12}");
            server.state.addPost(id(me), 2, "b.jpg", "").put("record", "{\"url\":\"" + newer + "\",\"duration\":8}");
        }
        // The same clips are registered with ShadowMediaPlayer, with durations in milliseconds (12
        // s as 12000, 8 s as 8000), so its players can load them.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(older), new ShadowMediaPlayer.MediaInfo(12000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(newer), new ShadowMediaPlayer.MediaInfo(8000, 0));
        // as on a device, setDataSource on a player that is not idle throws
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        MyFeverExchangeMCListActivity list = open(MyFeverExchangeMCListActivity.class, new Intent(app, MyFeverExchangeMCListActivity.class));
        waitFor(() -> list.mAdapter.getItemCount() == 2);   // newest first: the older post is row 1
        tap(row(list.recycler_view, 1).findViewById(R.id.mc_voice_view));
        row(list.recycler_view, 1);   // the tapped row is bound again, which starts the player
        waitFor(() -> plays(list.mAdapter, older));

        tap(row(list.recycler_view, 0));   // pick the other post: only its row is bound again
        row(list.recycler_view, 0);
        // Rebinding only row 0 must not stop the player: the older clip still plays and its row's
        // audio column keeps animating.
        assertTrue(plays(list.mAdapter, older));
        assertTrue(((AudioColumnView) row(list.recycler_view, 1).findViewById(R.id.audio_view)).isPlaying());

        tap(row(list.recycler_view, 0).findViewById(R.id.mc_voice_view));   // play the row above: it is bound first
        row(list.recycler_view, 0);
        waitFor(() -> plays(list.mAdapter, newer));
        // Starting the newer clip stops the older row's animation, and no error toast appears.
        assertFalse(((AudioColumnView) row(list.recycler_view, 1).findViewById(R.id.audio_view)).isPlaying());
        assertNull(toast());   // no "语音发生错误"
    }

    // ---- K4 ----

    @Test
    public void k4_expertStatusForSevenDays() {
        Map<String, Object> me = member("me", 40);
        store(me);   // as the My tab does when it loads my info
        MyFeverExchangeSageActivity sage = open(MyFeverExchangeSageActivity.class, new Intent(app, MyFeverExchangeSageActivity.class));
        // Four options; row 1 costs 30 of the 40, which leaves 10, sets isMaster and records the
        // first history entry.
        waitFor(() -> sage.changeList.size() == 4);
        row(sage.recyclerview, 1).performClick();
        assertEquals("将消耗30Fever兑换该资源", confirm(sage, R.id.to_apply));
        waitFor(sage::isFinishing);
        assertEquals(10, fever(me));
        synchronized (server.state) {
            assertEquals(1, me.get("isMaster"));
            assertEquals("7天达人身份", FeverRoutes.of(server).history.get(0).get("serviceName"));
        }
    }

    // ---- K5 ----

    @Test
    public void k5_redeemGoodsWithASkuAndAddress() {
        Map<String, Object> me = member("me", 30);
        Map<String, Object> shirt, dear;
        synchronized (server.state) {
            // A 20-fever shirt with one L SKU and one provider, a 90-fever item beyond the balance
            // of 30, and ten 1-fever stickers, all under "1"; one more item goes under "2".
            shirt = FeverRoutes.of(server).addGoods(server.state, "1", "Makers T恤", 20, 2);
            FeverRoutes.of(server).addSku(shirt, "L", 20, 5);
            shirt.put("providers", java.util.Arrays.asList(id(server.state.addUser("Ann", ""))));
            dear = FeverRoutes.of(server).addGoods(server.state, "1", "耳机", 90, 1);
            for (int i = 0; i < 10; i++) FeverRoutes.of(server).addGoods(server.state, "1", "贴纸" + i, 1, 1);
            FeverRoutes.of(server).addGoods(server.state, "2", "线下活动", 1, 1);
        }
        // With the first-exchange flag false, the centre doesn't start the guide, so next(centre)
        // is the goods list opened by the tap.
        AppPrefs.setAppBoolean(app, "IS_FIRST_FEVER_EXCHANGE", false);
        MyFerverExchangeActivity centre = open(MyFerverExchangeActivity.class, new Intent(app, MyFerverExchangeActivity.class));
        centre.mMyFeverBalance3.performClick();
        MyFeverConversionActivity goods = open(MyFeverConversionActivity.class, next(centre));
        // Twelve goods are under "1": the first page holds 10 and scrolling to the end loads the
        // other 2, while the item under "2" is never listed.
        waitFor(() -> goods.adapter.getItemCount() == 10);
        goods.mMyFeverConversionRv.scrollBy(0, 100000);   // the second page (0-based page 1)
        waitFor(() -> goods.adapter.getItemCount() == 12);
        goods.mMyFeverConversionRv.scrollToPosition(0);
        // Row 1 is the 90-fever item, whose detail reports that the balance is too low.
        row(goods.mMyFeverConversionRv, 1).performClick();
        MyFeverConversionDetailActivity tooDear = open(MyFeverConversionDetailActivity.class, next(goods));
        waitFor(() -> "Fever余额不足".contentEquals(tooDear.myFeverApplyText.getText()));
        row(goods.mMyFeverConversionRv, 0).performClick();
        MyFeverConversionDetailActivity detail = open(MyFeverConversionDetailActivity.class, next(goods));
        // Row 0 is the shirt, whose apply button shows the balance of 30.
        waitFor(() -> "报名参加 (余额30)".contentEquals(detail.myFeverApplyText.getText()));
        assertEquals("Makers T恤", detail.myFeverTitleText.getText().toString());
        assertEquals(1, detail.mAdapter.getItemCount());   // its provider

        tap(detail.myFeverApplyText);   // my phone is read from the server first
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        MyFeverApplyActivity apply = open(MyFeverApplyActivity.class, next(detail));
        // The mobile field is filled with the phone read from the server.
        assertEquals("13800000001", apply.mEtMobile.getText().toString());

        tap(apply.mIvSpinner);
        // The SKU picker opens as a popup window; row 1 of its list is the L SKU, whose name and
        // cost fill mEtNum.
        RecyclerView sizes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mCountryRv);
        row(sizes, 1).performClick();
        waitFor(() -> apply.selectedItem != null);
        assertEquals("L 需要20个fever", apply.mEtNum.getText().toString());
        apply.mEtName.setText("Me");
        apply.mEtAddress.setText("1 Sea Road");
        confirm(apply, R.id.mTvSubmit);
        waitFor(apply::isFinishing);
        waitFor(detail::isFinishing);
        // 30 minus the 20 of the L SKU leaves 10, and the server's applies list records the SKU
        // name and the address.
        assertEquals(10, fever(me));
        synchronized (server.state) {
            Map<String, Object> done = FeverRoutes.of(server).applies.get(0);
            assertEquals("L", done.get("skuName"));
            assertEquals("1 Sea Road", done.get("address"));
        }
        // Reopening the shirt's detail through "activity_detail_id" shows it as already joined.
        MyFeverConversionDetailActivity joined = open(MyFeverConversionDetailActivity.class, new Intent(app, MyFeverConversionDetailActivity.class)
                .putExtra("activity_detail_id", String.valueOf(shirt.get("id"))));
        waitFor(() -> "已参加".contentEquals(joined.myFeverApplyText.getText()));

        // a member with no phone on the account is sent to add one first
        Map<String, Object> other = signIn("other", "13800000002");
        synchronized (server.state) {
            other.put("useableFever", 100);
            // The phone is removed on the server, and store copies the user without it, so the
            // apply tap leads to ModifyPhoneActivity and spends nothing.
            other.remove("mobile");
        }
        store(other);
        MyFeverConversionDetailActivity noPhone = open(MyFeverConversionDetailActivity.class, new Intent(app, MyFeverConversionDetailActivity.class)
                .putExtra("activity_detail_id", String.valueOf(dear.get("id"))));
        waitFor(() -> noPhone.myFeverApplyText.getText().toString().startsWith("报名参加"));
        tap(noPhone.myFeverApplyText);
        waitFor(() -> shadowOf(noPhone).peekNextStartedActivity() != null);
        assertEquals(ModifyPhoneActivity.class.getName(), next(noPhone).getComponent().getClassName());
        assertEquals(100, fever(other));
    }

    // ---- K6 ----

    @Test
    public void k6_exchangeHistoryShowsWhatISpent() {
        Map<String, Object> me = member("me", 0);
        synchronized (server.state) {
            // One history record in the shape the server keeps; processStatus 0 gives the status
            // text checked below.
            FeverRoutes.of(server).history.add(ApiServer.map("applicantId", id(me), "type", 2, "serviceName", "3天达人身份",
                    "numFever", 15, "processStatus", 0, "createDate", "2024-05-01 10:20:30"));
        }
        AppPrefs.setAppBoolean(app, "IS_FIRST_FEVER_EXCHANGE", false);
        MyFerverExchangeActivity centre = open(MyFerverExchangeActivity.class, new Intent(app, MyFerverExchangeActivity.class));
        centre.balance_history.performClick();
        MyFeverExchangeHistory history = open(MyFeverExchangeHistory.class, next(centre));
        waitFor(() -> history.mAdapter.getItemCount() == 1);
        View row = row(history.recycler_view, 0);
        assertEquals("3天达人身份", text(row, R.id.item_name));
        assertEquals("15", text(row, R.id.fever_num));
        assertEquals("审核中", text(row, R.id.item_status));
        // The row shows only the time part of createDate.
        assertEquals("10:20:30", text(row, R.id.item_time));
    }

    @Test
    public void k6_exchangeHistoryLoadsTheNextPageAtTheEnd() {
        Map<String, Object> me = member("me", 0);
        synchronized (server.state) {
            // Fifteen records: the first page shows 10, and scrolling to the end adds the last 5.
            for (int i = 0; i < 15; i++) FeverRoutes.of(server).history.add(ApiServer.map("applicantId", id(me), "type", 2, "serviceName", "3天达人身份",
                    "numFever", 15, "processStatus", 0, "createDate", "2024-05-01 10:20:30"));
        }
        MyFeverExchangeHistory history = open(MyFeverExchangeHistory.class, new Intent(app, MyFeverExchangeHistory.class));
        waitFor(() -> history.mAdapter.getItemCount() == 10);
        history.recycler_view.scrollBy(0, 100000);
        waitFor(() -> history.mAdapter.getItemCount() == 15);
    }

    // ---- helpers ----

    /** A signed-in member with this fever. */
    Map<String, Object> member(String name, int fever) {
        // Every member signs in with the same phone number, so a second member in one test needs
        // signIn with another number, as k5 does.
        Map<String, Object> u = signIn(name, "13800000001");
        synchronized (server.state) {
            u.put("useableFever", fever);
        }
        return u;
    }

    /** The signed-in user's info as MyFragment stores it from getuserinfo. */
    void store(Map<String, Object> u) {
        // Fields are copied under the state lock, since the server may be changing the map;
        // UserInfoStore then holds the user that the screens read.
        UserInfo info = new UserInfo();
        synchronized (server.state) {
            info.id = id(u);
            info.name = (String) u.get("name");
            info.mobile = (String) u.get("mobile");
        }
        UserInfoStore.saveUserInfo(info);
    }

    Map<String, Object> user(String name) {
        synchronized (server.state) {
            // Users made here get an empty phone, since they never sign in.
            return server.state.addUser(name, "");
        }
    }

    int fever(Map<String, Object> u) {
        synchronized (server.state) {
            // Casting through Number accepts whatever numeric type the server stored the balance
            // as.
            return ((Number) u.get("useableFever")).intValue();
        }
    }

    static String id(Map<String, Object> u) {
        return String.valueOf(u.get("id"));
    }

    /** Whether the list's shared player is playing this clip. */
    static boolean plays(MyFeverExchangeMcAdapter a, String url) {
        // True only when a player exists and is playing, and its data source equals the one built
        // from url, compared as Robolectric DataSource values.
        return a.mediaPlayer != null && a.mediaPlayer.isPlaying() && DataSource.toDataSource(url).equals(shadowOf(a.mediaPlayer).getDataSource());
    }

    /** Taps the view that opens the confirm dialog, returns its text and confirms. */
    static String confirm(Activity a, int id) {
        tap(a.findViewById(id));
        Dialog d = ShadowDialog.getLatestDialog();
        // The text is read before confirming, since the confirm click may dismiss the dialog.
        String text = ((TextView) d.findViewById(R.id.fever_text)).getText().toString();
        d.findViewById(R.id.to_confirm).performClick();
        return text;
    }

    static void tap(View v) {
        v.performClick();
        // idle runs what is due now on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, also of one with its own view (ToastUtils). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        // ShadowToast gives no text for a toast built with its own view; in that case the text
        // comes from the view.
        if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        return firstText(t.getView());
    }

    static String firstText(View v) {
        // Depth-first, in child order: the first TextView with non-empty text wins, and null comes
        // back when none has text.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) return ((TextView) v).getText().toString();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = firstText(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Activity a) {
        // getNextStartedActivity consumes the intent, so a later call returns the next one or
        // null, as k2 relies on.
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView rv, int position) {
        // Each call measures and lays the list out again at 1080 by 4000 without scrolling, which
        // binds rows the adapter marked changed; only rows that fit in that height get a holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }
}
