/*
 * Drives the signed-in user's own page and its settings screens under Robolectric against the
 * test's API server, whose records live in server.state. Each test seeds users, posts and flags
 * into that state, launches screens through MessageTest's helpers, and clicks views as a user
 * would. It then waits until the screen or the server record shows the expected value. Most tests
 * first store IS_FIRST_USER_CENTER as false, because otherwise the first profile load starts the
 * user-centre guide and lastStarted would return that guide instead of the screen under test. The
 * two update tests also mount shared storage and bind the download service before a newer version
 * is offered.
 */
package com.garrino.makers;

import static com.garrino.makers.MessageTest.frame;
import static com.garrino.makers.MessageTest.lastStarted;
import static com.garrino.makers.MessageTest.launch;
import static com.garrino.makers.MessageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.garrino.makers.ui.activity.AboutAppActivity;
import com.garrino.makers.ui.activity.FeedBackActivity;
import com.garrino.makers.ui.activity.MainActivity;
import com.garrino.makers.ui.activity.MyShieldUserListActivity;
import com.garrino.makers.ui.activity.UserGuide2Activity;
import com.garrino.makers.ui.activity.UserEditActivity;
import com.garrino.makers.ui.activity.UserGuideActivity;
import com.garrino.makers.ui.activity.UserSettingActivity;
import com.garrino.makers.ui.fragment.MyFragment;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.Map;

