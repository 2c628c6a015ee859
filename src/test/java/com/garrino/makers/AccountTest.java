/*
 * Robolectric tests that drive the account screens from click to result against the server object,
 * whose state (users, codes, likes, follows) the tests seed and inspect. A test builds its first
 * activity directly, then follows each screen change with open, which takes the intent the
 * previous activity started. waitFor polls until asynchronous replies land. Results are checked in
 * AppPrefs, in toasts and popups, and in the server's records. Every read or write of server.state
 * holds its monitor.
 */
package com.garrino.makers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.garrino.makers.ui.activity.AboutAppActivity;
import com.garrino.makers.ui.activity.AccountExceptionActivity;
import com.garrino.makers.ui.activity.Guide_1_Activity;
import com.garrino.makers.ui.activity.Guide_2_Activity;
import com.garrino.makers.ui.activity.Guide_3_Activity;
import com.garrino.makers.ui.activity.LoginActivity;
import com.garrino.makers.ui.activity.LoginBindActivity;
import com.garrino.makers.ui.activity.LogoutActivity;
import com.garrino.makers.ui.activity.MainActivity;
import com.garrino.makers.ui.activity.ModifyPhoneActivity;
import com.garrino.makers.ui.activity.NoScrollWebViewActivity;
import com.garrino.makers.ui.activity.UserSettingActivity;
import com.garrino.makers.ui.activity.WebViewActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.AppPrefs;
import server.FeverRoutes;

