/*
 * Exercises search, profiles, follow lists and the block list under Robolectric against the base
 * class's in-memory server. seed() signs in "我" and adds Ann, an expert with an intro, plus Bob
 * and Carl, with one post by Ann ("旅行 海边") and one by Bob ("山里 徒步"). Follows live in
 * server.state.follows as "whoId/whomId" strings, written by follow() or by the app, and the tests
 * assert on that set after their clicks. open() builds a screen with string extras, and row() lays
 * out a RecyclerView so a row can be clicked.
 */
package com.garrino.makers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.activity.DetailUserActivity;
import com.garrino.makers.ui.activity.DetailUserActivity2;
import com.garrino.makers.ui.activity.HomeSearchActivity;
import com.garrino.makers.ui.activity.HomeSearchResultActivity;
import com.garrino.makers.ui.activity.HomeSearchSageActivity;
import com.garrino.makers.ui.activity.MyShieldUserListActivity;
import com.garrino.makers.ui.activity.UserFansListActivity;
import com.garrino.makers.ui.activity.UserFollowListActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import server.MessageRoutes;
import server.State;

/** G1 to G3 and H1 to H5: search, profiles and the social graph. */
@RunWith(RobolectricTestRunner.class)
public class UserTest extends StandIn {
    private Map<String, Object> me, ann, bob, carl;

    @Before
    public void seed() {
        me = signIn("我", "13800000001");
        synchronized (server.state) {
            ann = server.state.addUser("Ann", "13800000002");
            // isMaster 1 makes Ann the one expert in the lists below, and her intro shows on her
            // profile.
            ann.put("isMaster", 1);
            ann.put("intro", "住在海边的摄影师");
            bob = server.state.addUser("Bob", "13800000003");
            carl = server.state.addUser("Carl", "13800000004");
            // Searching 海边 matches Ann's post, and searching 徒步 matches Bob's.
            server.state.addPost(id(ann), 2, "http://127.0.0.1/a.jpg", "旅行 海边");
            server.state.addPost(id(bob), 2, "http://127.0.0.1/b.jpg", "山里 徒步");
        }
    }

    /**
     * The string form of the user's "id", as used in extras and follow keys.
     */
    private static String id(Map<String, Object> user) {
        return String.valueOf(user.get("id"));
    }

    /**
     * Writes the edge under the state's monitor, in the same "whoId/whomId" form the assertions
     * read.
     */
    private void follow(Map<String, Object> who, Map<String, Object> whom) {
        synchronized (server.state) {
            server.state.follows.add(id(who) + "/" + id(whom));
        }
    }

    /**
     * Extras come as key, value pairs, and the loop runs only while a value follows its key, so an
     * odd last key is dropped: ("user_id", "5", "user_name") sets only user_id.
     */
    private static <T extends android.app.Activity> T open(Class<T> screen, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int k = 0; k + 1 < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** The row view at a list position, laid out. */
    static View row(RecyclerView list, int position) {
        // A holder exists only for a bound row. Otherwise the list scrolls to the position and is
        // measured and laid out at exactly 1080 by 1920, which binds the rows in view, and the
        // holder is looked up again.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        if (h == null) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            h = list.findViewHolderForAdapterPosition(position);
        }
        return h.itemView;
    }

