/*
 * Drives the app's topic features under Robolectric against the in-memory server held by the base
 * class. seed() signs in "我" and adds Ann, a topic 旅行 created by Ann with her two posts, and a
 * topic 美食 created by the signed-in user with one post. Each test first edits server.state while
 * holding its monitor, then builds real activities, clicks their views and polls with waitFor
 * until the screen or the server reaches the expected state. Assertions check both what is shown
 * and the server's relation sets, whose entries are "userId/targetId" strings. post, openTopic and
 * find are shared helpers, and UserTest's row helper is reused for list rows.
 */
package com.garrino.makers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.AppPrefs;
import com.blankj.utilcode.util.SPUtils;
import com.garrino.makers.model.MCModel;
import com.garrino.makers.model.TopicOrAtBean;
import com.garrino.makers.model.TopicModel;
import com.garrino.makers.ui.activity.DetailUserActivity;
import com.garrino.makers.ui.activity.HomeSearchResultActivity;
import com.garrino.makers.ui.activity.MainActivity;
import com.garrino.makers.ui.activity.TopicFollowListActivity;
import com.garrino.makers.ui.activity.UserFollowListActivity;
import app.message.fragment.MyCreatedTopicFragment;
import app.message.fragment.TopicTabsFragment;
import app.message.fragment.TopicUserListFragment;
import com.garrino.makers.ui.fragment.SquareFocusFragment;
import com.garrino.makers.ui.activity.CameraChooseActivity;
import com.garrino.makers.ui.activity.CustomerTopicDetailActivity;
import com.garrino.makers.ui.activity.TipOffActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** F1 to F5: the Square, topic pages and the topic lists. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest extends StandIn {
    /**
     * User maps returned by signIn and addUser; their ids are read with get("id") and turned into
     * strings wherever an id is sent or compared.
     */
    private Map<String, Object> me, ann;
    /**
     * Topic ids as strings, made with String.valueOf of each new topic's "id" field.
     */
    private String travel, food;

    @Before
    public void seed() throws Exception {
        me = signIn("我", "13800000001");
        // Every change to server.state in these tests is made while holding its monitor.
        synchronized (server.state) {
            ann = server.state.addUser("Ann", "13800000002");
            // 旅行 is created by Ann and 美食 by the signed-in user; the created and followed topic
            // lists checked below depend on this split.
            travel = String.valueOf(server.state.addTopic("旅行", String.valueOf(ann.get("id"))).get("id"));
            food = String.valueOf(server.state.addTopic("美食", String.valueOf(me.get("id"))).get("id"));
            // Two posts in 旅行 by one author and one in 美食: the topic page later reads "1人参与" and
            // "2条动态" for 旅行, and the 美食 tab of the Square holds one post.
            post(ann, travel, "旅行 海边");
            post(ann, travel, "旅行 山里");
            post(me, food, "美食 面条");
        }
    }

    /**
     * Adds a post of type 2 with one image, then overwrites its relatedTopics with a JSON array
     * naming one topic. For 旅行 the string becomes [{"id":"<travel id>","name":"旅行","isHot":0}],
     * with the name taken from the topic's "content". topic must be a key of server.state.topics,
     * or the lookup of its content fails.
     */
    private Map<String, Object> post(Map<String, Object> by, String topic, String text) {
        Map<String, Object> p = server.state.addPost(String.valueOf(by.get("id")), 2, "http://127.0.0.1/x.jpg", text);
        p.put("relatedTopics", "[{\"id\":\"" + topic + "\",\"name\":\"" + server.state.topics.get(topic).get("content") + "\",\"isHot\":0}]");
        return p;
    }

    /**
     * Puts the id in TOPIC_ID and sets backMain to false; setup() takes the activity through
     * create, start and resume before it is returned.
     */
    private static CustomerTopicDetailActivity openTopic(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CustomerTopicDetailActivity.class)
                .putExtra(CustomerTopicDetailActivity.TOPIC_ID, id).putExtra("backMain", false);
        return Robolectric.buildActivity(CustomerTopicDetailActivity.class, i).setup().get();
    }

    /** The first view under root with this id (and this text, when given). */
    static View find(View root, int id, String text) {
        // Searches depth-first in child order, testing each view before its children. When text is
        // given, any view carrying the id is cast to TextView before its text is compared, so text
        // lookups suit ids that only TextViews use.
        if (root.getId() == id && (text == null || text.equals(String.valueOf(((TextView) root).getText())))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), id, text);
                if (v != null) return v;
            }
        }
        // Null when no view in the tree matches.
        return null;
    }

    @Test
    public void squareOpensOnAHotTopicChipAndLikesAndFeversFromTheGrid() {
        synchronized (server.state) {
            server.state.topics.get(food).put("isHot", 1);
            // Finds the seeded 美食 post by its content and flips "isHot":0 to 1 inside its
            // relatedTopics string, so the post's tag agrees with the topic record.
            Map<String, Object> p = server.state.posts.values().stream().filter(x -> "美食 面条".equals(x.get("content"))).findFirst().get();
            p.put("relatedTopics", String.valueOf(p.get("relatedTopics")).replace("\"isHot\":0", "\"isHot\":1"));
            // A fever balance of 2 for the signed-in user, mirrored in the app preference "fever"
            // below.
            me.put("useableFever", 2);
            // tabs 推荐, 旅行, 美食, 徒步: the chip's tab is two from the first
            Map<String, Map<String, Object>> seeded = new java.util.LinkedHashMap<>(server.state.topics);
            server.state.topics.clear();
            server.state.addTopic("推荐", String.valueOf(ann.get("id")));
            server.state.topics.putAll(seeded);
            server.state.addTopic("徒步", String.valueOf(ann.get("id")));
        }
        AppPrefs.setAppInt(RuntimeEnvironment.getApplication(), "fever", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SquareFocusFragment page = null;
        for (int open = 0; open < 2; open++) {   // from a fresh main screen, then with the Square already open
            main.selectTab(MainActivity.TAB_HOME);
            // Both the 美食 chip in the home feed and 美食 in the saved "topic" preference must be in
            // place before the tap.
            waitFor(() -> main.homeFragment.mAdapter != null && find(main.homeFragment.recycler_view, R.id.tv_item_at, "美食") != null
                    && SPUtils.getInstance().getString("topic", "").contains("美食"));
            // Holds the Square's fragment list from the previous round (null on the first), so the
            // wait below passes only on a list the tap rebuilt, with four tabs and the 美食 one
            // current.
            Object before = main.squareFragment == null ? null : main.squareFragment.mFragments;
            find(main.homeFragment.recycler_view, R.id.tv_item_at, "美食").performClick();
            waitFor(() -> main.squareFragment != null && main.squareFragment.mFragments != before
                    && main.squareFragment.mFragments.size() == 4 && main.squareFragment.viewPager.getCurrentItem() == 2);
            assertTrue(main.tabTopicText.isSelected());
            assertEquals("美食", main.squareFragment.contents[2]);
            // page keeps the second round's tab, which the like and fever steps below use.
            SquareFocusFragment shown = page = (SquareFocusFragment) main.squareFragment.mFragments.get(2);
            // One post, the seeded 美食 one, laid out as the only child of the grid.
            waitFor(() -> shown.mAdapter != null && shown.mAdapter.getData().size() == 1 && shown.recyclerView.getChildCount() == 1);
        }
        MCModel mc = page.mAdapter.getData().get(0);
        page.recyclerView.getChildAt(0).findViewById(R.id.to_like).performClick();
        // Waits on the model's likeStatus; the count and the server's "userId/postId" like entry
        // are checked after it.
        waitFor(() -> mc.likeStatus == 1);
        assertEquals(1, mc.numLike);
        assertTrue(server.state.likes.contains(me.get("id") + "/" + mc.id));

        // Balance read before spending: with the 2 set above, the preference must drop to 1 once
        // the fever is given.
        int balance = (Integer) me.get("useableFever");
        page.recyclerView.getChildAt(0).findViewById(R.id.ll_fever).performClick();
        // The fever button opens a confirmation dialog, and its confirm button sends the fever.
        ShadowDialog.getLatestDialog().findViewById(R.id.to_confirm).performClick();
        waitFor(() -> mc.feverStatus == 1);
        assertTrue(server.state.fevers.contains(me.get("id") + "/" + mc.id));
        assertEquals(1, me.get("totalPresent"));
        assertEquals(balance - 1, AppPrefs.getAppInt(RuntimeEnvironment.getApplication(), "fever"));
    }

    @Test
    public void topicPageShowsCountsFollowsSharesReportsAndPublishes() {
        CustomerTopicDetailActivity a = openTopic(travel);
        // The header shows the topic name after a "#"; waiting on it means the topic details have
        // loaded.
        waitFor(() -> "#旅行".equals(a.tvTopicContent.getText().toString()));
        assertEquals("1人参与", a.tvJoinNum.getText().toString());
        assertEquals("2条动态", a.tvNumMc.getText().toString());
        // With one participant, the first friend-fever avatar is shown and the second is hidden.
        assertEquals(View.VISIBLE, a.friendFeverIv1.getVisibility());
        assertEquals(View.GONE, a.friendFeverIv2.getVisibility());
        waitFor(() -> a.hotMCFragment.mAdapter != null && a.hotMCFragment.mAdapter.getData().size() == 2);

        // The follow button toggles: the first click sets followStatus 1, shows follow_1 and adds
        // "userId/topicId" to topicFollows; the second click removes the entry.
        a.topic_follow.performClick();
        waitFor(() -> a.followStatus == 1);
        assertEquals(a.getString(R.string.follow_1), a.topic_follow.getText().toString());
        assertTrue(server.state.topicFollows.contains(me.get("id") + "/" + travel));
        a.topic_follow.performClick();
        waitFor(() -> a.followStatus == 0);
        assertFalse(server.state.topicFollows.contains(me.get("id") + "/" + travel));

        // The right title icon shares the topic; umMin must carry the mini-program path with this
        // topic's id.
        a.findViewById(R.id.title_right_icon).performClick();
        waitFor(() -> ShadowToast.showedToast("分享成功"));
        assertTrue(String.valueOf(a.umMin).contains("pages/theme/detail?id=" + travel));

        // Permissions are granted up front, so the publish click's next started activity must be
        // CameraChooseActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        a.ivToPublish.performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(CameraChooseActivity.class.getName(), camera.getComponent().getClassName());
        // The chooser receives the topic as a serializable TopicOrAtBean with the same id.
        assertEquals(travel, ((TopicOrAtBean) camera.getSerializableExtra("topicOrAtBean")).id);

        waitFor(() -> true); // ButterKnife takes one click a frame
        a.itemMore.performClick();
        // The more button shows a popup window; its second item starts TipOffActivity with mtag 2
        // and the topic id in mc_id.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.mc_more_2).performClick();
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(TipOffActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(2, report.getIntExtra("mtag", 0));
        assertEquals(travel, report.getStringExtra("mc_id"));
    }

    @Test
    public void myTopicsListTheCreatedAndFollowedOnesAndToggleAFollow() {
        synchronized (server.state) {
            // The signed-in user follows 旅行 before any screen loads.
            server.state.topicFollows.add(me.get("id") + "/" + travel);
        }
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), UserFollowListActivity.class)
                .putExtra("user_id", String.valueOf(me.get("id"))).putExtra("user_name", "我");
        UserFollowListActivity u = Robolectric.buildActivity(UserFollowListActivity.class, mine).setup().get();
        // The user's own page lists one topic, the followed 旅行.
        waitFor(() -> u.topicListAdapter.getData().size() == 1);
        assertEquals("旅行", u.topicListAdapter.getData().get(0).content);
        u.tv_topic_all.performClick();
        // The topic list screen is built from the very intent the "all" click started.
        TopicFollowListActivity t = Robolectric.buildActivity(TopicFollowListActivity.class,
                shadowOf(u).getNextStartedActivity()).setup().get();
        assertEquals("关注的话题", t.mContent.getText().toString());
        // The created and followed lists load separately: 美食 is the created topic and 旅行 the
        // followed one.
        waitFor(() -> t.createTopicListAdapter.getData().size() == 1 && t.followTopicListAdapter.getData().size() == 1);
        assertEquals("美食", t.createTopicListAdapter.getData().get(0).content);
        TopicModel followed = t.followTopicListAdapter.getData().get(0);
        assertEquals("旅行", followed.content);
        // The followed topic carries its two posts in mcList.
        assertEquals(2, followed.mcList.size());

        // The click sets followStatus to 0 at once, as the assert without a wait shows, while the
        // server's removal is awaited after it.
        UserTest.row(t.followRecyclerView, 0).findViewById(R.id.tv_to_follow).performClick();
        assertEquals(0, followed.followStatus);
        waitFor(() -> !server.state.topicFollows.contains(me.get("id") + "/" + travel));
        UserTest.row(t.followRecyclerView, 0).findViewById(R.id.tv_to_follow).performClick();
        waitFor(() -> server.state.topicFollows.contains(me.get("id") + "/" + travel));
        // Tapping the row opens the topic page for 旅行.
        UserTest.row(t.followRecyclerView, 0).performClick();
        assertEquals(travel, shadowOf(t).getNextStartedActivity().getStringExtra(CustomerTopicDetailActivity.TOPIC_ID));
    }

    /** F5: the topic lists nothing hosted, joined as tabs of the search results, profiles and topic pages. */
    @Test
    public void topicTabsOfSearchProfileAndTopicPage() {
        synchronized (server.state) {
            // Ann follows 美食, so her profile's followed-topics tab has one entry.
            server.state.topicFollows.add(ann.get("id") + "/" + food);
        }
        // The keyword 旅 matches 旅行 only.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), HomeSearchResultActivity.class).putExtra("key_word", "旅");
        HomeSearchResultActivity r = Robolectric.buildActivity(HomeSearchResultActivity.class, search).setup().get();
        ((View) r.slidingTabLayout.getTitleView(2).getParent()).performClick();
        // Tab 2 holds the topic results; the click goes to the parent of the title view.
        waitFor(() -> r.searchTopicFragment.mAdapter != null && r.searchTopicFragment.mAdapter.getTopics().size() == 1);
        assertEquals("旅行", r.searchTopicFragment.mAdapter.getTopics().get(0).content);

        Intent profile = new Intent(RuntimeEnvironment.getApplication(), DetailUserActivity.class).putExtra("user_id", String.valueOf(ann.get("id")));
        DetailUserActivity d = Robolectric.buildActivity(DetailUserActivity.class, profile).setup().get();
        // Profile tab 3 holds the topics, with inner tabs for created (title 0) and followed
        // (title 1).
        assertEquals("话题", d.slidingTabLayout.getTitleView(3).getText().toString());
        ((View) d.slidingTabLayout.getTitleView(3).getParent()).performClick();
        waitFor(() -> d.topicFragment.createFragment != null && d.topicFragment.createFragment.mAdapter != null
                && d.topicFragment.createFragment.mAdapter.getData().size() == 1);
        assertEquals("TA创建的", d.topicFragment.slidingTabLayout.getTitleView(0).getText().toString());
        assertEquals("旅行", d.topicFragment.createFragment.mAdapter.getData().get(0).content);
        ((View) d.topicFragment.slidingTabLayout.getTitleView(1).getParent()).performClick();
        waitFor(() -> d.topicFragment.followFragment.mAdapter != null && d.topicFragment.followFragment.mAdapter.getData().size() == 1);
        assertEquals("美食", d.topicFragment.followFragment.mAdapter.getData().get(0).content);

        CustomerTopicDetailActivity a = openTopic(travel);
        ((View) a.slidingTabLayout.getTitleView(2).getParent()).performClick();
        // The topic page's tab 2 holds a TopicUserListFragment, found by type among the activity's
        // fragments; its one user is Ann.
        waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TopicUserListFragment
                && ((TopicUserListFragment) f).mAdapter != null && ((TopicUserListFragment) f).mAdapter.getItemCount() == 1));
        TopicUserListFragment experts = (TopicUserListFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TopicUserListFragment).findFirst().get();
        assertEquals("Ann", experts.mAdapter.getItems().get(0).name);
    }

    @Test
    public void createdTopicsOfAProfileLoadTheLastPageAtTheEnd() {
        synchronized (server.state) {
            // Ten more topics by Ann give her eleven created topics in all.
            for (int i = 1; i <= 10; i++) server.state.addTopic("话题" + i, String.valueOf(ann.get("id")));
        }
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), DetailUserActivity.class).putExtra("user_id", String.valueOf(ann.get("id")));
        DetailUserActivity d = Robolectric.buildActivity(DetailUserActivity.class, profile).setup().get();
        ((View) d.slidingTabLayout.getTitleView(3).getParent()).performClick();
        // Waiting for exactly ten before scrolling shows that the first page holds ten.
        waitFor(() -> d.topicFragment.createFragment != null && d.topicFragment.createFragment.mAdapter != null
                && d.topicFragment.createFragment.mAdapter.getData().size() == 10);
        // Scrolling far past the end asks for the next page, which brings the eleventh topic.
        d.topicFragment.createFragment.recycler_view.scrollBy(0, 100000);
        waitFor(() -> d.topicFragment.createFragment.mAdapter.getData().size() == 11);
        // The seeded 旅行, created before the other ten, comes last at index 10.
        assertEquals("旅行", d.topicFragment.createFragment.mAdapter.getData().get(10).content);
    }

    @Test
    public void createdTopicsOfAProfileKeepTheUserWhenTheScreenIsRecreated() {
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), DetailUserActivity.class).putExtra("user_id", String.valueOf(ann.get("id")));
        // The controller is kept because recreate() below replaces the activity, and c.get() then
        // returns the new one.
        ActivityController<DetailUserActivity> c = Robolectric.buildActivity(DetailUserActivity.class, profile).setup();
        ((View) c.get().slidingTabLayout.getTitleView(3).getParent()).performClick();
        waitFor(() -> c.get().topicFragment.createFragment != null && c.get().topicFragment.createFragment.mAdapter != null
                && c.get().topicFragment.createFragment.mAdapter.getData().size() == 1);
        ((View) c.get().slidingTabLayout.getTitleView(0).getParent()).performClick();
        c.recreate();   // e.g. a rotation: the pagers show the fragments the system restored
        ((View) c.get().slidingTabLayout.getTitleView(3).getParent()).performClick();
        // A one-element array, so the lambda can hand the fragment it finds back out.
        MyCreatedTopicFragment[] shown = new MyCreatedTopicFragment[1];
        waitFor(() -> {
            // Looks in the children of each added TopicTabsFragment for a MyCreatedTopicFragment
            // with one loaded row; a TopicTabsFragment that is not added is skipped.
            for (Fragment tabs : c.get().getSupportFragmentManager().getFragments()) {
                if (!(tabs instanceof TopicTabsFragment) || !tabs.isAdded()) continue;
                for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
                    if (f instanceof MyCreatedTopicFragment && ((MyCreatedTopicFragment) f).mAdapter != null
                            && ((MyCreatedTopicFragment) f).mAdapter.getData().size() == 1) shown[0] = (MyCreatedTopicFragment) f;
                }
            }
            return shown[0] != null;
        });
        // The recreated screen still lists Ann's topic, so the user id survived recreation.
        assertEquals("旅行", shown[0].mAdapter.getData().get(0).content);
    }
}
