/*
 * Runs the post-creation flow screen by screen under Robolectric. It covers choosing pictures or a
 * video from the device's media, shooting, filters, video editing with music, covers, topics,
 * mentions, and publishing to the test's API server. Each screen is built from the intent the
 * previous one started, taken from the shadow's started-activity queues. Results are handed back
 * by calling receiveResult with the child screen's own result code and intent. The @Before method
 * builds a fresh PublishDevice, signs in and grants the needed permissions, so tests seed media
 * and places before opening screens.
 */
package com.garrino.makers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.makers.model.ImageGridModel;
import com.garrino.makers.model.MusicModel;
import com.garrino.makers.model.TopicOrAtBean;
import com.garrino.makers.model.UserInfo;
import com.garrino.makers.ui.activity.CameraActivity;
import com.garrino.makers.ui.activity.CameraChooseActivity;
import com.garrino.makers.ui.activity.CameraPhotoActivity;
import com.garrino.makers.ui.activity.CameraPublishATActivity;
import com.garrino.makers.ui.activity.CameraPublishATSearchActivity;
import com.garrino.makers.ui.activity.CameraPublishActivity;
import com.garrino.makers.ui.activity.CameraVideoActivity;
import com.garrino.makers.ui.activity.CameraVideoCoverActivity;
import com.garrino.makers.ui.activity.CameraVideoCoverUploadActivity;
import com.garrino.makers.ui.activity.CameraVideoDialog;
import com.garrino.makers.ui.activity.MainActivity;
import com.garrino.makers.ui.activity.MusicListActivity;
import com.garrino.makers.ui.activity.PublishTopicListActivity;

import app.adapter.MusicListAdapter;
import app.message.fragment.MusicListFragment;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.tencent.ugc.TXUGCRecord;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.ApiServer;
import server.State;

