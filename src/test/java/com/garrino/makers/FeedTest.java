/*
 * Drives the home feed and the post detail screen end to end. Each test seeds users, posts, topics
 * and counters directly into the inherited server.state under its lock, opens MainActivity or
 * MCDetailActivity under Robolectric, acts on views, then checks both the screen and the server's
 * sets. Clicks and replies complete asynchronously, so each check of a late result goes through
 * waitUntil, which advances the main looper in 50 ms steps, while settle lets a fixed second of
 * work run. Rows are reached through holder, which scrolls a RecyclerView and forces a layout when
 * no holder exists; in the feed, adapter position 0 is the header, so the newest post is row 1.
 */
package com.garrino.makers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garrino.makers.model.ImageGridModel;
import com.garrino.makers.model.ImagePublishBean;
import com.garrino.makers.ui.activity.LoginActivity;
import com.garrino.makers.ui.activity.LogoutActivity;
import com.garrino.makers.ui.activity.MCDetailActivity;
import com.garrino.makers.ui.activity.MainActivity;
import com.garrino.makers.ui.activity.MyFeverConversionDetailActivity;
import com.garrino.makers.ui.activity.PicDetailActivity;
import com.garrino.makers.ui.fragment.HomeFragment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.event.CodedEvent;
import app.event.EventBusHelper;
import app.util.AppPrefs;
import app.util.UserInfoStore;
import server.FeverRoutes;