import server.ApiServer;
import server.MessageRoutes;
import server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1 to J8: my page, its tabs, cover, guide, profile editing, update check, about. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest extends StandIn {

    /**
     * Records of the signed-in user and of a second user, filled by people(). Tests put values
     * into these maps directly to change what the server returns for them.
     */
    private Map<String, Object> me, ann;

    /**
     * Runs after every test and leaves the cleanup of launched screens to MessageTest.closeAll.
     */
    @org.junit.After
    public void closeScreens() {
        MessageTest.closeAll();
    }

    /**
     * Signs in the first user, then adds a second one. The add is made under the server.state
     * monitor, as every change to that state in this class is.
     */
    private void people() {
        me = signIn("Me", "13800000001");
        synchronized (server.state) {
            ann = server.state.addUser("Ann", "13800000002");
        }
    }

    /**
     * String.valueOf lets the key work whether the record holds its id as a number or a string.
     * These strings are joined with "/" into the pair keys of follows, favourites and fevers, user
     * id first.
     */
    private static String id(Map<String, Object> m) {
        return String.valueOf(m.get("id"));
    }

    /**
     * Taps the My tab and returns the fragment only once it exists and its user_info is filled, so
     * callers read its views after the profile has loaded.
     */
    private MyFragment openMy(MainActivity main) {
        main.tabMyView.performClick();
        waitFor(() -> main.myFragment != null && main.myFragment.user_info != null);
        return main.myFragment;
    }

    @Test
    public void myPageShowsProfileCountersAndFever() {
        people();
        // With the flag false no guide is started, which the final lastStarted check relies on.
        SPUtils.getInstance().put("IS_FIRST_USER_CENTER", false);
        synchronized (server.state) {
            me.put("intro", "hello");
            me.put("useableFever", 7);
            me.put("totalReceived", 4);
            me.put("totalPresent", 2);
            me.put("isMaster", 1);
            // One picture post, plus one follow with the second user as follower, give post,
            // following and fans counts of 1, 0 and 1.
            server.state.addPost(id(me), 2, "http://127.0.0.1/m.jpg", "mine");
            server.state.follows.add(id(ann) + "/" + id(me));
        }
        MainActivity main = launch(MainActivity.class, null);
        MyFragment my = openMy(main);
        assertEquals("Me", my.nick_name.getText().toString());
        assertEquals("hello", my.introduce_info.getText().toString());
        assertEquals("Crafta ID: " + id(me), my.userId.getText().toString());
        assertEquals("1", my.post_count.getText().toString());
        assertEquals("0", my.follow_count.getText().toString());
        assertEquals("1", my.fans_count.getText().toString());
        synchronized (server.state) {
            // The fever line shows usable fever less 5 with a plus sign: 7 - 5 gives "+2".
            assertEquals("+" + ((Integer) me.get("useableFever") - 5), my.mTvMoreFever.getText().toString());
        }
        assertEquals("4", my.fever_get_count.getText().toString());
        assertEquals("2", my.fever_give_count.getText().toString());
        // isMaster 1 makes the badge visible.
        assertEquals(View.VISIBLE, my.mIsMasterIv.getVisibility());
        assertNull(lastStarted(main));
    }

    @Test
    public void pushRegistrationIdIsSentWithTheProfileLoad() {
        people();
        SPUtils.getInstance().put("IS_FIRST_USER_CENTER", false);
        MainActivity main = launch(MainActivity.class, null);
        // The device's JPush registration id is first stored under the key huwei_token. Only then
        // is the page opened, and the wait on the server record checks that the profile load
        // carried that id as androidPushId.
        String registration = cn.jpush.android.api.JPushInterface.getRegistrationID(main);
        waitFor(() -> registration.equals(app.util.AppPrefs.getAppString(main, "huwei_token")));
        openMy(main);
        waitFor(() -> {
            synchronized (server.state) {
                return registration.equals(me.get("androidPushId"));
            }
        });
    }

    @Test
    public void userCentreGuideIsShownOnceOverTheFirstLoad() {
        people();
        // No flag is stored here, so the first load of the page starts the guide.
        MainActivity main = launch(MainActivity.class, null);
        openMy(main);
        Intent guide = lastStarted(main);
        assertEquals(UserGuideActivity.class.getName(), guide.getComponent().getClassName());
        UserGuideActivity first = launch(UserGuideActivity.class, guide);
        // Launching the guide has already cleared the flag. The read defaults to true, so a
        // missing key fails the check.
        assertFalse(SPUtils.getInstance().getBoolean("IS_FIRST_USER_CENTER", true));
        assertEquals("Me", first.nickName.getText().toString());
        // The first Next shows the second step in the same screen. The second Next, after a frame,
        // starts UserGuide2Activity.
        first.mTvNext.performClick();
        assertEquals(View.VISIBLE, first.mGuide2.getVisibility());
        frame();
        first.mTvNext.performClick();
        assertEquals(UserGuide2Activity.class.getName(), lastStarted(first).getComponent().getClassName());

        // the next load (here after a login event) opens no guide
        synchronized (server.state) {
            me.put("name", "Me2");
        }
        // Event 16 makes the page load the profile again. Waiting for the new name shows that load
        // has finished before lastStarted is checked.
        app.event.EventBusHelper.post(16);
        waitFor(() -> "Me2".equals(main.myFragment.nick_name.getText().toString()));
        assertNull(lastStarted(main));
    }

    /**
     * Reduces a page of posts to their ids, so a whole order can be compared in one assertion.
     */
    private static java.util.List<Integer> ids(java.util.List<com.garrino.makers.model.MCModel> list) {
        java.util.List<Integer> out = new java.util.ArrayList<>();
        for (com.garrino.makers.model.MCModel m : list) out.add(m.id);
        return out;
    }

    @Test
    public void myPostsAlbumFavouritesAndFeveredPostsTabs() {
        people();
        SPUtils.getInstance().put("IS_FIRST_USER_CENTER", false);
        Map<String, Object> picture, video, repost, hers;
        synchronized (server.state) {
            // The second user's video is the origin of the repost, and it is also the one post the
            // signed-in user has favoured and fevered.
            hers = server.state.addPost(id(ann), 1, "http://127.0.0.1/h.mp4", "hers");
            picture = server.state.addPost(id(me), 2, "http://127.0.0.1/p.jpg", "picture");
            video = server.state.addPost(id(me), 1, "http://127.0.0.1/v.mp4", "video");
            repost = server.state.addPost(id(me), 1, "http://127.0.0.1/h.mp4", "again");
            // issueType 2 with originalMcId marks this post as a repost. The other filter below
            // keeps only this post.
            repost.put("issueType", 2);
            repost.put("originalMcId", hers.get("id"));
            server.state.favourites.add(id(me) + "/" + id(hers));
            server.state.fevers.add(id(me) + "/" + id(hers));
        }
        MainActivity main = launch(MainActivity.class, null);
        MyFragment my = openMy(main);
        // Only the three own posts are listed, in reverse order of creation: repost, video,
        // picture.
        waitFor(() -> my.mcFragment.mAdapter.getData().size() == 3);
        assertEquals(java.util.Arrays.asList(repost.get("id"), video.get("id"), picture.get("id")), ids(my.mcFragment.mAdapter.getData()));
        assertEquals("3 个作品", my.mcFragment.list_count.getText().toString());
        // list_other narrows the list to the single repost.
        my.mcFragment.header_view.findViewById(R.id.list_other).performClick();
        waitFor(() -> my.mcFragment.mAdapter.getData().size() == 1);
        assertEquals(repost.get("id"), my.mcFragment.mAdapter.getData().get(0).id);

        // The strip's first child holds the tab views, so children 1, 2 and 3 are the album,
        // favourites and fevered tabs. Each wait checks its adapter for null before reading it.
        // The album holds only the type 2 picture post.
        com.flyco.tablayout.SlidingTabLayout tabs = my.content_view.findViewById(R.id.slid_tabs);
        ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> my.photoFragment.mAdapter != null && my.photoFragment.mAdapter.getData().size() == 1);
        assertEquals(picture.get("id"), my.photoFragment.mAdapter.getData().get(0).id);
        ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        waitFor(() -> my.collectionFragment.mAdapter != null && my.collectionFragment.mAdapter.getData().size() == 1);
        assertEquals(hers.get("id"), my.collectionFragment.mAdapter.getData().get(0).id);
        ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        waitFor(() -> my.feverFragment.mAdapter != null && my.feverFragment.mAdapter.getData().size() == 1);
        assertEquals(hers.get("id"), my.feverFragment.mAdapter.getData().get(0).id);
    }

    /** A small JPEG in the device's shared storage, as a camera or an album holds. */
    static java.io.File picture(String name) throws Exception {
        // The DCIM folder is created first, as FileOutputStream fails when the parent is missing.
        // A file of the same name is overwritten. The 40 by 40 bitmap is written as JPEG at
        // quality 90.
        java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Plays the system cropper: writes the picked picture to the output the app asked for. */
    static void crop(android.app.Activity activity, Intent crop, java.io.File picked) throws Exception {
        // Precondition: the intent is the camera CROP action and carries EXTRA_OUTPUT as a file
        // Uri, whose path is written directly. REPLACE_EXISTING lets the copy overwrite an output
        // file the app already made. The result is RESULT_OK with an empty intent, so the app must
        // read the cropped picture from that output file.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        android.net.Uri output = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.copy(picked.toPath(), new java.io.File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent());
    }

    @Test
    public void newCoverIsPickedCroppedUploadedAndShown() throws Exception {
        people();
        SPUtils.getInstance().put("IS_FIRST_USER_CENTER", false);
        // Reading the picked picture needs storage permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = launch(MainActivity.class, null);
        MyFragment my = openMy(main);
        my.coverImg.performClick();
        // The cover tap starts the picker asynchronously, so the test waits for the start before
        // reading it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent pick = lastStarted(main);
        assertEquals(com.garrino.makers.ui.activity.CameraVideoCoverUploadActivity.class.getName(), pick.getComponent().getClassName());
        java.io.File picked = picture("cover.jpg");
        // The cover picker answers with CameraVideoCoverActivity.CODE_UPLOAD as its result code,
        // not RESULT_OK, and with the path in img_path. The app then starts the crop that crop()
        // answers.
        shadowOf(main).receiveResult(pick, com.garrino.makers.ui.activity.CameraVideoCoverActivity.CODE_UPLOAD, new Intent().putExtra("img_path", picked.getPath()));
        crop(main, lastStarted(main), picked);
        waitFor(() -> {
            synchronized (server.state) {
                return me.get("cover") != null;
            }
        });
        String cover = String.valueOf(me.get("cover"));
        // The uploaded cover is a URL under the server's /cos/ prefix. Cutting server.url() off it
        // gives the key of the stored file: server.url() + "/cos/a.jpg" gives "/cos/a.jpg".
        assertTrue(cover.startsWith(server.url() + "/cos/"));
        assertTrue(server.state.files.containsKey(cover.substring(server.url().length())));
        // The page shows the new cover once its user_info has been reloaded.
        waitFor(() -> cover.equals(my.user_info.cover));
    }

    /**
     * Opens settings from the My page with the guide flag off, using the intent the page started.
     * It returns only once isFirstData has turned false.
     */
    private UserSettingActivity openSettings() {
        SPUtils.getInstance().put("IS_FIRST_USER_CENTER", false);
        MainActivity main = launch(MainActivity.class, null);
        openMy(main).to_user_setting.performClick();
        Intent intent = lastStarted(main);
        assertEquals(UserSettingActivity.class.getName(), intent.getComponent().getClassName());
        UserSettingActivity settings = launch(UserSettingActivity.class, intent);
        waitFor(() -> !settings.isFirstData);
        return settings;
    }

    /**
     * Reads one field of the signed-in user's server record under the state monitor. It is used
     * inside waits, so each check sees the server's latest write.
     */
    private Object held(String field) {
        synchronized (server.state) {
            return me.get(field);
        }
    }

    @Test
    public void sexBirthdayAreaAndFeverSwitchAreHeldByTheServer() {
        people();
        UserSettingActivity settings = openSettings();
        assertEquals("Me", settings.nick_name.getText().toString());

        settings.findViewById(R.id.user_sex_view).performClick();
        // Choosing woman is stored as gender 2 and shown as the female string.
        settings.sexPopupWindow.getContentView().findViewById(R.id.sex_woman).performClick();
        waitFor(() -> Integer.valueOf(2).equals(held("gender")));
        waitFor(() -> settings.getString(R.string.female).equals(settings.user_sex.getText().toString()));

        settings.findViewById(R.id.user_birthday_view).performClick();
        // DatePicker months count from 0, so updateDate(2000, 2, 5) is 5 March 2000, which is
        // stored and shown as "2000年3月5日".
        settings.datePickerDialog.updateDate(2000, 2, 5);
        settings.datePickerDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2000年3月5日".equals(held("birthday")));
        waitFor(() -> "2000年3月5日".equals(settings.user_birthday.getText().toString()));

        settings.findViewById(R.id.user_area_view).performClick();
        // The wheels open on a first province and its county. Setting the province wheel to item 1
        // resets the county, and each wait makes sure a wheel update has been applied before the
        // next step.
        waitFor(() -> "广东省".equals(settings.province_name_new) && "天河区".equals(settings.county_name_new));
        settings.wheel_province.setCurrentItem(1);
        waitFor(() -> "西湖区".equals(settings.county_name_new));
        settings.provincPopupWindow.getContentView().findViewById(R.id.sure).performClick();
        waitFor(() -> "浙江省杭州市西湖区".equals(settings.user_area.getText().toString()));
        // The confirmed area reaches the server as a city name and an eight-digit county code.
        assertEquals("杭州市", held("cityName"));
        assertEquals("33010600", held("countyCode"));

        // Turning the switch on stores isOpenMyfever as 1.
        settings.permit_switch.performClick();
        waitFor(() -> Integer.valueOf(1).equals(held("isOpenMyfever")));
    }

    @Test
    public void avatarGoesThroughCosAndNameIsEdited() throws Exception {
        people();
        // The permissions are granted up front, so no request interrupts the album pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserSettingActivity settings = openSettings();
        settings.avatar_img.performClick();
        settings.mPopupWindow.getContentView().findViewById(R.id.album_bt).performClick();
        Intent pick = lastStarted(settings);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        java.io.File picked = picture("face.jpg");
        // The album result gives the picked file as a file Uri. The crop that follows is answered
        // by crop().
        shadowOf(settings).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        crop(settings, lastStarted(settings), picked);
        // The avatar counts as uploaded when the server record holds a URL under /cos/. The second
        // wait checks that the app also kept that URL in its prefs under avatar.
        waitFor(() -> held("avatar") != null && String.valueOf(held("avatar")).startsWith(server.url() + "/cos/"));
        waitFor(() -> held("avatar").equals(app.util.AppPrefs.getAppString(settings, "avatar")));

        settings.findViewById(R.id.nick_name_view).performClick();
        Intent edit = lastStarted(settings);
        // The name row opens the editor in name mode, prefilled with the current name.
        assertEquals("name", edit.getStringExtra("user_edit_flag"));
        UserEditActivity editor = launch(UserEditActivity.class, edit);
        assertEquals("Me", editor.edit_content.getText().toString());
        editor.edit_content.setText("Meg");
        // The title's right button saves. The test waits for the editor to finish and only then
        // reads the stored name.
        editor.findViewById(R.id.title_right_text).performClick();
        waitFor(editor::isFinishing);
        assertEquals("Meg", held("name"));
    }

    @Test
    public void blockedUsersFromSettingsLoadTheirSecondPageAtTheEnd() {
        people();
        synchronized (server.state) {
            // Eleven blocked users is one more than the first page the list shows, so scrolling to
            // the end must fetch a second page of one. Phone numbers run from 13900000010 for i =
            // 0 to 13900000020 for i = 10, so each user is distinct.
            for (int i = 0; i < 11; i++) {
                Map<String, Object> u = server.state.addUser("B" + i, "139000000" + (10 + i));
                MessageRoutes.of(server).blocks.add(ApiServer.map("id", server.state.newId(), "userId", id(me),
                        "blockUserId", id(u), "createDate", State.now()));
            }
        }
        UserSettingActivity settings = openSettings();
        settings.findViewById(R.id.my_shield_view).performClick();
        MyShieldUserListActivity blocked = launch(MyShieldUserListActivity.class, lastStarted(settings));
        // The first page counts as loaded when it holds 10 rows and the refresh layout is idle, so
        // the scroll does not land during the first load.
        waitFor(() -> frame() && blocked.mAdapter.getShieldUsers().size() == 10
                && blocked.refresh_layout.getState() == RefreshState.None);
        // A very large scroll reaches the end of the list and starts the next-page load.
        blocked.recycler_view.scrollBy(0, 100000);
        waitFor(() -> frame() && blocked.mAdapter.getShieldUsers().size() == 11);
        // The first block added, B0, is expected as the eleventh and last row.
        assertEquals("B0", blocked.mAdapter.getShieldUsers().get(10).name);
    }

    /**
     * Waits for the update entry, taps it, and returns the latest popup only once that popup
     * belongs to this settings screen. Without that check, a popup from an earlier screen, such as
     * the first settings screen in the forced-update test, would be returned.
     */
    private android.widget.PopupWindow versionPopup(UserSettingActivity settings) {
        waitFor(() -> settings.mUpdateTv.getVisibility() == View.VISIBLE);
        settings.mUpdateTv.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getContext() == settings);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The stand-in offers 1.4.6 (this app is 1.4.5) to a device that can download and store it. */
    private byte[] offerNewerVersion() {
        // The download writes to shared storage, which needs both storage permissions and a
        // mounted storage state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a device with its shared storage mounted and the download service bound as Android binds it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Binding the downloader's separate-process service hands back the binder of a service set
        // up here, in this process.
        Class<FileDownloadService.SeparateProcessService> service = FileDownloadService.SeparateProcessService.class;
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), service),
                Robolectric.setupService(service).onBind(new Intent(RuntimeEnvironment.getApplication(), service)));
        byte[] apk = "the 1.4.6 package".getBytes();
        // versionCode 146 is what makes this version newer than the app. The url's path after
        // server.url() is the same key the package bytes are stored under, so the download returns
        // exactly these bytes.
        Map<String, Object> version = MessageRoutes.of(server).version;
        synchronized (server.state) {
            version.put("versionCode", 146);
            version.put("versionName", "1.4.6");
            version.put("intro", "修复问题");
            version.put("url", server.url() + "/cos/makers/makers-1.4.6.apk");
            server.state.files.put("/cos/makers/makers-1.4.6.apk", apk);
        }
        return apk;
    }

    @Test
    public void settingsOfferANewerVersionAndAForcedOneCannotBeClosed() {
        people();
        offerNewerVersion();
        Map<String, Object> version = MessageRoutes.of(server).version;
        UserSettingActivity settings = openSettings();
        // With isMustUpdate unset, the popup shows name, intro and a close icon.
        View popup = versionPopup(settings).getContentView();
        assertEquals("Makers 1.4.6", text(popup, R.id.mVersionTv));
        assertEquals("修复问题", text(popup, R.id.mIntroTv));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.mCloseIv).getVisibility());

        synchronized (server.state) {
            // Making the update mandatory and opening settings again hides the close icon.
            version.put("isMustUpdate", 1);
        }
        UserSettingActivity again = launch(UserSettingActivity.class, null);
        assertEquals(View.GONE, versionPopup(again).getContentView().findViewById(R.id.mCloseIv).getVisibility());
    }

    @Test
    public void aLaunchOffersANewerVersionThatIsDownloadedAndInstalled() throws Exception {
        people();
        MainActivity current = launch(MainActivity.class, null);
        // The first launch completes its version check while no newer version is offered, so no
        // popup appears.
        waitFor(() -> current.appVersion != null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // Only after the offer does a second launch show the popup.
        byte[] apk = offerNewerVersion();
        MainActivity main = launch(MainActivity.class, null);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Makers 1.4.6", text(popup, R.id.mVersionTv));
        assertEquals("修复问题", text(popup, R.id.mIntroTv));
        popup.findViewById(R.id.mUpdateTv).performClick();
        // The package is saved under the makers folder of shared storage, named by its version.
        // The wait ends once the file holds as many bytes as were served.
        java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "makers/1.4.6.apk");
        waitFor(() -> file.length() == apk.length);
        assertEquals(new String(apk), new String(java.nio.file.Files.readAllBytes(file.toPath())));
        // the download's progress reaches the popup through delayed messages
        waitFor(() -> frame() && ((android.widget.ProgressBar) popup.findViewById(R.id.progress_bar)).getProgress() == 100);
        // A one-element array lets the lambda keep the intent it finds. The install intent must
        // carry the Android package archive type.
        Intent[] install = new Intent[1];
        waitFor(() -> frame() && (install[0] = lastStarted(main)) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void aboutShowsTheVersionAndLeadsToFeedback() {
        people();
        UserSettingActivity settings = openSettings();
        // Settings and About show this app's version, 1.4.5, in two forms.
        assertEquals("Makers 1.4.5", settings.mVersionCodeTv.getText().toString());
        settings.findViewById(R.id.about_makers).performClick();
        AboutAppActivity about = launch(AboutAppActivity.class, lastStarted(settings));
        assertEquals("Version 1.4.5", about.tv_version.getText().toString());
        assertEquals("关于Makers", text(about.getWindow().getDecorView(), R.id.title_content_text));
        // Feedback opens from About, and its title is checked.
        about.findViewById(R.id.feed_back).performClick();
        FeedBackActivity feedback = launch(FeedBackActivity.class, lastStarted(about));
        assertEquals("反馈建议", text(feedback.getWindow().getDecorView(), R.id.title_content_text));
    }
}