/** E1 to E9: picking, shooting, editing and publishing a post. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PublishDevice.PlaceNames.class)
public class PublishTest extends StandIn {
    private PublishDevice device;
    private Map<String, Object> me;

    @Before
    public void device() {
        // A new PublishDevice registers the media provider and empties the place list.
        // lastClickTime is a static, so it is set back to 0 to keep an earlier test's clicks from
        // affecting this one.
        device = new PublishDevice();
        me = signIn("小米", "13800000001");
        app.util.ClickThrottle.lastClickTime = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The screen the given one started, built with the intent it gave. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Consumes the next started intent, so two calls read two different starts. It asserts the
        // target class and builds the screen through its whole setup lifecycle.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The screen the given one started for a result (the others started before are passed over). */
    private static Intent asked(Activity from, Class<?> expected) {
        // Removes every for-result start at the head that has no component or targets another
        // class, and waits until a matching one is at the head. Only the final call consumes the
        // match, so it is returned once.
        waitFor(() -> {
            ShadowActivity.IntentForResult r;
            while ((r = shadowOf(from).peekNextStartedActivityForResult()) != null && (r.intent.getComponent() == null
                    || !expected.getName().equals(r.intent.getComponent().getClassName()))) shadowOf(from).getNextStartedActivityForResult();
            return r != null;
        });
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        // Returns a mutable ArrayList rather than Arrays.asList's fixed-size list, as the intent
        // extras here need an ArrayList.
        return new ArrayList<>(java.util.Arrays.asList(items));
    }

    private static View row(RecyclerView list, int position) {
        // Lays the list out 1080 wide and at most 4000 high, so the RecyclerView binds the rows
        // that fit. A position outside that area has no holder, and the call throws a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private CameraChooseActivity openPicker() {
        // A fresh main screen each time; its add tab starts the picker.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_add_view).performClick();
        return next(main, CameraChooseActivity.class);
    }

    @Test
    public void e1PicksPhotosCropsThemAndRefusesAVideoBesideThem() throws Exception {
        device.photo("a.jpg", Color.RED, 1600000001);
        device.photo("b.jpg", Color.BLUE, 1600000002);
        device.video("c.mp4", 1600000003);
        CameraChooseActivity picker = openPicker();
        waitFor(() -> picker.mAdapter.getData().size() == 3);
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.title_content_text)).getText().toString());
        picker.ivRatio.performClick(); // 3:4
        // Idling lets the ratio change apply before rows are tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // newest first: the video, then b, then a
        row(picker.recycler_view, 1).findViewById(R.id.item_choose).performClick();
        row(picker.recycler_view, 2).findViewById(R.id.item_choose).performClick();
        // Badges count in choice order: a, chosen second, shows 2.
        assertEquals("2", ((TextView) row(picker.recycler_view, 2).findViewById(R.id.item_choose)).getText().toString());
        row(picker.recycler_view, 0).findViewById(R.id.item_choose).performClick();
        // A video cannot join chosen pictures, so the tip toast is shown instead.
        assertEquals(picker.getString(R.string.choose_pic_video_tip), ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.title_right_text).performClick();
        CameraPublishActivity publish = next(picker, CameraPublishActivity.class);
        List<ImageGridModel> chosen = publish.imagesList;
        assertEquals(2, chosen.size());
        for (ImageGridModel m : chosen) {
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(m.pic_path, size);
            // Each chosen picture was cropped to 3:4: its height is width*4/3 in integer division,
            // for example 160 for a width of 120.
            assertTrue(m.pic_path, m.pic_path.contains("CROP_") && size.outWidth > 0 && size.outHeight == size.outWidth * 4 / 3);
        }
        // two pictures and the "+" cell
        assertEquals(3, publish.gridAdapter.getData().size());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void e2ThePhotoTakenGoesThroughTheFilterScreenToThePublishScreen() throws Exception {
        CameraChooseActivity picker = openPicker();
        picker.findViewById(R.id.ll_camera_bottom_camera).performClick();
        CameraActivity camera = next(picker, CameraActivity.class);
        // The shutter takes the picture, and the camera screen closes before the filter screen is
        // read.
        camera.findViewById(R.id.iv_go_camera).performClick();
        waitFor(camera::isFinishing);
        CameraPhotoActivity filters = next(camera, CameraPhotoActivity.class);
        String shot = filters.images_path[0];
        assertTrue(shot, shot.contains("/makers/photo/") && new File(shot).length() > 0);
        filters.findViewById(R.id.title_right_text).performClick();
        CameraPublishActivity publish = next(filters, CameraPublishActivity.class);
        // The publish screen receives exactly the shot's path and nothing else.
        assertEquals(shot, publish.imagesList.get(0).pic_path);
        assertEquals(1, publish.imagesList.size());
    }

    @Test
    public void e6AFilterMakesANewPictureForThePost() throws Exception {
        // Two single-colour pictures. Only the one at index 0 gets a filter.
        String a = device.photo("a.jpg", Color.rgb(200, 120, 60), 1), b = device.photo("b.jpg", Color.GRAY, 2);
        CameraPhotoActivity filters = Robolectric.buildActivity(CameraPhotoActivity.class,
                new Intent().putExtra("images_path", new String[]{a, b})).setup().get();
        // A second of idle time lets the filter list load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(17, filters.beautyAdapter.getData().size());
        assertEquals("樱红", filters.beautyAdapter.getItem(2).getFilter_name());
        row(filters.recycler_view, 2).performClick();
        // Choosing filter row 2 makes a new bitmap for the first picture and leaves the original
        // in place.
        assertTrue(filters.filter_bitmaps[0] != filters.original_bitmaps[0]);
        filters.findViewById(R.id.title_right_text).performClick();
        CameraPublishActivity publish = next(filters, CameraPublishActivity.class);
        String filtered = publish.imagesList.get(0).pic_path;
        // Done saves the filtered picture as a new FILTER_ file. The unfiltered second picture
        // keeps its original path.
        assertTrue(filtered, filtered.contains("FILTER_") && new File(filtered).length() > 0);
        assertEquals(b, publish.imagesList.get(1).pic_path);
    }

    @Test
    public void e3ARecordingIsDiscardedOrKeptForTheEditor() throws Exception {
        TXUGCRecord.setSourceFile(device.video("clip.mp4", 1));
        CameraChooseActivity picker = openPicker();
        picker.findViewById(R.id.ll_camera_bottom_video).performClick();
        CameraActivity camera = next(picker, CameraActivity.class);
        String kept = null;
        // Two recordings on one camera screen: the first answer cancels, the second keeps.
        for (boolean keep : new boolean[]{false, true}) {
            camera.iv_go_camera.performClick();
            assertEquals(View.VISIBLE, camera.progress_bar.getVisibility());
            assertTrue(camera.isRecording);
            shadowOf(Looper.getMainLooper()).idle();
            // The second tap stops recording and asks CameraVideoDialog for a result.
            camera.iv_go_camera.performClick();
            Intent ask = asked(camera, CameraVideoDialog.class);
            CameraVideoDialog dialog = Robolectric.buildActivity(CameraVideoDialog.class, ask).setup().get();
            dialog.findViewById(keep ? R.id.sure : R.id.to_cancel).performClick();
            // The recording exists before the answer is delivered. After receiveResult it survives
            // only when it was kept.
            assertTrue(new File(camera.video_path).length() > 0);
            shadowOf(camera).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
            assertEquals(keep, new File(camera.video_path).exists());
            kept = camera.video_path;
        }
        // Keeping starts the next screen with the kept recording's path.
        assertEquals(kept, shadowOf(camera).getNextStartedActivity().getStringExtra("video_path"));
    }

    @Test
    public void e4EditsTheVideoWithMusicFromTheStandInAndGeneratesIt() throws Exception {
        String clip = device.video("trip.mp4", 5);
        // The editor reads the clip's length through MediaMetadataRetriever, so 15000 ms appears
        // as 15s.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        byte[] song = "a song from the stand-in".getBytes("UTF-8");
        // The song bytes are stored under track 12's path. The wait below proves the chosen
        // track's download fetched exactly them.
        server.state.files.put("/cos/music/track12.mp3", song);
        // the downloader's service, as the manifest registers it
        android.app.Application app = RuntimeEnvironment.getApplication();
        Class<FileDownloadService.SeparateProcessService> service = FileDownloadService.SeparateProcessService.class;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                Robolectric.buildService(service).create().get().onBind(new Intent(app, service)));
        CameraChooseActivity picker = openPicker();
        waitFor(() -> picker.mAdapter.getData().size() == 1);
        // Tapping the picture, not the choose badge, opens the editor for that video.
        row(picker.recycler_view, 0).findViewById(R.id.item_img).performClick();
        CameraVideoActivity editor = next(picker, CameraVideoActivity.class);
        assertEquals("15s", editor.cut_duration.getText().toString());
        editor.findViewById(R.id.video_speed).performClick();
        editor.findViewById(R.id.speed_2).performClick();
        assertEquals("10s", editor.speed_duration.getText().toString());
        editor.findViewById(R.id.video_beauty_filter).performClick();
        row(editor.filter_recycler_view, 2).performClick();
        assertEquals(2, editor.filterAdapter.selectedPosition);
        editor.findViewById(R.id.video_rotate).performClick();
        editor.findViewById(R.id.video_voice_view).performClick();
        assertTrue(editor.isVoiceMute);
        editor.findViewById(R.id.video_music).performClick();
        Intent ask = asked(editor, MusicListActivity.class);
        MusicListActivity music = Robolectric.buildActivity(MusicListActivity.class, ask).setup().get();
        // The list screen has two type tabs, and the first lists two tracks.
        waitFor(() -> music.mFragments.size() == 2 && music.mFragments.get(0).mAdapter.getItemCount() == 2);
        assertEquals("城市节拍", music.mFragments.get(0).mAdapter.getMusicModels().get(1).name);
        row(music.mFragments.get(0).recycler_view, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        music.findViewById(R.id.title_right_text).performClick();
        // The chosen track comes back through the list's result. The editor downloads it, and the
        // wait ends when music_path holds exactly the stored bytes.
        shadowOf(editor).receiveResult(ask, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        waitFor(() -> new File(editor.music_path).length() == song.length);
        shadowOf(editor).clearNextStartedActivities(); // the music list's start stays listed; wait for the next one
        // Next produces the output video: its OUT_ file has the clip's length here, and the
        // downloaded music file is deleted.
        editor.findViewById(R.id.video_next).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        CameraVideoCoverActivity cover = next(editor, CameraVideoCoverActivity.class);
        assertTrue(cover.video_path.contains("OUT_") && new File(cover.video_path).length() == new File(clip).length());
        assertTrue(!new File(editor.music_path).exists());
    }

    /**
     * The stand-in's music of these track ids, as the player would find it: 30 seconds, ready at
     * once. The players refuse a call in the wrong state, as a phone's do.
     */
    private String[] playable(String... ids) {
        // Every player created after this emulates invalid-state errors. Each URL gets a MediaInfo
        // of 30000 ms duration and 0 ms preparation delay. For id "11" the URL is server.url() +
        // "/cos/music/track11.mp3", the form the catalogue routes use.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        String[] urls = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            urls[i] = server.url() + "/cos/music/track" + ids[i] + ".mp3";
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(urls[i]), new ShadowMediaPlayer.MediaInfo(30000, 0));
        }
        return urls;
    }

    /**
     * Opens the music list and returns its first tab once both tabs exist and that tab lists two
     * tracks.
     */
    private MusicListFragment firstMusicTab() {
        MusicListActivity music = Robolectric.buildActivity(MusicListActivity.class).setup().get();
        waitFor(() -> music.mFragments.size() == 2 && music.mFragments.get(0).mAdapter.getItemCount() == 2);
        return music.mFragments.get(0);
    }

    @Test
    public void e4aChoosingATrackAboveThePlayingOnePlaysIt() throws Exception {
        String[] urls = playable("11", "12");
        MusicListFragment tab = firstMusicTab();
        MusicListAdapter tracks = tab.mAdapter;
        // Row 1 is started first; row 0, above it, is tapped only after it plays. row() sits
        // inside the waits so each check lays the list out again after a rebind.
        row(tab.recycler_view, 1).performClick();
        waitFor(() -> row(tab.recycler_view, 1) != null && tracks.mediaPlayer != null && tracks.mediaPlayer.isPlaying());
        row(tab.recycler_view, 0).performClick();
        waitFor(() -> row(tab.recycler_view, 0) != null); // the tap and the rows' rebind
        // Switching tracks must not raise the player's error toast. The player then plays track
        // 11's URL.
        assertFalse("the error toast showed", ShadowToast.showedToast("语音发生错误"));
        waitFor(() -> tracks.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(urls[0]), shadowOf(tracks.mediaPlayer).getDataSource());
    }

    @Test
    public void e4bAListRefreshedWithoutTheChosenTrackReturnsNone() throws Exception {
        playable("12");
        MusicListFragment tab = firstMusicTab();
        row(tab.recycler_view, 1).performClick();
        // Row 1 is marked chosen before the catalogue changes.
        waitFor(() -> row(tab.recycler_view, 1) != null && tab.mAdapter.musicModels.get(1).isChoose);
        // 城市节拍 is taken off the catalogue; 晴天小调 stays
        String url = server.url() + "/cos/music/track11.mp3";
        // The route now answers with a single page holding only track 11, paged by the request's
        // own page and limit.
        server.route("/app/music/getmusiclistbytype", r -> ApiServer.ok(ApiServer.map("page", State.page(list(ApiServer.map("id", "11",
                "typeId", "1", "name", "晴天小调", "author", "阿木", "duration", 32, "isCopyright", 1, "url", url)), r.get("page"), r.get("limit"), false))));
        tab.refresh_layout.autoRefresh();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the pull's animation
            return tab.mAdapter.getItemCount() == 1;
        });
        MusicListActivity music = (MusicListActivity) tab.getActivity();
        // With the chosen track gone from the refreshed list, Done returns model as null.
        music.findViewById(R.id.title_right_text).performClick();
        assertNull(shadowOf(music).getResultIntent().getSerializableExtra("model"));
    }

    /** The tab the picker's pager shows, as its fragment manager holds it. */
    private static MusicListFragment shownTab(MusicListActivity music) {
        // The shown pager fragment is the one whose menu is visible and which has a view. Reading
        // the fragment manager finds the instances that are live after a recreate.
        for (Fragment f : music.getSupportFragmentManager().getFragments())
            if (f instanceof MusicListFragment && f.isMenuVisible() && f.getView() != null) return (MusicListFragment) f;
        return null;
    }

    @Test
    public void e4cTheShownTabListsItsTracksAfterTheScreenIsRecreated() throws Exception {
        ActivityController<MusicListActivity> screen = Robolectric.buildActivity(MusicListActivity.class).setup();
        waitFor(() -> shownTab(screen.get()) != null && shownTab(screen.get()).mAdapter.getItemCount() == 2);
        screen.recreate(); // the phone is turned
        MusicListActivity music = screen.get();
        waitFor(() -> {
            MusicListFragment tab = shownTab(music);
            // The wait also ends when the empty view shows, so a tab that lists nothing stops
            // waiting and fails the size check below.
            return tab != null && tab.refresh_layout.getState() == RefreshState.None
                    && (tab.mAdapter.getItemCount() > 0 || tab.null_view.getVisibility() == View.VISIBLE);
        });
        List<MusicModel> tracks = shownTab(music).mAdapter.getMusicModels();
        assertEquals(2, tracks.size());
        assertEquals("城市节拍", tracks.get(1).name);
    }

    @Test
    public void e4dAnEmptyNextPageKeepsTheTracksLoaded() throws Exception {
        List<Map<String, Object>> catalogue = new ArrayList<>();
        // Eleven tracks, ids 30 to 40. The first page holds ten of them, which is why the wait
        // needs exactly 10.
        for (int i = 30; i <= 40; i++) catalogue.add(ApiServer.map("id", "" + i, "typeId", "1", "name", "曲目" + i, "author", "阿木",
                "duration", 30, "isCopyright", 1, "url", server.url() + "/cos/music/track" + i + ".mp3"));
        server.route("/app/music/getmusiclistbytype", r -> ApiServer.ok(ApiServer.map("page", State.page(catalogue, r.get("page"), r.get("limit"), false))));
        MusicListActivity music = Robolectric.buildActivity(MusicListActivity.class).setup().get();
        waitFor(() -> music.mFragments.size() == 2 && music.mFragments.get(0).mAdapter.getItemCount() == 10);
        MusicListFragment tab = music.mFragments.get(0);
        synchronized (server.state) {
            catalogue.remove(0); // a track is taken off: the second page is now empty
        }
        // Scrolling past the end starts loading page two at once, and that page now has no rows.
        // The ten loaded tracks must stay, and the empty view must stay hidden.
        tab.recycler_view.scrollBy(0, 100000);
        assertEquals(RefreshState.Loading, tab.refresh_layout.getState());
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return tab.refresh_layout.getState() == RefreshState.None;
        });
        assertEquals(10, tab.mAdapter.getItemCount());
        assertEquals(View.GONE, tab.null_view.getVisibility());
    }

    @Test
    public void e5TheCoverIsAFrameOrAnAlbumPictureAndGoesWithTheVideo() throws Exception {
        String clip = device.video("OUT_1.mp4", 1);
        device.photo("cover.jpg", Color.GREEN, 2);
        // A 4000 ms clip, for which the cover strip is expected to hold four frames.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        CameraVideoCoverActivity cover = Robolectric.buildActivity(CameraVideoCoverActivity.class,
                new Intent().putExtra("video_path", clip)).setup().get();
        waitFor(() -> cover.mAdapter.bitmaps.size() == 4);
        row(cover.cover_recycler_view, 2).performClick();
        // Frame 2 becomes the cover bitmap itself, compared by identity.
        assertTrue(cover.cover_bitmap == cover.mAdapter.bitmaps.get(2));
        cover.findViewById(R.id.upload_cover).performClick();
        Intent ask = asked(cover, CameraVideoCoverUploadActivity.class);
        CameraVideoCoverUploadActivity album = Robolectric.buildActivity(CameraVideoCoverUploadActivity.class, ask).setup().get();
        // The album lists the one picture and not the clip.
        assertEquals(1, album.mAdapter.getData().size());
        row(album.recycler_view, 0).findViewById(R.id.item_img).performClick();
        shadowOf(cover).receiveResult(ask, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // The picked album picture replaces the frame as the cover.
        assertTrue(cover.cover_bitmap != cover.mAdapter.bitmaps.get(2));
        cover.findViewById(R.id.video_next).performClick();
        CameraPublishActivity publish = next(cover, CameraPublishActivity.class);
        ImageGridModel item = publish.imagesList.get(0);
        assertEquals(clip, item.pic_path);
        assertTrue(item.cover_path, new File(item.cover_path).length() > 0);
        // The publish screen gets the video path, a saved cover file and the video type. A video
        // has no "+" cell, so the grid holds one item.
        assertEquals(CameraPublishActivity.MC_TYPE_VIDEO, publish.mc_type);
        assertEquals(1, publish.gridAdapter.getData().size());
    }

    @Test
    public void e7PublishesPicturesAndAVideoThatTheStandInThenHolds() throws Exception {
        // The main screen is built first, since the publish is confirmed through its home
        // fragment's publishsuccess flag.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> topic, friend;
        synchronized (server.state) {
            topic = server.state.addTopic("海边", String.valueOf(me.get("id")));
            friend = server.state.addUser("阿花", "13800000002");
        }
        String a = device.photo("a.jpg", Color.RED, 1), b = device.photo("b.jpg", Color.BLUE, 2);
        ActivityController<CameraPublishActivity> screen = Robolectric.buildActivity(CameraPublishActivity.class, new Intent()
                .putExtra("images", list(new ImageGridModel(a, true), new ImageGridModel(b, true))).putExtra("topicOrAtBean", new TopicOrAtBean("海边", 0, String.valueOf(topic.get("id"))))).setup();
        CameraPublishActivity publish = screen.get();
        publish.publish_edit.setText("周末去海边");
        // Five characters typed, out of 120.
        assertEquals("5/120", publish.edit_length.getText().toString());
        // drag the second picture before the first; the "+" cell stays last
        RecyclerView grid = publish.recycler_view;
        // row() lays the grid out so both holders exist before onMove swaps them.
        row(grid, 0);
        publish.new GridDragCallback().onMove(grid, grid.findViewHolderForAdapterPosition(1), grid.findViewHolderForAdapterPosition(0));
        assertEquals(b, publish.imagesList.get(0).pic_path);
        device.at(30.25, 120.17, "浙江省", "杭州市");
        // The location text joins the province and city that PlaceNames returns.
        publish.location.performClick();
        waitFor(() -> "浙江省杭州市".equals(publish.location.getText().toString()));
        publish.tv_publish_at.performClick();
        Intent ask = asked(publish, CameraPublishATActivity.class);
        UserInfo chosen = new UserInfo();
        chosen.id = String.valueOf(friend.get("id"));
        chosen.name = "阿花";
        chosen.isChoose = true;
        // The mention screen is answered directly with CODE_AT and a list holding the chosen
        // friend.
        shadowOf(publish).receiveResult(ask, CameraPublishActivity.CODE_AT, new Intent().putParcelableArrayListExtra("list", list(chosen)));
        assertEquals(View.VISIBLE, publish.atRecyclerview.getVisibility());
        publish.findViewById(R.id.title_right_text).performClick();
        assertTrue(publish.isFinishing());
        // The finished screen is taken through pause, stop and destroy before waiting for the home
        // page to see the post.
        screen.pause().stop().destroy();
        waitFor(() -> main.homeFragment.publishsuccess);
        // In the first stored post, media lists b before a, following the drag. Each picture is
        // uploaded under /cos/makers/, and b is stored at its full length.
        Map<String, Object> post = server.state.posts.values().iterator().next();
        String[] media = String.valueOf(post.get("media")).split(",");
        assertEquals(2, media.length);
        assertTrue(media[0].endsWith("/cos/makers/b.jpg") && media[1].endsWith("/cos/makers/a.jpg"));
        assertEquals(new File(b).length(), server.state.files.get("/cos/makers/b.jpg").length);
        assertEquals("周末去海边", post.get("content"));
        assertEquals("杭州市", post.get("locCityName"));
        assertTrue(server.state.inTopic(post, String.valueOf(topic.get("id"))));
        assertTrue(String.valueOf(post.get("relatedAtUsers")).contains("阿花"));

        String clip = device.video("OUT_2.mp4", 3), still = device.photo("still.jpg", Color.BLACK, 4);
        // A video item: type 1, the clip, and its still as cover.
        ArrayList<ImageGridModel> film = list(new ImageGridModel(1, clip, still, false));
        ActivityController<CameraPublishActivity> videoScreen = Robolectric.buildActivity(CameraPublishActivity.class,
                new Intent().putExtra("type", 1).putExtra("images", film)).setup();
        videoScreen.get().publish_edit.setText("海浪");
        videoScreen.get().findViewById(R.id.title_right_text).performClick();
        Thread.sleep(300); // the system destroys the finished screen a moment later
        videoScreen.pause().stop().destroy();
        // The second post is the video, with media and cover under /cos/vod/ and the clip's 4096
        // bytes stored.
        waitFor(() -> server.state.posts.size() == 2);
        Map<String, Object> second = new ArrayList<>(server.state.posts.values()).get(1);
        assertEquals(1, second.get("type"));
        assertTrue(String.valueOf(second.get("media")).endsWith("/cos/vod/OUT_2.mp4") && String.valueOf(second.get("cover")).endsWith("/cos/vod/still.jpg"));
        assertEquals(4096, server.state.files.get("/cos/vod/OUT_2.mp4").length);
    }

    /**
     * A publish screen holding one red picture, opened directly with its images extra.
     */
    private CameraPublishActivity publishScreen() throws Exception {
        ArrayList<ImageGridModel> pictures = list(new ImageGridModel(device.photo("p.jpg", Color.RED, 1), true));
        return Robolectric.buildActivity(CameraPublishActivity.class, new Intent().putExtra("images", pictures)).setup().get();
    }

    @Test
    public void e8TopicsAreChosenFromTheListsOrCreatedTwoAtMost() throws Exception {
        synchronized (server.state) {
            // One official topic marked hot, and four more topics, each given a post that names it
            // in relatedTopics.
            server.state.addTopic("官方活动", "1").put("isHot", 1);
            for (String name : new String[]{"山野", "海边", "城市", "咖啡"}) {
                String id = String.valueOf(server.state.addTopic(name, "1").get("id"));
                Map<String, Object> p = server.state.addPost("1", 2, "x.jpg", name);
                p.put("relatedTopics", "[{\"id\":\"" + id + "\",\"name\":\"" + name + "\"}]");
            }
        }
        CameraPublishActivity publish = publishScreen();
        publish.tv_publish_topic.performClick();
        Intent ask = asked(publish, PublishTopicListActivity.class);
        PublishTopicListActivity topics = Robolectric.buildActivity(PublishTopicListActivity.class, ask).setup().get();
        // Three hot topics are expected. There are no recent topics yet, so their heading is
        // hidden.
        waitFor(() -> topics.hotAdapter.getData().size() == 3);
        assertEquals("官方活动", topics.officialAdapter.getData().get(0).content);
        assertEquals(View.GONE, topics.tv_lately.getVisibility());
        topics.search_content.setText("山");
        // Typing "山" shows the search overlay with 山野 first.
        waitFor(() -> topics.rl_shade.getVisibility() == View.VISIBLE);
        assertEquals("山野", topics.popAdapter.getData().get(0).content);
        // A name that no topic has is created on Done and returned. The server's topics then hold
        // it under the returned id.
        topics.search_content.setText("日落");
        topics.findViewById(R.id.title_right_text).performClick();
        waitFor(topics::isFinishing);
        shadowOf(publish).receiveResult(ask, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        assertEquals("日落", publish.topicAdapter.getData().get(0).name);
        assertEquals("日落", server.state.topics.get(publish.chooseTopicList.get(0).id).get("content"));

        // again: the new topic is recent and chosen; a second one fits, a third does not
        publish.iv_add_topic.performClick();
        Intent again = asked(publish, PublishTopicListActivity.class);
        PublishTopicListActivity topics2 = Robolectric.buildActivity(PublishTopicListActivity.class, again).setup().get();
        waitFor(() -> topics2.hotAdapter.getData().size() == 3);
        assertEquals("日落", topics2.latelyAdapter.getData().get(0).content);
        // The created topic comes back as recent and already chosen.
        assertTrue(topics2.latelyAdapter.getData().get(0).isChoose);
        row(topics2.hot_recycler_view, 0).performClick();
        row(topics2.hot_recycler_view, 1).performClick();
        // The first hot tap makes two topics. The second tap is refused with the two-topic limit
        // toast.
        assertEquals("最多添加2个主题", ShadowToast.getTextOfLatestToast());
        topics2.findViewById(R.id.title_right_text).performClick();
        shadowOf(publish).receiveResult(again, shadowOf(topics2).getResultCode(), shadowOf(topics2).getResultIntent());
        assertEquals(2, publish.topicAdapter.getData().size());
        // The result keeps the created topic first and hot row 0 second.
        assertEquals("山野", publish.topicAdapter.getData().get(1).name);
    }

    @Test
    public void e8OneTopicOnTheServerIsTheOnlyHotOne() throws Exception {
        synchronized (server.state) {
            // A single topic with no posts is still listed as hot, and alone.
            server.state.addTopic("山野", "1");
        }
        CameraPublishActivity publish = publishScreen();
        publish.tv_publish_topic.performClick();
        PublishTopicListActivity topics = Robolectric.buildActivity(PublishTopicListActivity.class, asked(publish, PublishTopicListActivity.class)).setup().get();
        waitFor(() -> topics.hotAdapter.getData().size() == 1);
        assertEquals("山野", topics.hotAdapter.getData().get(0).content);
    }

    @Test
    public void e9FriendsToMentionComeFromTheStandInAndTheFirstIsRemembered() throws Exception {
        String mine = String.valueOf(me.get("id")), both, one;
        // The signed-in user and the first added user follow each other. The user follows the
        // second only one way, and the third is not followed at all.
        synchronized (server.state) {
            both = String.valueOf(server.state.addUser("阿花", "13800000002").get("id"));
            one = String.valueOf(server.state.addUser("大壮", "13800000003").get("id"));
            server.state.addUser("小白", "13800000004");
            server.state.follows.add(mine + "/" + both);
            server.state.follows.add(both + "/" + mine);
            server.state.follows.add(mine + "/" + one);
        }
        CameraPublishActivity publish = publishScreen();
        publish.tv_publish_at.performClick();
        Intent ask = asked(publish, CameraPublishATActivity.class);
        CameraPublishATActivity friends = Robolectric.buildActivity(CameraPublishATActivity.class, ask).setup().get();
        // The main list holds the two followed users. The mutual list starts with the one who
        // follows back, and no recent mentions exist yet.
        waitFor(() -> friends.mAdapter.getItemCount() == 2);
        assertEquals("阿花", friends.sameAdapter.getUsers().get(0).name);
        assertEquals(View.VISIBLE, friends.lately_null_view.getVisibility());
        // Row 1 of the main list and row 0 of the mutual list are chosen. The result lists the
        // one-way followed user first.
        row(friends.recycler_view, 1).performClick();
        row(friends.same_recycler_view, 0).performClick();
        friends.findViewById(R.id.title_right_text).performClick();
        shadowOf(publish).receiveResult(ask, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
        assertEquals(2, publish.atAdapter.getData().size());
        assertEquals("大壮", publish.atAdapter.getData().get(0).name);
        // the first one chosen is now the recent one; a third is found by search
        publish.iv_add_at.performClick();
        Intent ask2 = asked(publish, CameraPublishATActivity.class);
        CameraPublishATActivity again = Robolectric.buildActivity(CameraPublishATActivity.class, ask2).setup().get();
        // On the second visit the one-way user is recent, and the row chosen before stays marked.
        assertEquals(one, again.latelyAdapter.getUsers().get(0).id);
        waitFor(() -> again.mAdapter.getItemCount() == 2);
        assertTrue(again.mAdapter.getUsers().get(1).isChoose);
        again.search_content.setText("小白");
        // A search for the unfollowed user, sent through the keyboard's search action, opens the
        // search screen for a result.
        again.search_content.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent ask3 = asked(again, CameraPublishATSearchActivity.class);
        CameraPublishATSearchActivity search = Robolectric.buildActivity(CameraPublishATSearchActivity.class, ask3).setup().get();
        waitFor(() -> search.mAdapter.getItemCount() == 1);
        row(search.recycler_view, 0).performClick();
        search.findViewById(R.id.title_right_text).performClick();
        shadowOf(again).receiveResult(ask3, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // Returning the search result closes the mention screen, whose own result then adds the
        // third mention.
        assertTrue(again.isFinishing());
        shadowOf(publish).receiveResult(ask2, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals("小白", publish.atAdapter.getData().get(2).name);
    }
}