/** Home feed (jobs C1-C4) and post detail (D1-D5, D8, D13) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest extends StandIn {
    private final Context app = RuntimeEnvironment.getApplication();

    // ---- C1 ----

    @Test
    public void c1_feedShowsPostsLoadsMoreAndRefreshes() {
        signIn("me", "13800000001");
        Map<String, Object> ann = user("Ann");
        Map<String, Object> bob = user("Bob");
        Map<String, Object> sea = topic("Sea", ann);
        post(ann, 1, "v.mp4", "my video");
        for (int i = 0; i < 7; i++) post(ann, 2, "a.jpg,b.jpg", "pics " + i);
        Map<String, Object> chips = post(ann, 2, "c.jpg", "with chips");
        // server.state is shared with the server's request handling, so edits go under its lock;
        // topics and mentions are stored as JSON strings, which the row renders as chips in its
        // flow view.
        synchronized (server.state) {
            chips.put("relatedTopics", "[{\"name\":\"Sea\",\"id\":\"" + sea.get("id") + "\",\"isHot\":0}]");
            chips.put("relatedAtUsers", "[{\"name\":\"Bob\",\"id\":\"" + bob.get("id") + "\"}]");
        }
        // Nine posts in all, newest first: the first page holds seven, so the top row (position 1)
        // is the post with chips, and the video, posted first, only arrives with the second page.
        HomeFragment home = home();
        waitUntil(() -> home.mAdapter.getData().size() == 7);
        View top = row(home, 1);
        assertEquals("Ann", text(top, R.id.item_name));
        assertEquals("with chips", text(top, R.id.tv_detail_content));
        ViewGroup flow = top.findViewById(R.id.topic_at_flowview);
        assertEquals("Sea", ((TextView) flow.getChildAt(0).findViewById(R.id.tv_item_at)).getText().toString());
        assertEquals("Bob", ((TextView) flow.getChildAt(1).findViewById(R.id.tv_item_at)).getText().toString());
        assertEquals(View.VISIBLE, top.findViewById(R.id.img_banner).getVisibility());
        waitUntil(() -> com.blankj.utilcode.util.SPUtils.getInstance().getString("topic").contains("Sea"));   // the topic list is its own request

        home.recycler_view.scrollBy(0, 100000);   // the user scrolls to the end: the next page
        waitUntil(() -> home.mAdapter.getData().size() == 9);
        // Position 9 is the ninth and oldest post, the video, which shows in the video frame
        // instead of the picture banner.
        View last = row(home, 9);
        assertEquals("my video", text(last, R.id.tv_detail_content));
        assertEquals(View.VISIBLE, last.findViewById(R.id.fl_video_view).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.img_banner).getVisibility());

        // A post added after the first load appears only after a refresh; scrolling back to the
        // top first puts the list where a downward drag reaches the refresh header.
        post(bob, 2, "n.jpg", "newest");
        home.recycler_view.scrollToPosition(0);
        settle();
        pull(home.refresh_layout, 600);
        // The refresh replaces the list with a fresh first page of seven, headed by the new post,
        // instead of appending to the nine.
        waitUntil(() -> home.mAdapter.getData().size() == 7 && "newest".equals(home.mAdapter.getData().get(0).content));
    }

    @Test
    public void c1_laterPageWithAPostWithoutTextIsAdded() {
        signIn("me", "13800000001");
        Map<String, Object> ann = user("Ann");
        // Created first, this post is the oldest of nine, so it arrives last, at index 8, once the
        // second page loads; with its content key removed, the test checks it is added with null
        // content rather than dropped.
        Map<String, Object> bare = post(ann, 2, "a.jpg", "no text");
        synchronized (server.state) {
            bare.remove("content");   // pictures only
        }
        for (int i = 0; i < 8; i++) post(ann, 2, "b.jpg", "pics " + i);
        HomeFragment home = home();
        waitUntil(() -> home.mAdapter.getData().size() == 7);
        home.recycler_view.scrollBy(0, 100000);
        waitUntil(() -> home.mAdapter.getData().size() == 9);
        assertEquals(null, home.mAdapter.getData().get(8).content);
    }

    @Test
    public void c1_guestPastFirstPageGoesToLogin() {
        // No signIn here, so the feed is read as a guest.
        Map<String, Object> ann = user("Ann");
        for (int i = 0; i < 9; i++) post(ann, 2, "a.jpg", "pics " + i);
        HomeFragment home = home();
        waitUntil(() -> home.mAdapter.getData().size() == 7);
        home.recycler_view.scrollBy(0, 100000);
        settle();
        // As a guest, scrolling past the first page starts LoginActivity and loads nothing more,
        // so the data stays at seven.
        Intent next = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, home.mAdapter.getData().size());
    }

    @Test
    public void c1_emptyFeedShowsEmptyViewAndFailedLoadTheNoNetworkView() {
        signIn("me", "13800000001");
        HomeFragment home = home();
        // With no posts, the empty view shows and the no-network view stays hidden.
        waitUntil(() -> home.null_view.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.no_network_view.getVisibility());

        // With no active network info, the refresh that follows ends in the no-network view, and
        // the empty view hides.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(home.refresh_layout, 600);
        waitUntil(() -> home.no_network_view.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.null_view.getVisibility());
    }

    // ---- C2 ----

    @Test
    public void c2_followFromTheRecommendRow() {
        Map<String, Object> me = signIn("me", "13800000001");
        Map<String, Object> ann = user("Ann");
        Map<String, Object> bob = user("Bob");
        for (int i = 0; i < 4; i++) post(ann, 2, "a.jpg", "pics " + i);
        HomeFragment home = home();
        // Four posts: the test expects the recommend strip only on the fourth post's row (position
        // 4) and not on the third.
        waitUntil(() -> home.mAdapter.getData().size() == 4);
        View fourth = row(home, 4);
        assertEquals(View.VISIBLE, fourth.findViewById(R.id.ll_recommed).getVisibility());
        assertEquals(View.GONE, row(home, 3).findViewById(R.id.ll_recommed).getVisibility());
        RecyclerView users = fourth.findViewById(R.id.recommed_recyclerview);
        View bobRow = rowWith(users, "Bob");
        assertEquals(app.getString(R.string.to_follow), text(bobRow, R.id.to_follow));
        bobRow.findViewById(R.id.to_follow).performClick();
        // Follows are stored as "followerId/followedId" strings, so this waits until the server
        // holds the follow of the second user.
        waitUntil(() -> server.state.follows.contains(me.get("id") + "/" + bob.get("id")));
        settle();
        // The row is looked up again after settling, since the adapter may have rebound it; its
        // button must now read follow_1, and the posts' author must not have been followed as a
        // side effect.
        View again = rowWith(row(home, 4).findViewById(R.id.recommed_recyclerview), "Bob");
        assertEquals(app.getString(R.string.follow_1), text(again, R.id.to_follow));
        assertFalse(server.state.follows.contains(me.get("id") + "/" + ann.get("id")));
    }

    // ---- C3 ----

    @Test
    public void c3_feverBannerOpensTheGoodsItNames() {
        // Goods are added before anyone signs in, so the first home screen shows the fever banner
        // to a guest, and a tap on it leads to LoginActivity.
        synchronized (server.state) {
            FeverRoutes.of(server).addGoods(server.state, "1", "新人礼包", 5, 1);
        }
        HomeFragment guestHome = home();
        waitUntil(() -> guestHome.rl_ad.getVisibility() == View.VISIBLE);
        guestHome.rl_ad.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guestHome.getActivity()).getNextStartedActivity().getComponent().getClassName());

        signIn("me", "13800000001");
        HomeFragment home = home();
        // A new MainActivity after signing in; the wait also holds until feverGoodsType is "0",
        // the case in which this test expects the tap to open the goods detail.
        waitUntil(() -> home.rl_ad.getVisibility() == View.VISIBLE && "0".equals(home.feverGoodsType));
        home.rl_ad.performClick();
        Intent detail = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(MyFeverConversionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Only create() is run, not the full setup, which is enough for the detail to take its id
        // from the intent and request the goods.
        MyFeverConversionDetailActivity goods = Robolectric.buildActivity(MyFeverConversionDetailActivity.class, detail).create().get();
        assertEquals(home.feverSpuId, goods.detail_id);
        waitForRequests();   // its detail reply comes from this test's server, not the next test's
        assertEquals("新人礼包", goods.feverGoodsDetail.getTitle());
        // The close button hides the banner at once; no server reply is awaited before the check.
        home.iv_ad_delete.performClick();
        assertEquals(View.GONE, home.rl_ad.getVisibility());
    }

    // ---- C4 ----

    @Test
    public void c4_publishStripCountsDownThenRefreshesTheFeed() throws Exception {
        Map<String, Object> me = signIn("me", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = main.homeFragment;
        // The feed starts empty, so the empty view marks the first load as done before any publish
        // event arrives.
        waitUntil(() -> home.null_view.getVisibility() == View.VISIBLE);
        File pic = File.createTempFile("publish", ".jpg");
        List<ImageGridModel> images = new ArrayList<>();
        images.add(new ImageGridModel(2, pic.getPath(), false));
        // Event code 15 carries an ImagePublishBean; with -1 as its second value the home fragment
        // shows the progress strip with one thumbnail for the one image.
        EventBusHelper.getBus().post(new CodedEvent<>(15, new ImagePublishBean(images, -1)));
        waitUntil(() -> home.fl_progressbar.getVisibility() == View.VISIBLE);   // not a second on: the strip's first tick empties it
        assertEquals(View.VISIBLE, home.fl_progressbar.getVisibility());
        assertEquals("正在发布...", home.publish_text.getText().toString());
        assertEquals(1, home.smallAdapter.getItemCount());

        post(me, 2, "p.jpg", "just published");   // the stand-in accepted the post
        // The post is put on the server before the event with -2, so the refresh after the success
        // text finds exactly this one post; the temporary picture file is deleted by the time the
        // strip hides.
        EventBusHelper.getBus().post(new CodedEvent<>(15, new ImagePublishBean(images, -2)));
        waitUntil(() -> "发布成功".equals(home.publish_text.getText().toString()));
        waitUntil(() -> home.mAdapter.getData().size() == 1);
        assertEquals("just published", home.mAdapter.getData().get(0).content);
        assertFalse(pic.exists());
        waitUntil(() -> home.fl_progressbar.getVisibility() == View.GONE);
    }

    // ---- D1 ----

    @Test
    public void d1_detailFromAFeedRowLoadsThePostAndTheNextOnes() {
        signIn("me", "13800000001");
        Map<String, Object> ann = user("Ann");
        // Seven older posts and then the video, posted last, so the video heads the first page at
        // position 1.
        for (int i = 0; i < 7; i++) post(ann, 2, "a.jpg", "older " + i);
        Map<String, Object> video = post(ann, 1, "v.mp4", "the video");
        HomeFragment home = home();
        waitUntil(() -> home.mAdapter.getData().size() == 7);
        row(home, 1).findViewById(R.id.fl_video_view).performClick();
        Intent open = shadowOf(home.getActivity()).getNextStartedActivity();
        // The feed opens the detail with the post id in the "mc_id" extra.
        assertEquals(String.valueOf(video.get("id")), open.getStringExtra("mc_id"));
        MCDetailActivity detail = Robolectric.buildActivity(MCDetailActivity.class, open).setup().get();
        waitUntil(() -> detail.mAdapter.getData().size() == 1);
        assertEquals("the video", detail.mAdapter.getData().get(0).content);
        pull(detail.refreshLayout, -600);   // pull up: the posts after it
        // Pulling up loads the posts after the opened one: five more, giving six rows, with "older
        // 6", the newest of the rest, right after it.
        waitUntil(() -> detail.mAdapter.getData().size() == 6);
        assertEquals("older 6", detail.mAdapter.getData().get(1).content);

        // Opened with an "id" extra instead of "mc_id", as from a push; backing out of this entry
        // starts MainActivity rather than only finishing.
        Intent push = new Intent(app, MCDetailActivity.class).putExtra("id", String.valueOf(video.get("id")));
        MCDetailActivity fromPush = Robolectric.buildActivity(MCDetailActivity.class, push).setup().get();
        waitUntil(() -> fromPush.mAdapter.getData().size() == 1);
        fromPush.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(fromPush).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- D2 ----

    @Test
    public void d2_likeAndUnlikeInTheFeedAndTheDetail() {
        Map<String, Object> me = signIn("me", "13800000001");
        Map<String, Object> ann = user("Ann");
        Map<String, Object> p = post(ann, 2, "a.jpg", "pics");
        String id = String.valueOf(p.get("id"));
        synchronized (server.state) {
            // One comment on the post gives the comment title a known count that a like must not
            // change.
            server.state.addComment(String.valueOf(ann.get("id")), id, null, "first");
        }
        HomeFragment home = home();
        waitUntil(() -> home.mAdapter.getData().size() == 1);
        row(home, 1).findViewById(R.id.to_like).performClick();
        waitUntil(() -> server.state.likes.contains(me.get("id") + "/" + id));
        settle();
        assertEquals("1", text(row(home, 1), R.id.like_num));
        assertEquals("共有1条评论", text(row(home, 1), R.id.tv_comment_title));   // a like is no comment
        row(home, 1).findViewById(R.id.to_like).performClick();
        // Unliking removes the only pair, so the set empties and the row's likeStatus goes back to
        // 0.
        waitUntil(() -> server.state.likes.isEmpty());
        settle();
        assertEquals(0, home.mAdapter.getData().get(0).likeStatus);

        // The detail screen's own like button also reaches the server; its success toast is
        // awaited before the server set and the row count are checked.
        MCDetailActivity detail = detail(id);
        detailRow(detail).findViewById(R.id.to_like).performClick();
        waitUntil(() -> ShadowToast.showedToast("操作成功"));
        assertTrue(server.state.likes.contains(me.get("id") + "/" + id));
        assertEquals("1", text(detailRow(detail), R.id.like_num));
    }

    // ---- D3 ----

    @Test
    public void d3_favouriteAndUnfavourite() {
        Map<String, Object> me = signIn("me", "13800000001");
        Map<String, Object> p = post(user("Ann"), 2, "a.jpg", "pics");
        String pair = me.get("id") + "/" + p.get("id");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = main.homeFragment;
        waitUntil(() -> home.mAdapter.getData().size() == 1);
        row(home, 1).findViewById(R.id.to_collect).performClick();
        waitUntil(() -> server.state.favourites.contains(pair));
        assertEquals(1, home.mAdapter.getData().get(0).favoriteStatus);

        main.tabMyView.performClick();   // My tab, its collection list
        waitUntil(() -> main.myFragment != null && main.myFragment.viewpager != null);
        main.myFragment.viewpager.setCurrentItem(2);
        waitUntil(() -> main.myFragment.collectionFragment.mAdapter != null && main.myFragment.collectionFragment.mAdapter.getData().size() == 1);
        assertEquals("pics", main.myFragment.collectionFragment.mAdapter.getData().get(0).content);

        main.tabHomeView.performClick();
        row(home, 1).findViewById(R.id.to_collect).performClick();
        waitUntil(() -> !server.state.favourites.contains(pair));
        assertEquals(0, home.mAdapter.getData().get(0).favoriteStatus);
        waitUntil(() -> main.myFragment.collectionFragment.mAdapter.getData().isEmpty());
    }

    // ---- D4 ----

    @Test
    public void d4_giveFeverSpendsTheBalanceAndZeroDisablesConfirm() {
        Map<String, Object> me = signIn("me", "13800000001");
        synchronized (server.state) {
            // The balance is set both on the server user and in the local "fever" preference, and
            // both are expected to drop to 0 after one gift.
            me.put("useableFever", 1);
        }
        AppPrefs.setAppInt(app, "fever", 1);
        Map<String, Object> ann = user("Ann");
        String first = String.valueOf(post(ann, 2, "a.jpg", "one").get("id"));
        String second = String.valueOf(post(ann, 2, "b.jpg", "two").get("id"));

        MCDetailActivity detail = detail(first);
        // ll_fever opens the gift dialog, which shows the usable balance of 1.
        detailRow(detail).findViewById(R.id.ll_fever).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) dialog.findViewById(R.id.fever_usable_num)).getText().toString());
        dialog.findViewById(R.id.to_confirm).performClick();
        waitUntil(() -> ShadowToast.showedToast("赠送成功"));
        settle();
        assertTrue(server.state.fevers.contains(me.get("id") + "/" + first));
        assertEquals(0, me.get("useableFever"));
        assertEquals(0, AppPrefs.getAppInt(app, "fever"));
        assertEquals("1", text(detailRow(detail), R.id.tv_fever_num));

        // With nothing left, the dialog for the second post shows the used-up message with its
        // confirm button disabled, and no gift is recorded.
        MCDetailActivity other = detail(second);
        detailRow(other).findViewById(R.id.ll_fever).performClick();
        Dialog empty = ShadowDialog.getLatestDialog();
        assertEquals("今天的Fever已经全部送完啦！", ((TextView) empty.findViewById(R.id.tv_dialog_content)).getText().toString());
        assertFalse(empty.findViewById(R.id.to_confirm).isEnabled());
        assertFalse(server.state.fevers.contains(me.get("id") + "/" + second));
    }

    // ---- D5 ----

    @Test
    public void d5_followTheAuthorFromAPost() {
        Map<String, Object> me = signIn("me", "13800000001");
        Map<String, Object> ann = user("Ann");
        post(ann, 2, "a.jpg", "pics");
        HomeFragment home = home();
        waitUntil(() -> home.mAdapter.getData().size() == 1);
        // The add-follow icon shows on a post whose author isn't followed yet; tapping it stores
        // the follow and sets the row's followStatus to 1.
        View follow = row(home, 1).findViewById(R.id.iv_add_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        waitUntil(() -> server.state.follows.contains(me.get("id") + "/" + ann.get("id")));
        assertEquals(1, home.mAdapter.getData().get(0).followStatus);

        Map<String, Object> cat = user("Cat");
        // A post created after the feed loaded, opened straight in the detail; following from
        // there also raises the author's numFans to 1, read through the server's userView.
        MCDetailActivity detail = detail(String.valueOf(post(cat, 2, "c.jpg", "cat pics").get("id")));
        detailRow(detail).findViewById(R.id.iv_add_follow).performClick();
        waitUntil(() -> server.state.follows.contains(me.get("id") + "/" + cat.get("id")));
        waitUntil(() -> ShadowToast.showedToast("关注成功"));
        assertEquals(1, server.state.userView(cat, null).get("numFans"));
    }

    // ---- D8 ----

    @Test
    public void d8_quickCommentFromTheFeedAfterSigningInShowsTheMembersOwnName() {
        synchronized (server.state) {
            // Two members are added without signing in; loginBySms then signs in the first while
            // MainActivity is already open, so the feed has to reload as that member.
            server.state.addUser("Mia", "13800000011");
            server.state.addUser("Noa", "13800000012");
        }
        Map<String, Object> p = post(user("Ann"), 2, "a.jpg", "pics");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragment home = screen.get().homeFragment;
        loginBySms("13800000011");
        waitUntil(() -> home.mAdapter.getData().size() == 1);
        EditText box = row(home, 1).findViewById(R.id.ed_fast_commit);
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);   // an empty draft sends nothing
        settle();
        assertTrue(server.state.comments.isEmpty());
        box.setText("hello sea");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> !server.state.comments.isEmpty());
        // Only one comment exists, so the first value is the one just sent, and it must point at
        // the post through relatedMcId.
        Map<String, Object> c = server.state.comments.values().iterator().next();
        assertEquals("hello sea", c.get("comment"));
        assertEquals(String.valueOf(p.get("id")), String.valueOf(c.get("relatedMcId")));
        waitUntil(() -> row(home, 1).findViewById(R.id.tv_comment_1).getVisibility() == View.VISIBLE);
        // The feed prefixes the comment with the commenter's name, here that of the member signed
        // in by SMS.
        assertEquals("Mia hello sea", text(row(home, 1), R.id.tv_comment_1));

        // a second member on this device after a logout
        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        logout.findViewById(R.id.to_ok).performClick();
        // The intent LogoutActivity started is handed back to the same MainActivity through
        // newIntent, so the screen is reused; by then the stored user info must be cleared.
        screen.newIntent(shadowOf(logout).getNextStartedActivity());
        assertEquals(null, UserInfoStore.loadUserInfo());
        loginBySms("13800000012");
        // homeFragment is read again after the new intent, since it may be a new instance; the
        // second comment fills the second comment slot under the second member's name.
        HomeFragment again = screen.get().homeFragment;
        waitUntil(() -> again.mAdapter.getData().size() == 1);
        EditText second = row(again, 1).findViewById(R.id.ed_fast_commit);
        second.setText("hi");
        second.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> server.state.comments.size() == 2);
        waitUntil(() -> "Noa hi".equals(text(row(again, 1), R.id.tv_comment_2)));
    }

    // ---- D13 ----

    @Test
    public void d13_picturesFullScreenSwipeAndTapCloses() {
        signIn("me", "13800000001");
        MCDetailActivity detail = detail(String.valueOf(post(user("Ann"), 2, "a.jpg,b.jpg", "two pics").get("id")));
        // Two picture URLs give the detail a ViewPager, whose page counter starts at 1/2.
        ViewPager pager = detail.mAdapter.picPager;
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals("1/2", text(detailRow(detail), R.id.tv_page_num));
        pager.getChildAt(0).performClick();
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(PicDetailActivity.class.getName(), big.getComponent().getClassName());
        PicDetailActivity pics = Robolectric.buildActivity(PicDetailActivity.class, big).setup().get();
        assertEquals(2, pics.view_pager.getAdapter().getCount());
        pics.view_pager.setCurrentItem(1);
        settle();
        // A tap on the picture of the second page finishes the full-screen viewer.
        pics.viewList.get(1).findViewById(R.id.show_pic).performClick();
        assertTrue(pics.isFinishing());
    }

    // ---- helpers ----

    private Map<String, Object> user(String name) {
        synchronized (server.state) {
            // The phone string is "139" followed by the name's hashCode, so it follows from the
            // name alone; a negative hash puts a minus sign in it.
            return server.state.addUser(name, "139" + name.hashCode());
        }
    }

    private Map<String, Object> topic(String name, Map<String, Object> issuer) {
        synchronized (server.state) {
            return server.state.addTopic(name, String.valueOf(issuer.get("id")));
        }
    }

    private Map<String, Object> post(Map<String, Object> issuer, int type, String media, String content) {
        StringBuilder urls = new StringBuilder();
        // Each comma-separated file name becomes a URL under the server's /cos/m/ path, and the
        // URLs are joined with commas again: "a.jpg,b.jpg" gives
        // "<url>/cos/m/a.jpg,<url>/cos/m/b.jpg".
        for (String m : media.split(",")) urls.append(urls.length() == 0 ? "" : ",").append(server.url()).append("/cos/m/").append(m);
        synchronized (server.state) {
            // type is passed straight to addPost; these tests use 1 with a .mp4 for video posts
            // and 2 with pictures.
            return server.state.addPost(String.valueOf(issuer.get("id")), type, urls.toString(), content);
        }
    }

    /** The main screen on its Home tab. */
    private HomeFragment home() {
        // Each call starts a new MainActivity, so every home screen makes its own first feed
        // request.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main.homeFragment;
    }

    private MCDetailActivity detail(String id) {
        // Opens the detail through the "mc_id" extra, as the feed does, and returns only after the
        // post has loaded and settled.
        Intent open = new Intent(app, MCDetailActivity.class).putExtra("mc_id", id);
        MCDetailActivity detail = Robolectric.buildActivity(MCDetailActivity.class, open).setup().get();
        waitUntil(() -> detail.mAdapter.getData().size() == 1);
        settle();
        return detail;
    }

    private static View detailRow(MCDetailActivity detail) {
        // Position 0 of the detail list is the opened post itself.
        return holder(detail.recyclerView, 0);
    }

    /** The feed row at an adapter position (0 is the header). */
    private static View row(HomeFragment home, int position) {
        return holder(home.recycler_view, position);
    }

    private static View holder(RecyclerView list, int position) {
        // scrollToPosition can leave no holder when the list hasn't been laid out; an explicit 480
        // by 800 layout then creates the visible rows, and the lookup is retried.
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        if (h == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            settle();
            h = list.findViewHolderForAdapterPosition(position);
        }
        // Fails with the position in the message when even the forced layout yields no holder.
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    private static View rowWith(RecyclerView list, String name) {
        // Visits positions in order through holder, so each row is scrolled into view before its
        // name is read; the first row with a matching name wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = holder(list, i);
            if (name.equals(text(v, R.id.item_name))) return v;
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A finger dragging the list by dy (down to refresh, up to load more) and letting go. */
    private static void pull(View layout, int dy) {
        long t = SystemClock.uptimeMillis();
        // A downward pull (dy > 0) starts 10 px below the top edge and an upward one 10 px above
        // the bottom, both at the horizontal centre.
        float x = layout.getWidth() / 2f, y0 = dy > 0 ? 10 : layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Thirty moves 16 ms apart spread the drag evenly: for dy = 600 from y0 = 10, move i lands
        // at 10 + 20i and ends at 610, where the up event at 600 ms also lands.
        for (int i = 1; i <= 30; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y0 + dy * i / 30f, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y0 + dy, 0));
        settle();
    }

    /** Lets posted work, timers and animations run. */
    private static void settle() {
        // Ten idle steps of 100 ms move the main looper's clock by one second in total and run all
        // work due within it.
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper (advancing its clock) until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll first advances the looper by 50 ms, so delayed posts and timers fire
            // between checks without waiting for real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }
}