    @Test
    public void searchPageShowsHotWordsHistoryAndRecommendations() {
        HomeSearchActivity s = open(HomeSearchActivity.class);
        // The experts list holds only Ann, and the recommendations hold all three other users; the
        // hot-search title stays hidden before any search.
        waitFor(() -> s.handListAdapter.getData().size() == 1 && s.recommenListAdapter.getData().size() == 3);
        assertEquals("Ann", s.handListAdapter.getData().get(0).name);
        assertEquals(View.GONE, s.tv_hot_search_title.getVisibility());

        // Whitespace-only input gives the empty-search toast and starts nothing.
        s.home_search.setText("  ");
        s.home_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(s.getString(R.string.home_search_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());

        s.home_search.setText("海边");
        s.home_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent result = shadowOf(s).getNextStartedActivity();
        assertEquals("海边", result.getStringExtra(HomeSearchActivity.KEY_WORD));
        HomeSearchResultActivity r = Robolectric.buildActivity(HomeSearchResultActivity.class, result).setup().get();
        waitFor(() -> r.searchMCFragment.mAdapter.getData().size() == 1);

        // Bob's row is found by name, since the recommendation order is not assumed.
        int bobRow = s.recommenListAdapter.getData().indexOf(s.recommenListAdapter.getData().stream()
                .filter(u -> "Bob".equals(u.name)).findFirst().get());
        row(s.recommed_recyclerview, bobRow).findViewById(R.id.to_follow).performClick();
        waitFor(() -> server.state.follows.contains(id(me) + "/" + id(bob)));

        // A fresh search page now shows 海边 as a hot word and in the history, and it recommends two
        // users once Bob is followed.
        HomeSearchActivity again = open(HomeSearchActivity.class);
        waitFor(() -> again.hot_flow_layout.getChildCount() == 1);
        assertEquals("海边", ((TextView) again.hot_flow_layout.getChildAt(0)).getText().toString());
        assertEquals("海边", ((TextView) again.history_flow_layout.getChildAt(0)).getText().toString());
        assertEquals(2, again.recommenListAdapter.getData().size());
        // The history icon clears the history and hides its title.
        again.findViewById(R.id.history_iv).performClick();
        assertEquals(0, again.history_flow_layout.getChildCount());
        assertEquals(View.GONE, again.rl_history_title.getVisibility());
    }

    @Test
    public void searchResultsShowPostsAndPeopleAndSearchAgain() {
        // 海边 finds Ann's post; tab 1 lists people, with Ann alone.
        HomeSearchResultActivity r = open(HomeSearchResultActivity.class, "key_word", "海边");
        waitFor(() -> r.searchMCFragment.mAdapter.getData().size() == 1);
        assertEquals("旅行 海边", r.searchMCFragment.mAdapter.getData().get(0).content);
        ((View) r.slidingTabLayout.getTitleView(1).getParent()).performClick();
        waitFor(() -> r.searchUserFragment.mAdapter.getUsers().size() == 1);
        assertEquals("Ann", r.searchUserFragment.mAdapter.getUsers().get(0).name);
        row(r.searchUserFragment.recycler_view, 0).findViewById(R.id.item_status).performClick();
        waitFor(() -> r.searchUserFragment.mAdapter.getUsers().get(0).followStatus == 1);
        assertTrue(server.state.follows.contains(id(me) + "/" + id(ann)));

        // A new search from the result page: 徒步 finds no user, so the user tab shows its empty
        // view, and the post tab then holds only Bob's post.
        r.home_search.setText("徒步");
        r.home_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> r.searchUserFragment.null_view.getVisibility() == View.VISIBLE);
        ((View) r.slidingTabLayout.getTitleView(0).getParent()).performClick();
        waitFor(() -> r.searchMCFragment.mAdapter.getData().size() == 1
                && "山里 徒步".equals(r.searchMCFragment.mAdapter.getData().get(0).content));
    }

    @Test
    public void allExpertsAndAllRecommendedUsers() {
        HomeSearchActivity s = open(HomeSearchActivity.class);
        s.findViewById(R.id.tv_hand_all).performClick();
        HomeSearchSageActivity experts = Robolectric.buildActivity(HomeSearchSageActivity.class,
                shadowOf(s).getNextStartedActivity()).setup().get();
        assertEquals("认证达人", experts.mContent.getText().toString());
        // The wait passes only once a user is shown and 800 ms have gone by, so the exact count of
        // one below also catches a second load that arrives late.
        long settle = System.currentTimeMillis() + 800;
        waitFor(() -> experts.mAdapter.getUsers().size() >= 1 && System.currentTimeMillis() > settle);
        assertEquals(1, experts.mAdapter.getUsers().size());
        assertEquals("Ann", experts.mAdapter.getUsers().get(0).name);
        row(experts.recycler_view, 0).findViewById(R.id.item_status).performClick();
        waitFor(() -> experts.mAdapter.getUsers().get(0).followStatus == 1);
        assertTrue(server.state.follows.contains(id(me) + "/" + id(ann)));

        s.findViewById(R.id.tv_recommed_all).performClick();
        HomeSearchSageActivity all = Robolectric.buildActivity(HomeSearchSageActivity.class,
                shadowOf(s).getNextStartedActivity()).setup().get();
        // The recommended list holds two users, Bob first, now that Ann is followed.
        assertEquals("推荐", all.mContent.getText().toString());
        waitFor(() -> all.mAdapter.getUsers().size() == 2);
        assertEquals("Bob", all.mAdapter.getUsers().get(0).name);
    }

    @Test
    public void profileShowsTheUserAndTheirPostsAndCopiesTheId() {
        // Bob follows Ann, so her profile reads 1 post, 0 follows and 1 fan, and shows the expert
        // badge.
        follow(bob, ann);
        DetailUserActivity d = open(DetailUserActivity.class, "user_id", id(ann));
        waitFor(() -> "Ann".equals(d.nickName.getText().toString()));
        assertEquals("Makers ID: " + id(ann), d.userId.getText().toString());
        assertEquals("住在海边的摄影师", d.introduceInfo.getText().toString());
        assertEquals("1", d.postCount.getText().toString());
        assertEquals("0", d.followCount.getText().toString());
        assertEquals("1", d.fansCount.getText().toString());
        assertEquals(View.VISIBLE, d.mIsMasterIv.getVisibility());
        assertEquals(View.VISIBLE, d.toFollow.getVisibility());
        waitFor(() -> d.mcFragment.mAdapter != null && d.mcFragment.mAdapter.getData().size() == 1);

        // Copy puts the bare id on the clipboard, without the "Makers ID: " prefix that is shown.
        d.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clip = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id(ann), String.valueOf(clip.getText()));
        assertEquals("Makers ID复制成功", ShadowToast.getTextOfLatestToast());
        // The fans count opens the fans list for the same user.
        d.fansView.performClick();
        Intent fans = shadowOf(d).getNextStartedActivity();
        assertEquals(UserFansListActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals(id(ann), fans.getStringExtra("user_id"));
    }

