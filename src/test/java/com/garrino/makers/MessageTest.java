/*
 * Exercises the Message tab's five lists against the test server: each test seeds server.state
 * under its lock, opens MainActivity through launch so closeAll can tear it down afterwards,
 * switches to a list and waits for its adapter to fill before reading rows. Rows are brought into
 * view with row and read with text. Screens that a tap starts are checked through lastStarted, and
 * effects on the server are asserted by reading server.state again under the same lock.
 */
package com.garrino.makers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.ui.activity.MCDetailActivity;
import com.garrino.makers.ui.activity.MainActivity;
import com.garrino.makers.ui.activity.MessageReplyCommentActivity;
import com.garrino.makers.ui.activity.NoScrollWebViewActivity;
import com.garrino.makers.ui.fragment.MessageFragment;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.Map;

import app.adapter.TabPagerAdapter;
import app.message.fragment.AtMessageFragment;
import app.message.fragment.MessageCommentFragment;
import app.message.fragment.MessageCommentTabFragment;
import app.message.fragment.MessageFansFragment;
import app.message.fragment.MessageNoticeFragment;
import server.MessageRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** I1 to I6: the Message tab's lists and its unread badge. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends StandIn {

    /**
     * me is the signed-in user and ann a second user, both as the maps the server state returns;
     * their "id" entries are read through id.
     */
    private Map<String, Object> me, ann;

    /**
     * Ann is added to the server state under the same lock that every other read or write of
     * server.state in these tests takes.
     */
    private void people() {
        me = signIn("Me", "13800000001");
        synchronized (server.state) {
            ann = server.state.addUser("Ann", "13800000002");
        }
    }

    /**
     * String.valueOf lets the id be compared with Intent extras and built into the "a/b" keys
     * whatever type the map holds; a missing id gives the text null.
     */
    private String id(Map<String, Object> m) {
        return String.valueOf(m.get("id"));
    }

    /**
     * The wait asks for all five fragments because the tests index fragments 0 to 4 directly, and
     * a shorter list would throw.
     */
    private MessageFragment openMessages(MainActivity main) {
        main.tabMessageView.performClick();
        waitFor(() -> main.messageFragment != null && main.messageFragment.isVisible() && main.messageFragment.fragments.size() == 5);
        return main.messageFragment;
    }

    /**
     * The strip's first child holds one view per tab, so clicking its child i selects tab i as a
     * user's tap would.
     */
    private static void tapTab(MessageFragment messages, int i) {
        ((ViewGroup) messages.slidingTabLayout.getChildAt(0)).getChildAt(i).performClick();
    }

    /** Row i of a list, scrolled into view as a user would. */
    static View row(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the list
        // is scrolled and a frame is run before the lookup.
        list.scrollToPosition(i);
        frame();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Controllers of every screen opened through launch, shared by all tests so that closeAll can
     * take each one down.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> OPENED = new java.util.ArrayList<>();

    /** Opens a screen as Android does; closeScreens destroys it after the test. */
    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start and resume, so the returned activity is
        // showing and its fragments are attached.
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(c);
        return c.get();
    }

    @After
    public void closeScreens() {
        // Runs after each test so that no screen from one test is still alive in the next.
        closeAll();
    }

    /** Screens left open would keep their fragments on the event bus for the next test. */
    static void closeAll() {
        // Each controller goes through pause, stop and destroy; a screen the test already finished
        // throws, and the catch keeps the loop going for the rest.
        for (org.robolectric.android.controller.ActivityController<?> c : OPENED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        // Cleared so that the next test does not try to destroy these controllers again.
        OPENED.clear();
    }

    /** Lets the next frame (layout and rebinding) run. */
    static boolean frame() {
        // Advances the main looper's clock by 50 ms and runs whatever falls due, which covers
        // posted layout and rebinding.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        // Returning true lets the call be chained with && inside a waitFor condition, so each poll
        // first runs a frame.
        return true;
    }

    static Intent lastStarted(Activity a) {
        Intent last = null;
        // getNextStartedActivity removes each Intent it returns, so draining the queue yields the
        // newest one and leaves the queue empty for the next check.
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) last = i;
        return last;
    }

    /**
     * Only the post whose relatedAtUsers names Me's id should be listed; the second post has no
     * mention, which is what makes the expected count of one meaningful.
     */
    @Test
    public void mentionsOfMeListTheWriterAndOpenThePost() {
        people();
        Map<String, Object> post;
        synchronized (server.state) {
            post = server.state.addPost(id(ann), 2, "http://127.0.0.1/p.jpg", "看看这个 @Me");
            // relatedAtUsers is stored as a JSON array text of {id, name} objects, with Me's id
            // built in as a string.
            post.put("relatedAtUsers", "[{\"id\":\"" + id(me) + "\",\"name\":\"Me\"}]");
            server.state.addPost(id(ann), 2, "http://127.0.0.1/q.jpg", "no mention");
        }
        MainActivity main = launch(MainActivity.class, null);
        MessageFragment messages = openMessages(main);
        tapTab(messages, 1);
        AtMessageFragment at = (AtMessageFragment) messages.fragments.get(1);
        waitFor(() -> at.mAdapter != null && at.mAdapter.getItemCount() == 1);
        View row = row(at.recycler_view, 0);
        assertEquals("Ann", text(row, R.id.item_name));
        assertEquals("看看这个 @Me", text(row, R.id.at_content));
        assertEquals("@Ann", text(row, R.id.mc_name));
        row.performClick();
        // The row's tap should have started MCDetailActivity with the mentioning post's id as
        // mc_id.
        Intent detail = lastStarted(main);
        assertEquals(MCDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id(post), detail.getStringExtra("mc_id"));
    }

    @Test
    public void receivedCommentIsAnsweredAndSentCommentsAreListed() {
        people();
        Map<String, Object> mine, hers, theirComment;
        synchronized (server.state) {
            mine = server.state.addPost(id(me), 2, "http://127.0.0.1/m.jpg", "my post");
            hers = server.state.addPost(id(ann), 2, "http://127.0.0.1/h.jpg", "her post");
            // Ann's comment on Me's post belongs in the received list, and Me's comment on Ann's
            // post in the sent list.
            theirComment = server.state.addComment(id(ann), id(mine), null, "好看");
            server.state.addComment(id(me), id(hers), null, "不错");
        }
        MainActivity main = launch(MainActivity.class, null);
        MessageFragment messages = openMessages(main);
        // Tab 2 holds a fragment with its own pager; its adapter exists only once that fragment's
        // view is built, hence the wait below.
        tapTab(messages, 2);
        MessageCommentTabFragment tabs = (MessageCommentTabFragment) messages.fragments.get(2);
        waitFor(() -> tabs.view_pager != null && tabs.view_pager.getAdapter() != null);
        // Page 0 of the inner pager is the received list and page 1 the sent list.
        MessageCommentFragment received = (MessageCommentFragment) ((TabPagerAdapter) tabs.view_pager.getAdapter()).getItem(0);
        waitFor(() -> received.mAdapter != null && received.mAdapter.getItemCount() == 1);
        View row = row(received.recycler_view, 0);
        assertEquals("Ann", text(row, R.id.item_name));
        assertEquals("好看", text(row, R.id.item_comment));
        assertEquals("my post", text(row, R.id.item_mc_content));
        // The reply button starts MessageReplyCommentActivity carrying the post id and the comment
        // being answered.
        row.findViewById(R.id.to_comment).performClick();
        Intent reply = lastStarted(main);
        assertEquals(id(mine), reply.getStringExtra(MessageReplyCommentActivity.EXTRA_MC_ID));
        assertEquals(id(theirComment), reply.getStringExtra(MessageReplyCommentActivity.EXTRA_COMMENT_ID));

        // The reply screen is opened with the very Intent the row produced, so it sees the same
        // extras.
        MessageReplyCommentActivity box = launch(MessageReplyCommentActivity.class, reply);
        // a blank reply is not sent and the box stays open
        box.mContent.setText("   ");
        box.mContent.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> true);
        assertFalse(box.isFinishing());
        box.mContent.setText("谢谢");
        box.mContent.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(box::isFinishing);
        assertTrue(ShadowToast.showedToast("回复成功"));   // a daily-task toast may follow it
        synchronized (server.state) {
            // Exactly one stored comment must have the reply text, Me as author and Ann's comment
            // as parent; parentId goes through String.valueOf since its stored type may not be a
            // string.
            assertEquals(1, server.state.comments.values().stream().filter(c -> "谢谢".equals(c.get("comment"))
                    && id(me).equals(c.get("userId")) && id(theirComment).equals(String.valueOf(c.get("parentId")))).count());
        }

        ((ViewGroup) tabs.slidingTabLayout.getChildAt(0)).getChildAt(1).performClick();
        // The second inner tab was clicked just above, so the sent list's page is now the one
        // loading.
        MessageCommentFragment sent = (MessageCommentFragment) ((TabPagerAdapter) tabs.view_pager.getAdapter()).getItem(1);
        // Two sent comments are expected: the reply just made and the one seeded earlier, listed
        // newest first as the two assertions below show.
        waitFor(() -> sent.mAdapter != null && sent.mAdapter.getItemCount() == 2);
        assertEquals("谢谢", text(row(sent.recycler_view, 0), R.id.item_comment));
        assertEquals("不错", text(row(sent.recycler_view, 1), R.id.item_comment));
        // Sent rows hide the reply button; the older seeded comment is used to check it.
        assertEquals(View.GONE, row(sent.recycler_view, 1).findViewById(R.id.to_comment).getVisibility());
    }

    @Test
    public void newFanIsFollowedBack() {
        people();
        synchronized (server.state) {
            // Follow keys read "follower/followed", so this makes Ann a fan of Me; the follow-back
            // below is checked as the reverse key.
            server.state.follows.add(id(ann) + "/" + id(me));
        }
        MainActivity main = launch(MainActivity.class, null);
        MessageFragment messages = openMessages(main);
        tapTab(messages, 3);
        MessageFansFragment fans = (MessageFansFragment) messages.fragments.get(3);
        waitFor(() -> fans.mAdapter != null && fans.mAdapter.getItemCount() == 1);
        View row = row(fans.recycler_view, 0);
        assertEquals("Ann", text(row, R.id.item_name));
        assertEquals(main.getString(R.string.to_follow), text(row, R.id.to_follow));
        row.findViewById(R.id.to_follow).performClick();
        // The row is looked up again on each poll because rebinding may give position 0 new views.
        waitFor(() -> main.getString(R.string.follow_2).equals(text(row(fans.recycler_view, 0), R.id.to_follow)));
        synchronized (server.state) {
            assertTrue(server.state.follows.contains(id(me) + "/" + id(ann)));
        }
    }

    @Test
    public void systemNoticesShowTextHtmlVoiceAndPictureWithAGoAndSeeLink() {
        people();
        Map<String, Object> post;
        // The voice URL is built on the server's own address so the notice record and the
        // registered media info name the same source.
        String voice = server.url() + "/cos/makers/notice.m4a";
        MessageRoutes.Area area = MessageRoutes.of(server);
        synchronized (server.state) {
            post = server.state.addPost(id(ann), 2, "http://127.0.0.1/p.jpg", "event");
            area.addNotice(1, "欢迎", "新手指南", "欢迎来到Makers");
            area.addNotice(1, "活动", "规则", "<p>活动规则</p>");
            area.addNotice(2, "语音", "听一听", null).put("record", "{\"url\":\"" + voice + "\",\"duration\":12}");
            Map<String, Object> picture = area.addNotice(3, "图片", "看一看", "新图");
            picture.put("pic", "http://127.0.0.1/n.jpg");
            picture.put("gotoType", "2");
            picture.put("gotoId", id(post));
        }
        // ShadowMediaPlayer can only prepare a source that has media info registered, so the voice
        // URL is given a 12000 ms length here.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(12000, 0));
        MainActivity main = launch(MainActivity.class, null);
        MessageFragment messages = openMessages(main);
        MessageNoticeFragment notices = (MessageNoticeFragment) messages.fragments.get(0);
        // Four notices were added, and the list shows them newest first: row 0 is the picture, 1
        // the voice, 2 the HTML notice and 3 the first text notice.
        waitFor(() -> notices.notifyAdapter != null && notices.notifyAdapter.getItemCount() == 4);
        RecyclerView list = notices.recycler_view;
        assertEquals("欢迎来到Makers", text(row(list, 3), R.id.item_body));
        // The HTML notice shows a link text in place of its body, and tapping it opens
        // NoScrollWebViewActivity.
        assertEquals("查看消息 >", text(row(list, 2), R.id.item_body));
        row(list, 2).findViewById(R.id.item_body).performClick();
        assertEquals(NoScrollWebViewActivity.class.getName(), lastStarted(main).getComponent().getClassName());

        assertEquals("12s", text(row(list, 1), R.id.audio_duration));
        row(list, 1).findViewById(R.id.mc_voice_view).performClick();
        // the row is bound again on the next frame, which starts the player
        waitFor(() -> frame() && notices.notifyAdapter.mediaPlayer != null && notices.notifyAdapter.mediaPlayer.isPlaying());

        View picture = row(list, 0);
        assertEquals(View.VISIBLE, picture.findViewById(R.id.iv_message).getVisibility());
        TextView body = picture.findViewById(R.id.item_body);
        // The picture notice's body is its text followed by a go-and-see line, and its first
        // ClickableSpan opens the post named by gotoId.
        assertEquals("新图\n去看看 >", body.getText().toString());
        ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class)[0].onClick(body);
        Intent go = lastStarted(main);
        assertEquals(MCDetailActivity.class.getName(), go.getComponent().getClassName());
        assertEquals(id(post), go.getStringExtra("mc_id"));
    }

    /** A notice withdrawn while the first page is shown leaves the next page empty: the shown ones stay. */
    @Test
    public void anEmptyLaterPageOfNoticesKeepsTheLoadedOnes() {
        people();
        MessageRoutes.Area area = MessageRoutes.of(server);
        synchronized (server.state) {
            // Eleven notices make a full first page of ten with one left for the second page.
            for (int i = 0; i < 11; i++) area.addNotice(1, "通知" + i, "", "第" + i + "条");
        }
        MainActivity main = launch(MainActivity.class, null);
        MessageNoticeFragment notices = (MessageNoticeFragment) openMessages(main).fragments.get(0);
        // The refresh state must be back to None so that the scroll below starts a fresh load-more
        // rather than meeting one still running.
        waitFor(() -> frame() && notices.notifyAdapter != null && notices.notifyAdapter.getItemCount() == 10
                && notices.refresh_layout.getState() == RefreshState.None);
        synchronized (server.state) {
            area.notices.remove(0);   // the oldest, due on the second page, is withdrawn
        }
        // Scrolling far past the end triggers load-more, so the layout is in Loading straight
        // after the call.
        notices.recycler_view.scrollBy(0, 100000);
        assertEquals(RefreshState.Loading, notices.refresh_layout.getState());
        waitFor(() -> frame() && notices.refresh_layout.getState() == RefreshState.None);
        // The second page comes back empty, yet the ten rows already shown remain and the empty
        // view stays hidden.
        assertEquals(10, notices.notifyAdapter.getItemCount());
        assertEquals(View.GONE, notices.null_view.getVisibility());
    }

    @Test
    public void feverGivenToMyPostNamesTheGiverAndOpensThePost() {
        people();
        Map<String, Object> post;
        synchronized (server.state) {
            post = server.state.addPost(id(me), 2, "http://127.0.0.1/m.jpg", "my post");
            // Fever keys read "giver/post"; Me's own fever on Me's post is not listed, which
            // leaves Ann's as the only row.
            server.state.fevers.add(id(ann) + "/" + id(post));
            server.state.fevers.add(id(me) + "/" + id(post));
        }
        MainActivity main = launch(MainActivity.class, null);
        MessageFragment messages = openMessages(main);
        tapTab(messages, 4);
        MessageNoticeFragment fever = (MessageNoticeFragment) messages.fragments.get(4);
        waitFor(() -> fever.feverAdapter != null && fever.feverAdapter.getItemCount() == 1);
        View row = row(fever.recycler_view, 0);
        assertEquals("Ann", text(row, R.id.item_name));
        // Tapping the cover opens the post the fever was given to.
        row.findViewById(R.id.item_cover).performClick();
        assertEquals(id(post), lastStarted(main).getStringExtra("mc_id"));
    }

    @Test
    public void badgeFollowsTheUnreadCountsAndClearsAsTheListsAreRead() {
        people();
        synchronized (server.state) {
            server.state.addPost(id(ann), 2, "http://127.0.0.1/p.jpg", "hi").put("relatedAtUsers", "[{\"id\":\"" + id(me) + "\"}]");
            server.state.follows.add(id(ann) + "/" + id(me));
            MessageRoutes.of(server).addNotice(1, "欢迎", "", "欢迎来到Makers");
        }
        MainActivity main = launch(MainActivity.class, null);
        // The badge shows 3 here: one mention, one new fan and one system notice.
        waitFor(() -> main.tv_message_size.getVisibility() == View.VISIBLE && "3".equals(main.tv_message_size.getText().toString()));
        MessageFragment messages = openMessages(main);
        waitFor(() -> ((MessageNoticeFragment) messages.fragments.get(0)).notifyAdapter.getItemCount() == 1);
        tapTab(messages, 1);
        waitFor(() -> ((AtMessageFragment) messages.fragments.get(1)).mAdapter.getItemCount() == 1);
        tapTab(messages, 3);
        waitFor(() -> ((MessageFansFragment) messages.fragments.get(3)).mAdapter.getItemCount() == 1);
        // counts asked for before the lists were read run side by side and may answer last
        waitForRequests();
        // Returning to the home tab makes the screen ask for the counts again; with all three
        // lists read the badge hides.
        main.tabHomeView.performClick();
        waitFor(() -> main.tv_message_size.getVisibility() == View.GONE);
        // Reading the mention list stored one read entry under Me's "atme" key.
        assertEquals(1, MessageRoutes.of(server).read.get(id(me) + "/atme").size());
        synchronized (server.state) {
            // A new fan arriving after everything was read should show the badge again with a
            // count of 1.
            Map<String, Object> bob = server.state.addUser("Bob", "13800000003");
            server.state.follows.add(id(bob) + "/" + id(me));
        }
        main.tabHomeView.performClick();
        waitFor(() -> main.tv_message_size.getVisibility() == View.VISIBLE && "1".equals(main.tv_message_size.getText().toString()));
    }
}
