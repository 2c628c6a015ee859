/*
 * Exercises the post detail, comment, report, repost, share, download and post-menu screens
 * against the in-process server inherited from StandIn. Each test signs a member in and seeds
 * users, posts and comments straight into server.state. It opens activities as the app would,
 * drives them by clicking views and feeding back activity results, and then checks both the UI and
 * what the server recorded. Helpers build screens (detail, next), force RecyclerView rows into
 * existence (row) and fake the mention picker's result (atPicked). Waiting goes through waitFor,
 * or through waitTicking when a callback needs the looper clock to move.
 */
package com.garrino.makers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.model.MCModel;
import com.garrino.makers.model.ScanBean;
import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.activity.CommentOffActivity;
import com.garrino.makers.ui.activity.MCDetailActivity;
import com.garrino.makers.ui.activity.McCommentListActivity;
import com.garrino.makers.ui.activity.McDealActivity;
import com.garrino.makers.ui.activity.McRepeatActivity;
import com.garrino.makers.ui.activity.MyFeverExchangeMCActivity;
import com.garrino.makers.ui.activity.TipOffActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.util.AppPrefs;
import app.util.ClickThrottle;
import app.util.SharedPrefsHelper;
import server.CommentRoutes;
import server.FeverRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** D6, D7, D9 to D12, D14: comments, reports, repost, share, download and the post menu. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest extends StandIn {


    /** A post in the detail screen, opened as a list item opens it. */
    private MCDetailActivity detail(String mcId) {
        // The extras open the post at its first image. The screen is only usable once its adapter
        // holds the single loaded post, hence the wait.
        MCDetailActivity d = Robolectric.buildActivity(MCDetailActivity.class,
                new Intent().putExtra("mc_id", mcId).putExtra("image_index", 0)).setup().get();
        waitFor(() -> d.mAdapter.getData().size() == 1);
        return d;
    }

    private static View row(RecyclerView list, int position) {
        // A holder exists only for a row that has been laid out, and a fresh screen may not have
        // been measured yet. In that case the list is measured and laid out at 1080x1920 and the
        // lookup is repeated. A row still missing after that leaves h null, and the call throws.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        if (h == null) {
            int exactly = View.MeasureSpec.EXACTLY;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(1920, exactly));
            list.layout(0, 0, 1080, 1920);
            h = list.findViewHolderForAdapterPosition(position);
        }
        return h.itemView;
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // This first checks that from really asked for type. It then builds the new screen from
        // that same intent, so its extras arrive as they would on a device.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * This builds the result the mention picker returns: a "list" parcelable array with one
     * UserInfo. Its id and name are taken from the server's user map as strings, so a missing key
     * becomes "null".
     */
    private static Intent atPicked(Map<String, Object> user) {
        UserInfo picked = new UserInfo();
        picked.id = String.valueOf(user.get("id"));
        picked.name = String.valueOf(user.get("name"));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", new ArrayList<>(Collections.singletonList(picked)));
        return new Intent().putExtras(bundle);
    }

    /** Lets the refresh finish, then scrolls to the end, which loads the next page. */
    private static void scrollToEnd(RecyclerView list, SmartRefreshLayout refresh) {
        waitTicking(() -> refresh.getState() == RefreshState.None);
        list.scrollToPosition(0);
        // 100000 px is far more than any page of rows, so the list lands on its last row.
        list.scrollBy(0, 100000);
    }

    private String user(String name, String mobile) {
        // The server answers requests on another thread, so seeding holds server.state's lock.
        synchronized (server.state) {
            return String.valueOf(server.state.addUser(name, mobile).get("id"));
        }
    }

    /** A post whose author allows downloads (1) or not (0); type 1 video, 2 pictures. */
    private String post(String issuer, int type, String media, int openDownload) {
        synchronized (server.state) {
            Map<String, Object> p = server.state.addPost(issuer, type, media, "sea");
            // The download flag is set inside the same lock as addPost, so no request can see the
            // post without it.
            p.put("isOpenDownload", openDownload);
            return String.valueOf(p.get("id"));
        }
    }

    /** A file in the stand-in's store (the COS replacement) and its address. */
    private String stored(String name, byte[] data) {
        // The bytes go under the path the server serves; the returned address is what a post's
        // media field points at.
        server.state.files.put("/cos/makers/" + name, data);
        return server.url() + "/cos/makers/" + name;
    }

    private static byte[] png() {
        // This makes a solid blue 300x400 image. The download test later recognises the saved copy
        // by this width and colour.
        Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The daily missions as the home screen stores them after the check-in request. */
    private void missionsLoaded() {
        SharedPrefsHelper.putList("task", FeverRoutes.of(server).missions);
    }

    private boolean missionDone(Object userId, int missionId) {
        // Done missions are keyed as user id, today's date and mission id joined by slashes, so
        // this only matches missions done today.
        return FeverRoutes.of(server).done.contains(userId + "/" + LocalDate.now() + "/" + missionId);
    }

    private void grant(String... permissions) {
        shadowOf(getApplication()).grantPermissions(permissions);
    }

    /** The latest dialog once it holds the given view. */
    private static Dialog dialogWith(int id) {
        // The latest dialog may be an older one or not yet showing this view, so the wait polls
        // until the latest dialog is showing and contains the id.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private Dialog openShare(MCDetailActivity d) {
        // Clearing the recorded dialogs stops dialogWith from returning the share dialog opened in
        // an earlier pass of the share loop.
        ShadowDialog.reset();
        row(d.recyclerView, 0).findViewById(R.id.to_share).performClick();
        return dialogWith(R.id.ll_repeat);
    }

    private McDealActivity openMenu(MCDetailActivity d) {
        row(d.recyclerView, 0).findViewById(R.id.item_more).performClick();
        return next(d, McDealActivity.class);
    }

    private Map<String, Object> last(Map<String, Map<String, Object>> all) {
        synchronized (server.state) {
            // reduce((x, y) -> y) keeps the last entry in the map's iteration order, which the
            // tests treat as the one added most recently. On an empty map, get() throws.
            return all.values().stream().reduce((x, y) -> y).get();
        }
    }

    /**
     * Returns the values in the order of names, with null for any absent key, so a single
     * assertEquals can compare several fields at once.
     */
    private static List<Object> fields(Map<String, Object> entity, String... names) {
        List<Object> values = new ArrayList<>();
        for (String name : names) values.add(entity.get(name));
        return values;
    }

    /** waitFor with the clock moving too, for callbacks the app's libraries post with a delay. */
    private static void waitTicking(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves the main looper's clock 50 ms forward and runs what became due, so
            // delayed posts fire while waitFor keeps polling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private static View popupView(int id) {
        // Waits for any popup to exist, then looks the id up in the newest one. A view the popup
        // lacks comes back as null.
        waitFor(() -> shadowOf(getApplication()).getLatestPopupWindow() != null);
        return shadowOf(getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void commentsListPostReplyLikeExpandAndDeleteOwn() {
        Map<String, Object> me = signIn("me", "13800000001");
        String amy = user("amy", "13800000002"), bob = user("bob", "13800000003"), mcId = post(amy, 2, "http://127.0.0.1/p.jpg", 1), first;
        // The seed is c1 to c11 at top level plus three replies to c1, which makes 14 comments.
        // bob's like on c1 is what puts it first in the hot tab.
        synchronized (server.state) {
            first = String.valueOf(server.state.addComment(amy, mcId, null, "c1").get("id"));
            for (int i = 1; i <= 3; i++) server.state.addComment(bob, mcId, first, "r" + i);
            for (int i = 2; i <= 10; i++) server.state.addComment(amy, mcId, null, "c" + i);
            server.state.addComment(String.valueOf(me.get("id")), mcId, null, "c11");
            server.state.commentLikes.add(bob + "/" + first);
        }
        MCDetailActivity d = detail(mcId);
        row(d.recyclerView, 0).findViewById(R.id.to_comment).performClick();
        McCommentListActivity a = next(d, McCommentListActivity.class);
        // the hot tab: the liked comment first, with its first replies and how many more there are
        waitFor(() -> a.mAdapter.getData().size() == 10);
        assertEquals("14条评论", a.comment_num.getText().toString());
        assertEquals("c1", a.mAdapter.getData().get(0).comment);
        TextView more = row(a.recycler_view, 0).findViewById(R.id.child_comment_num);
        assertEquals("一 展开1条回复", more.getText().toString());
        // After expanding, c1's reply list holds all three of bob's replies.
        more.performClick();
        waitFor(() -> a.mAdapter.getData().get(0).subList != null && a.mAdapter.getData().get(0).subList.size() == 3);

        // an empty comment is not sent
        a.to_comment_text.setText("   ");
        a.to_comment_text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(14, server.state.comments.size());

        // like c1, then reply to it mentioning bob
        row(a.recycler_view, 0).findViewById(R.id.to_like_view).performClick();
        waitFor(() -> a.mAdapter.getData().get(0).likeStatus == 1);
        assertTrue(server.state.commentLikes.contains(me.get("id") + "/" + first));
        row(a.recycler_view, 0).findViewById(R.id.item_content_date).performClick();
        assertEquals("回复@amy", a.to_comment_text.getHint().toString());
        a.findViewById(R.id.comment_at).performClick();
        // Hands the mention picker's result straight back with result code 1, as if bob had been
        // chosen.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 1, atPicked(server.state.users.get(bob)));
        a.to_comment_text.append("hi");
        a.to_comment_text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> ShadowToast.showedToast("评论成功"));
        Map<String, Object> mine = last(server.state.comments);
        // The reply is stored under c1's id, with the mention placed before the typed text.
        assertEquals(Arrays.asList(Integer.parseInt(first), "@bob hi"), fields(mine, "parentId", "comment"));
        assertTrue(String.valueOf(mine.get("relatedAtUsers")).contains("\"id\":\"" + bob + "\""));
        waitFor(() -> "15条评论".equals(a.comment_num.getText().toString()));
        // The detail screen underneath shows the new count as well.
        assertEquals("15", ((TextView) row(d.recyclerView, 0).findViewById(R.id.comment_num)).getText().toString());

        // the newest tab pages by 10; one's own comment, the newest, is deleted from its long-press menu
        a.comment_type_2.performClick();
        // The newest tab leads with c11, the signed-in member's comment, which was seeded last.
        waitFor(() -> a.mAdapter.getData().size() == 10 && "c11".equals(a.mAdapter.getData().get(0).comment));
        scrollToEnd(a.recycler_view, a.refreshLayout);
        // The second page adds the eleventh top-level comment, and the oldest is c1.
        waitFor(() -> a.mAdapter.getData().size() == 11);
        assertEquals("c1", a.mAdapter.getData().get(10).comment);
        a.recycler_view.scrollToPosition(0);
        // A long press on one's own comment offers deleting it instead of reporting it.
        row(a.recycler_view, 0).findViewById(R.id.item_content_date).performLongClick();
        assertEquals("删除", ((TextView) popupView(R.id.pop_content)).getText().toString());
        popupView(R.id.pop_content).performClick();
        waitFor(() -> "c10".equals(a.mAdapter.getData().get(0).comment));
        // Deleting c11 brings both the server and the header back to 14.
        assertEquals(14, server.state.comments.size());
        assertEquals("14条评论", a.comment_num.getText().toString());
    }

    @Test
    public void theCommentAfterAReplyWithAMentionIsTopLevelAndMentionsNoOne() {
        signIn("me", "13800000001");
        String amy = user("amy", "13800000002"), bob = user("bob", "13800000003"), mcId = post(amy, 2, "http://127.0.0.1/p.jpg", 1);
        synchronized (server.state) {
            server.state.addComment(amy, mcId, null, "c1");
        }
        McCommentListActivity a = Robolectric.buildActivity(McCommentListActivity.class,
                new Intent().putExtra("mc_id", mcId).putExtra("mtag", 1)).setup().get();
        waitFor(() -> a.mAdapter.getData().size() == 1);
        row(a.recycler_view, 0).findViewById(R.id.item_content_date).performClick();
        a.findViewById(R.id.comment_at).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 1, atPicked(server.state.users.get(bob)));
        a.to_comment_text.append("hi");
        a.to_comment_text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> ShadowToast.showedToast("评论成功"));

        // After the mention reply, the next send must carry neither the reply target nor the
        // mention, so its parentId is 0 and relatedAtUsers is null.
        a.to_comment_text.setText("later");
        a.to_comment_text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> server.state.comments.size() == 3);
        assertEquals(Arrays.asList(0, "later", null), fields(last(server.state.comments), "parentId", "comment", "relatedAtUsers"));
    }

    @Test
    public void reportAnotherMembersCommentWithAPhoto() throws Exception {
        Map<String, Object> me = signIn("me", "13800000001");
        String amy = user("amy", "13800000002"), mcId = post(amy, 2, "http://127.0.0.1/p.jpg", 1), cId;
        synchronized (server.state) {
            cId = String.valueOf(server.state.addComment(amy, mcId, null, "rude").get("id"));
        }
        // The photo step below needs camera and storage access granted up front.
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        McCommentListActivity list = Robolectric.buildActivity(McCommentListActivity.class,
                new Intent().putExtra("mc_id", mcId).putExtra("mtag", 1)).setup().get();
        waitFor(() -> list.mAdapter.getData().size() == 1);
        row(list.recycler_view, 0).findViewById(R.id.item_content_date).performLongClick();
        assertEquals("举报", ((TextView) popupView(R.id.pop_content)).getText().toString());
        popupView(R.id.pop_content).performClick();

        CommentOffActivity off = next(list, CommentOffActivity.class);
        assertEquals("您正在举报 @amy的评论", off.tip_name.getText().toString());
        // There are seven report reasons; clicking the row at position 3 selects the fourth, which
        // is sent as typeIds "4".
        waitFor(() -> off.mAdapter.getData().size() == 7);
        row(off.recycler_view, 3).performClick();
        off.mContent.setText("spam link");
        // Item 0 of the photo grid opens the picture popup, and its camera button starts the
        // camera intent.
        off.grid_view.performItemClick(off.grid_view, 0, 0);
        popupView(R.id.camera_bt).performClick();
        Intent shot = shadowOf(off).getNextStartedActivity();
        // The camera is simulated by writing the PNG to the file the screen prepared, then
        // delivering RESULT_OK for the recorded intent.
        Files.write(off.cameraFile.toPath(), png());
        shadowOf(off).receiveResult(shot, Activity.RESULT_OK, null);
        assertEquals(2, off.gridAdapter.getCount());
        off.findViewById(R.id.title_right_text).performClick();
        waitFor(off::isFinishing);
        assertEquals("您的举报已提交，工作人员将尽快核实并反馈！", ShadowToast.getTextOfLatestToast());

        // The photo is uploaded under its own file name, and the stored bytes must match the local
        // file's length.
        String pic = "/cos/makers/" + off.cameraFile.getName();
        assertEquals(Arrays.asList("comment", me.get("id"), cId, amy, "4", "spam link", Collections.singletonList(server.url() + pic)),
                fields(CommentRoutes.of(server).reports.get(0), "kind", "reporterId", "reportCommentId", "reportIssuerId", "typeIds", "content", "pics"));
        assertEquals(off.cameraFile.length(), server.state.files.get(pic).length);
    }

    @Test
    public void repostFromTheShareDialogWithTextAndAFriend() {
        Map<String, Object> me = signIn("me", "13800000001");
        String amy = user("amy", "13800000002"), bob = user("bob", "13800000003");
        String mcId = post(amy, 2, "http://127.0.0.1/p.jpg", 1);
        missionsLoaded();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MCDetailActivity d = detail(mcId);
        // The repost entry of the share dialog opens the repost screen for this post.
        openShare(d).findViewById(R.id.ll_repeat).performClick();
        McRepeatActivity repeat = next(d, McRepeatActivity.class);
        repeat.findViewById(R.id.at).performClick();
        shadowOf(repeat).receiveResult(shadowOf(repeat).getNextStartedActivity(), 1, atPicked(server.state.users.get(bob)));
        repeat.content.append(" look");
        repeat.content.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The wait holds until the screen has closed and the server has recorded mission 4 for
        // this member.
        waitFor(() -> repeat.isFinishing() && missionDone(me.get("id"), 4));
        assertTrue(ShadowToast.showedToast("转发成功"));
        Map<String, Object> repost = last(server.state.posts);
        // The content is "@bob " from the mention, then the appended " look", which gives two
        // spaces.
        assertEquals(Arrays.asList(me.get("id"), 2, Integer.parseInt(mcId), "@bob  look"), fields(repost, "issuerId", "issueType", "originalMcId", "content"));
        assertTrue(String.valueOf(repost.get("relatedAtUsers")).contains("\"id\":\"" + bob + "\""));
    }

    @Test
    public void shareTheCardToWeChatMomentsWeiboAndTheAlbum() throws Exception {
        Map<String, Object> me = signIn("me", "13800000001");
        String amy = user("amy", "13800000002");
        String mcId = post(amy, 2, stored("p.png", png()), 1);
        missionsLoaded();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MCDetailActivity d = detail(mcId);
        // Each pass opens a fresh share dialog and picks one target. The save target expects its
        // own toast, and each pass resets the toasts first.
        for (int target : new int[]{R.id.ll_wx, R.id.ll_pyq, R.id.ll_sina, R.id.ll_save}) {
            Dialog share = openShare(d);
            assertEquals("@amy", ((TextView) share.findViewById(R.id.user_name)).getText().toString());
            assertEquals("sea", ((TextView) share.findViewById(R.id.mc_content)).getText().toString());
            ImageView qr = share.findViewById(R.id.mc_qr_code), blurred = share.findViewById(R.id.mc_cover_bg);
            // The blurred cover is set by a delayed callback, so the clock has to move while
            // waiting.
            waitTicking(() -> blurred.getDrawable() != null);
            // The QR code must read as the stored qrcodeurl and the post id joined by §.
            assertEquals(AppPrefs.getAppString(d, "qrcodeurl") + "§" + mcId, decodeQr(((BitmapDrawable) qr.getDrawable()).getBitmap()));
            String toast = target == R.id.ll_save ? "已保存到本地相册" : "分享成功";
            ShadowToast.reset();
            share.findViewById(target).performClick();
            waitFor(() -> ShadowToast.showedToast(toast));
            assertFalse(share.isShowing());
        }
        // qrcodeurl points at the server's share download page, with this member as inviter.
        assertEquals(server.url() + "/share/download?inviter=" + me.get("id"), AppPrefs.getAppString(d, "qrcodeurl"));
        // Sharing also records the post id first in the scan_push_str list.
        assertEquals(mcId, SharedPrefsHelper.getList("scan_push_str", ScanBean.class).get(0).id);
        waitFor(() -> missionDone(me.get("id"), 8));
        // Saving to the album ends with a media-scan broadcast for a file that is not empty.
        assertTrue(lastScanned().length() > 0);
    }

    /** The file of the latest media-scan broadcast. */
    private static File lastScanned() {
        List<Intent> scans = shadowOf(getApplication()).getBroadcastIntents();
        // The broadcast's data URI path names the file. With no broadcasts, get(-1) throws.
        return new File(scans.get(scans.size() - 1).getData().getPath());
    }

    private static boolean bluish(int pixel) {
        // The loose thresholds let re-encoded pixels of the blue test image still count as blue,
        // so any pixel that fails this marks something drawn over it.
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60;
    }

    private static String decodeQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        // The code is drawn straight, not photographed: read it as such, since the finder search misses about 1 in 100.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        return new QRCodeReader().decode(image, hints).getText();
    }

    @Test
    public void postMenuBlocksTheAuthorReportsAndDeletesOwnPost() {
        Map<String, Object> me = signIn("me", "13800000001");
        String amy = user("amy", "13800000002");
        String theirs = post(amy, 2, "http://127.0.0.1/a.jpg", 1), mine = post(String.valueOf(me.get("id")), 2, "http://127.0.0.1/m.jpg", 1);
        MCDetailActivity d = detail(theirs);
        McDealActivity menu = openMenu(d);
        // On someone else's post the block item shows and the delete item is hidden.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(menu.mc_more_1.getVisibility(), menu.mc_more_3.getVisibility()));
        menu.mc_more_1.performClick();
        // Blocking only happens after the confirmation dialog is accepted.
        dialogWith(R.id.ll_dialog_sure).findViewById(R.id.ll_dialog_sure).performClick();
        waitFor(menu::isFinishing);
        assertEquals("屏蔽成功，您可在个人中心管理用户。", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(me.get("id"), amy, theirs), fields(CommentRoutes.of(server).blocks.get(0), "userId", "blockUserId", "relatedMcId"));

        McDealActivity menu2 = openMenu(d);
        menu2.findViewById(R.id.mc_more_2).performClick();
        TipOffActivity tip = next(menu2, TipOffActivity.class);
        assertEquals("您认为这条动态涉及哪种问题？", tip.tv_title.getText().toString());
        assertEquals("您正在举报 @amy 的动态", tip.tip_name.getText().toString());
        waitFor(() -> tip.mAdapter.getData().size() == 7);
        // Row 0 selects the first reason, which is sent as typeIds "1"; no photos gives an empty
        // pics list.
        row(tip.recycler_view, 0).performClick();
        tip.mContent.setText("fake");
        tip.findViewById(R.id.title_right_text).performClick();
        waitFor(tip::isFinishing);
        assertEquals(Arrays.asList("mc", theirs, amy, "1", "fake", Collections.emptyList()),
                fields(CommentRoutes.of(server).reports.get(0), "kind", "reportMcId", "reportIssuerId", "typeIds", "content", "pics"));

        MCDetailActivity d2 = detail(mine);
        McDealActivity menu3 = openMenu(d2);
        // On one's own post, block is hidden and delete is offered.
        assertEquals(View.GONE, menu3.mc_more_1.getVisibility());
        menu3.mc_more_3.performClick();
        waitFor(menu3::isFinishing);
        // Delete finishes the menu with CODE_MORE after the server has removed the post.
        assertEquals(McDealActivity.CODE_MORE, shadowOf(menu3).getResultCode());
        assertFalse(server.state.posts.containsKey(mine));
        // The result is delivered to the detail screen by hand, and the screen must then drop the
        // post from its list.
        shadowOf(d2).receiveResult(new Intent(d2, McDealActivity.class), McDealActivity.CODE_MORE, null);
        waitFor(() -> d2.mAdapter.getData().stream().noneMatch(m -> mine.equals(String.valueOf(m.id))));
    }

    @Test
    public void promoteOwnPostFromTheDetailLongPressMenu() {
        Map<String, Object> me = signIn("me", "13800000001");
        String mine = post(String.valueOf(me.get("id")), 1, "http://127.0.0.1/v.mp4", 1);
        MCDetailActivity d = detail(mine);
        // A long press on one's own video offers promotion, which opens the exchange screen with
        // this post as the single list item.
        row(d.recyclerView, 0).findViewById(R.id.fl_video_view).performLongClick();
        View recommend = dialogWith(R.id.ll_dialog_recommend).findViewById(R.id.ll_dialog_recommend);
        assertEquals(View.VISIBLE, recommend.getVisibility());
        recommend.performClick();
        Intent intent = shadowOf(d).getNextStartedActivity();
        assertEquals(MyFeverExchangeMCActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<MCModel> list = intent.getParcelableArrayListExtra("list");
        assertEquals(Integer.parseInt(mine), list.get(0).id);
    }

    @Test
    public void downloadAPictureAndAVideoWithTheWatermarkOrTheRefusal() throws Exception {
        signIn("me", "13800000001");
        String amy = user("amy", "13800000002"), cal = user("cal", "13800000003");
        // the downloader's service bound as Android binds it; in one JVM it takes the app side's message
        // flow, handed back here, and the UI batching (process-wide) is skipped
        Class<FileDownloadService.SeparateProcessService> service = FileDownloadService.SeparateProcessService.class;
        shadowOf(getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(getApplication(), service),
                Robolectric.setupService(service).onBind(new Intent(getApplication(), service)));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        FileDownloader.disableAvoidDropFrame();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The video bytes are arbitrary; only the saved file's length is compared.
        byte[] video = "not really a video".getBytes();
        String picture = post(amy, 2, stored("pic.png", png()), 1), clip = post(amy, 1, stored("clip.mp4", video), 1);
        // cal's post has downloads switched off (0), so it should be refused.
        String closed = post(cal, 2, "http://127.0.0.1/c.jpg", 0);

        MCDetailActivity d = detail(picture);
        // The picture pager gets its pages only after the post loads.
        waitFor(() -> d.mAdapter.picPager.getChildCount() > 0);
        d.mAdapter.picPager.getChildAt(0).performLongClick();
        Dialog menu = dialogWith(R.id.ll_dialog_download);
        assertEquals("下载", ((TextView) menu.findViewById(R.id.tv_dialog_download)).getText().toString());
        assertEquals(View.GONE, menu.findViewById(R.id.ll_dialog_recommend).getVisibility());
        menu.findViewById(R.id.ll_dialog_download).performClick();
        waitTicking(() -> ShadowToast.showedToast("保存成功！"));
        Bitmap saved = BitmapFactory.decodeFile(lastScanned().getPath());
        // The saved picture keeps its 300 px width and stays blue near the top.
        assertEquals(300, saved.getWidth());
        assertTrue(bluish(saved.getPixel(150, 100)));
        boolean marked = false;
        // Somewhere in the lower-left 150x100 area at least one pixel must not be blue: the
        // watermark.
        for (int x = 0; x < 150; x++) for (int y = 300; y < 400; y++) marked |= !bluish(saved.getPixel(x, y));
        assertTrue(marked);

        // Sleeping out ClickThrottle's minimum interval keeps the next screen's clicks from being
        // dropped as too quick.
        Thread.sleep(ClickThrottle.MIN_INTERVAL);
        ShadowToast.reset();
        MCDetailActivity v = detail(clip);
        // The video has to be playing before the long press offers the download.
        waitTicking(() -> v.mAdapter.getPlayingUrl() != null);
        row(v.recyclerView, 0).findViewById(R.id.fl_video_view).performLongClick();
        dialogWith(R.id.ll_dialog_download).findViewById(R.id.ll_dialog_download).performClick();
        waitTicking(() -> ShadowToast.showedToast("保存成功！"));
        File file = lastScanned();
        assertTrue(file.getName().endsWith(".mp4"));
        assertEquals(video.length, file.length());

        MCDetailActivity c = detail(closed);
        waitFor(() -> c.mAdapter.picPager.getChildCount() > 0);
        c.mAdapter.picPager.getChildAt(0).performLongClick();
        Dialog refused = dialogWith(R.id.ll_dialog_download);
        assertEquals("该用户未开放动态下载", ((TextView) refused.findViewById(R.id.tv_dialog_download)).getText().toString());
        ShadowToast.reset();
        refused.findViewById(R.id.ll_dialog_download).performClick();
        // Two seconds of looper time pass, and afterwards the dialog must be closed and no
        // download toast must have appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(refused.isShowing() || ShadowToast.showedToast("下载成功,正在保存"));
    }
}