    @Test
    public void followFromAProfileOffersSuggestionsThenUnfollows() {
        DetailUserActivity d = open(DetailUserActivity.class, "user_id", id(ann));
        waitFor(() -> d.followStatus == 0);
        assertEquals(d.getString(R.string.to_follow), d.toFollow.getText().toString());
        d.toFollow.performClick();
        // Following waits for both status 1 and the suggestion dialog.
        waitFor(() -> d.followStatus == 1 && d.customDialog != null);
        assertEquals(d.getString(R.string.follow_1), d.toFollow.getText().toString());
        assertTrue(server.state.follows.contains(id(me) + "/" + id(ann)));

        Dialog suggestions = d.customDialog;
        RecyclerView list = suggestions.findViewById(R.id.recyclerview);
        List<UserInfo> shown = d.recommenListAdapter.getData();
        // The suggestions are Bob then Carl; Carl's avatar opens DetailUserActivity2, which loads
        // Carl.
        assertEquals(2, shown.size());
        assertEquals("Bob", shown.get(0).name);
        row(list, 1).findViewById(R.id.item_avatar).performClick();
        Intent other = shadowOf(d).getNextStartedActivity();
        assertEquals(DetailUserActivity2.class.getName(), other.getComponent().getClassName());
        DetailUserActivity2 d2 = Robolectric.buildActivity(DetailUserActivity2.class, other).setup().get();
        waitFor(() -> "Carl".equals(d2.nickName.getText().toString()));
        // Bob is followed straight from his row in the dialog.
        row(list, 0).findViewById(R.id.to_follow).performClick();
        waitFor(() -> server.state.follows.contains(id(me) + "/" + id(bob)));

        // After the dialog is closed, the same button unfollows Ann and resets its label.
        suggestions.dismiss();
        d.toFollow.performClick();
        waitFor(() -> d.followStatus == 0);
        assertFalse(server.state.follows.contains(id(me) + "/" + id(ann)));
        assertEquals(d.getString(R.string.to_follow), d.toFollow.getText().toString());
    }

    @Test
    public void followListShowsMutualFollowsAndFollowsFromARow() {
        // Ann follows Bob and Carl, while the signed-in user follows only Bob, so Bob is the one
        // shared follow and shows followStatus 1; Carl, in row 1, starts unfollowed.
        follow(ann, bob);
        follow(ann, carl);
        follow(me, bob);
        UserFollowListActivity f = open(UserFollowListActivity.class, "user_id", id(ann), "user_name", "Ann");
        waitFor(() -> f.mAdapter.getItemCount() == 2 && f.sameAdapter.getItemCount() == 1);
        assertEquals("关注", f.mContent.getText().toString());
        assertEquals("Bob", f.sameAdapter.getItems().get(0).name);
        assertEquals(1, f.mAdapter.getItems().get(0).followStatus);
        assertEquals("Carl", f.mAdapter.getItems().get(1).name);
        row(f.recycler_view, 1).findViewById(R.id.to_follow).performClick();
        waitFor(() -> f.mAdapter.getItems().get(1).followStatus == 1);
        assertTrue(server.state.follows.contains(id(me) + "/" + id(carl)));
    }

    @Test
    public void fansListFollowsBack() {
        // Ann follows the signed-in user; their fans list shows her at status 0, and following her
        // back gives status 2 with the follow_2 label.
        follow(ann, me);
        UserFansListActivity f = open(UserFansListActivity.class, "user_id", id(me), "user_name", "我");
        waitFor(() -> f.mAdapter.getItemCount() == 1);
        assertEquals("我", f.mContent.getText().toString());
        assertEquals("Ann", f.mAdapter.getItems().get(0).name);
        assertEquals(0, f.mAdapter.getItems().get(0).followStatus);
        row(f.recycler_view, 0).findViewById(R.id.to_follow).performClick();
        waitFor(() -> f.mAdapter.getItems().get(0).followStatus == 2);
        assertEquals(f.getString(R.string.follow_2), ((TextView) row(f.recycler_view, 0).findViewById(R.id.to_follow)).getText().toString());
        assertTrue(server.state.follows.contains(id(me) + "/" + id(ann)));
    }

    @Test
    public void blockedUsersListAndUnblock() {
        synchronized (server.state) {
            // Blocks are kept by MessageRoutes, not State, so the record is added there, with the
            // signed-in user as the blocker and Ann as the blocked user.
            MessageRoutes.of(server).blocks.add(ApiServer.map("id", "7", "userId", id(me), "blockUserId", id(ann),
                    "createDate", State.now()));
        }
        MyShieldUserListActivity m = open(MyShieldUserListActivity.class);
        waitFor(() -> m.mAdapter.getShieldUsers().size() == 1);
        assertEquals("Ann", m.mAdapter.getShieldUsers().get(0).name);
        // shield_free unblocks: the row leaves the list and the route's block list becomes empty.
        row(m.recycler_view, 0).findViewById(R.id.shield_free).performClick();
        waitFor(() -> m.mAdapter.getShieldUsers().isEmpty());
        assertTrue(MessageRoutes.of(server).blocks.isEmpty());
    }
}