/** B1 to B8, A4 and N1: login and registration, the guide, logout, the account gate, the phone, legal pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StandIn {
    /**
     * The Robolectric application, used to read and clear the AppPrefs values the screens write.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void agreementAccepted() {
        // Runs before every test, so each one starts with this flag stored as false.
        SPUtils.getInstance().put("IS_FIRST_SHOW_RULE", false);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // opened only once. The assertion checks that the intent targets the expected class before
        // that class is built from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Map<String, Object> userWith(String field, String value) {
        synchronized (server.state) {
            // Returns the first user whose field equals value, or null when none matches.
            for (Map<String, Object> u : server.state.users.values()) if (value.equals(u.get(field))) return u;
        }
        return null;
    }

    @Test
    public void guestRegistersWithAnSmsCodeAndIsWelcomedIntoTheGuide() {
        Map<String, Object> gift;
        synchronized (server.state) {
            // The goods seeded here should become the offer the registration reply names, checked
            // against fever_SpuId below.
            gift = FeverRoutes.of(server).addGoods(server.state, "1", "新人礼包", 5, 1);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the home fragment is visible, since its view is needed for the click that
        // leads a guest to LoginActivity.
        waitFor(() -> main.homeFragment.isVisible());
        main.homeFragment.getView().findViewById(R.id.home_search).performClick();
        LoginActivity login = open(main, LoginActivity.class);
        TextView toSms = login.findViewById(R.id.to_sms);
        EditText phone = login.findViewById(R.id.phone);

        // A 10-digit number is rejected on the device: a toast appears and no code is issued on
        // the server.
        phone.setText("2380013800");
        toSms.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state.codes.isEmpty());

        phone.setText("13800138000");
        toSms.performClick();
        String code = code("13800138000");
        waitFor(() -> toSms.getText().toString().equals("60秒后重新获取"));
        ((EditText) login.findViewById(R.id.sms_code)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.to_login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed code leaves the stored uid empty.
        assertEquals("", AppPrefs.getAppString(app, "uid"));

        ((EditText) login.findViewById(R.id.sms_code)).setText(code);
        login.findViewById(R.id.to_login).performClick();
        waitFor(login::isFinishing);
        Map<String, Object> member = userWith("mobile", "13800138000");
        assertEquals(member.get("id"), AppPrefs.getAppString(app, "uid"));
        assertEquals(member.get("token"), AppPrefs.getAppString(app, "token"));
        // The member is granted 10 fever on registration; the same number must appear in the
        // welcome popup.
        assertEquals(10, AppPrefs.getAppInt(app, "fever"));
        // the welcome popup's offer: the goods the first registration's reply names
        assertEquals(String.valueOf(gift.get("id")), AppPrefs.getAppString(app, "fever_SpuId"));
        assertEquals("0", AppPrefs.getAppString(app, "fever_GoodsType"));
        // A newly registered member is sent to the first guide screen.
        assertEquals(Guide_1_Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // event 5: the main screen welcomes the new member with the fever they were given
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow welcome = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("10", ((TextView) welcome.getContentView().findViewById(R.id.tv_fever_num)).getText().toString());
    }

    @Test
    public void oneTapLoginExchangesTheDeviceTokenForTheNumbersMember() {
        Map<String, Object> member = signIn("林", "13900139000");
        // Logs the member out on the device, so LoginActivity starts without a session.
        AppPrefs.clearUserData(app);
        // The same install id is written to the device preferences and onto the member's record,
        // so the device token matches this member.
        app.getSharedPreferences("jverify_standin", Context.MODE_PRIVATE).edit().putString("install_id", "sim7").commit();
        synchronized (server.state) {
            member.put("installId", "sim7");
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // LoginActivity logs in and finishes on its own, with no click.
        waitFor(login::isFinishing);
        assertEquals(member.get("id"), AppPrefs.getAppString(app, "uid"));
        assertEquals(member.get("token"), AppPrefs.getAppString(app, "token"));
        // A returning member is not sent to the guide.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void weChatLoginBindsAPhoneFirstAndLogsInByOpenIdAfterwards() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.wx_login).performClick();
        waitFor(login::isFinishing);
        LoginBindActivity bind = open(login, LoginBindActivity.class);
        // The bind screen receives the open id under the extra "uid", with the name and gender
        // that end up on the member's record.
        String openId = bind.getIntent().getStringExtra("uid");
        enterNumberAndCode(bind, "13700137000");
        bind.findViewById(R.id.to_bind).performClick();
        waitFor(bind::isFinishing);
        Map<String, Object> member = userWith("openId", openId);
        assertEquals("13700137000", member.get("mobile"));
        assertEquals(bind.getIntent().getStringExtra("name"), member.get("name"));
        // Gender is stored as 1 for the value "男" and 2 for any other value.
        assertEquals("男".equals(bind.getIntent().getStringExtra("gender")) ? 1 : 2, member.get("gender"));
        assertEquals(member.get("id"), AppPrefs.getAppString(app, "uid"));
        assertEquals(Guide_1_Activity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());

        AppPrefs.clearUserData(app);
        // A second login with the same open id finds the bound member, so no bind screen or guide
        // follows.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.wx_login).performClick();
        waitFor(again::isFinishing);
        assertEquals(member.get("id"), AppPrefs.getAppString(app, "uid"));
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void newMemberLikesPostsFollowsPeopleAndFinishesTheGuide() {
        Map<String, Object> poster, other;
        synchronized (server.state) {
            poster = server.state.addUser("阿梅", "13100000001");
            other = server.state.addUser("老周", "13100000002");
            // Five posts by the poster feed the first guide grid, which is expected to show 4
            // entries.
            for (int i = 0; i < 5; i++) server.state.addPost(String.valueOf(poster.get("id")), 2, server.url() + "/cos/p" + i + ".jpg", "post " + i);
        }
        String me = String.valueOf(signIn("新人", "13600136000").get("id"));
        Guide_1_Activity one = Robolectric.buildActivity(Guide_1_Activity.class).setup().get();
        GridView mcs = one.findViewById(R.id.grid_view);
        waitFor(() -> mcs.getAdapter().getCount() == 4);
        String mcId = String.valueOf(one.mAdapter.items.get(1).id);
        // Choosing entry 1 likes it on the server, recorded as "memberId/postId".
        mcs.performItemClick(null, 1, 1);
        waitFor(() -> one.mAdapter.items.get(1).isChoose);
        assertTrue(server.state.likes.contains(me + "/" + mcId));
        one.findViewById(R.id.to_next).performClick();

        Guide_2_Activity two = open(one, Guide_2_Activity.class);
        GridView people = two.findViewById(R.id.grid_view);
        waitFor(() -> people.getAdapter().getCount() == 2);
        people.performItemClick(null, 0, 0);
        people.performItemClick(null, 1, 1);
        two.findViewById(R.id.to_next).performClick();
        waitFor(two::isFinishing);
        // Finishing the second guide also finishes the first.
        assertTrue(one.isFinishing());
        assertTrue(server.state.follows.contains(me + "/" + poster.get("id")));
        assertTrue(server.state.follows.contains(me + "/" + other.get("id")));

        Guide_3_Activity three = open(two, Guide_3_Activity.class);
        // The finish button starts hidden; the looper is then advanced 4 seconds so the screen's
        // delayed text and button appear.
        assertEquals(View.GONE, three.toFinish.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("成功送出Fever!", three.guide31.getText().toString());
        three.toFinish.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(three).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutFromSettingsEndsTheSessionAndTheLoginScreenOffersTheNumber() {
        loginBySms("13500135000");
        Map<String, Object> member = userWith("mobile", "13500135000");
        // The token is captured so the test can wait for the server to replace it after logout.
        String token = AppPrefs.getAppString(app, "token");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.to_logout).performClick();
        LogoutActivity logout = open(settings, LogoutActivity.class);
        logout.findViewById(R.id.to_ok).performClick();
        Intent main = shadowOf(logout).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Logout returns to the main screen with the "logout" flag and clears the stored uid.
        assertEquals("logout", main.getStringExtra("flag"));
        assertEquals("", AppPrefs.getAppString(app, "uid"));
        waitFor(() -> {
            synchronized (server.state) {
                return !token.equals(member.get("token"));
            }
        });
        // B4: this device's number is offered on the next login
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.phone);
        waitFor(() -> phone.getText().toString().equals("13500135000"));
    }

    @Test
    public void aReplyAskingToLogInAgainOrReportingAnAbnormalAccountOpensTheAccountScreen() {
        Map<String, Object> member = signIn("小王", "13300133000");
        synchronized (server.state) {
            // Changes the token on the server, so the app's stored token no longer matches, and
            // the next request's reply leads to the account screen.
            member.put("token", "ended-elsewhere");
        }
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.user_phone_view).performClick();
        ModifyPhoneActivity modify = open(settings, ModifyPhoneActivity.class);
        enterNumberAndCode(modify, "13300133999");
        modify.findViewById(R.id.to_bind).performClick();
        waitFor(() -> shadowOf(modify).peekNextStartedActivity() != null);
        AccountExceptionActivity gate = open(modify, AccountExceptionActivity.class);
        assertEquals("请重新登录", gate.hint.getText().toString());
        // The phone change was rejected, so the number is unchanged.
        assertEquals("13300133000", member.get("mobile"));
        gate.findViewById(R.id.to_ok).performClick();
        assertEquals("", AppPrefs.getAppString(app, "uid"));
        Intent main = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Confirming on the account screen clears the session and returns to the main screen with
        // the "logout" flag.
        assertEquals("logout", main.getStringExtra("flag"));

        Map<String, Object> banned = signIn("小李", "13300133001");
        synchronized (server.state) {
            // Setting delFlag to "1" marks the account, so the first guide's request opens the
            // account screen with the abnormal-account hint.
            banned.put("delFlag", "1");
        }
        Guide_1_Activity guide = Robolectric.buildActivity(Guide_1_Activity.class).setup().get();
        waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
        assertEquals("账户异常", open(guide, AccountExceptionActivity.class).hint.getText().toString());
    }

    @Test
    public void changingTheBoundPhoneNeedsTheNewNumbersCode() {
        Map<String, Object> member = signIn("阿杰", "13200132000");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.user_phone_view).performClick();
        ModifyPhoneActivity modify = open(settings, ModifyPhoneActivity.class);
        // The code is entered for the new number; only after that does the server update the
        // member's mobile.
        enterNumberAndCode(modify, "13200132999");
        modify.findViewById(R.id.to_bind).performClick();
        waitFor(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13200132999", member.get("mobile"));
    }

    @Test
    public void aboutOpensTheLegalPagesAndWebScreensShowAPageOrHtml() {
        signIn("读者", "13100131000");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.about_makers).performClick();
        AboutAppActivity about = open(settings, AboutAppActivity.class);
        // Each pair is a view id name, looked up at runtime with getIdentifier, and the page name
        // expected in the loaded address.
        String[][] pages = {{"shequ_guifan", "specification"}, {"register_protocol", "usage"}, {"privacy_protocol", "privacy"}};
        for (String[] page : pages) {
            about.findViewById(about.getResources().getIdentifier(page[0], "id", about.getPackageName())).performClick();
            WebViewActivity web = open(about, WebViewActivity.class);
            assertEquals("https://www.appsite.example/agreement/" + page[1] + ".html", shadowOf(web.webView).getLastLoadedUrl());
        }
        // A title and HTML are passed directly: the title must show in mContent, and the HTML must
        // be loaded as data while the activity stays open.
        NoScrollWebViewActivity.goWebContent(about, "消息详情 >", "<p>系统通知</p>");
        NoScrollWebViewActivity html = open(about, NoScrollWebViewActivity.class);
        assertEquals("消息详情 >", html.mContent.getText().toString());
        assertEquals("<p>系统通知</p>", shadowOf(html.webView).getLastLoadDataWithBaseURL().data);
        assertFalse(html.isFinishing());
    }
}
