/*
 * Drives the app's screens under Robolectric through their buttons and tabs, using AccountKit's
 * shared steps and the StubServer from TestEnv.server(), whose store each test reads or edits. A
 * typical test starts an activity and runs appStart to fetch the config. Where a user is needed,
 * signIn creates and logs in a fresh account. The test then taps controls and checks the started
 * intent, the latest dialog or toast, the user held by UserManager, or what the server store
 * recorded. Server answers are awaited by polling with TestEnv.waitFor, and work on the main
 * looper runs by idling it.
 */
package com.valsanor.xlsxedu.app.activity.main;

import static com.valsanor.xlsxedu.app.activity.main.AccountKit.PASSWORD;
import static com.valsanor.xlsxedu.app.activity.main.AccountKit.appStart;
import static com.valsanor.xlsxedu.app.activity.main.AccountKit.await;
import static com.valsanor.xlsxedu.app.activity.main.AccountKit.click;
import static com.valsanor.xlsxedu.app.activity.main.AccountKit.dialog;
import static com.valsanor.xlsxedu.app.activity.main.AccountKit.next;
import static com.valsanor.xlsxedu.app.activity.main.AccountKit.signIn;
import static com.valsanor.xlsxedu.app.activity.main.AccountKit.start;
import static com.valsanor.xlsxedu.app.activity.main.AccountKit.tab;
import static com.valsanor.xlsxedu.app.activity.main.AccountKit.text;
import static com.valsanor.xlsxedu.app.activity.main.AccountKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.dialog.main.AgreeUserPrivacyDialog;
import com.valsanor.xlsxedu.app.dialog.main.UpdateVersionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.account.NavigationManager;
import app.account.PostService;
import app.account.ShareManager;
import app.account.UserManager;
import app.feature.AppConfigManager;
import app.feature.JsBridge;
import app.feature.PropertyStore;
import max.main.AppContext;
import model.SliderItemModel;
import server.StubServer;
import support.TestEnv;

/** The launch and account jobs, each started from the control that opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Fetched again for each test; its store holds the config, the users, the feedback and the
     * counters that the tests read and change.
     */
    StubServer server;

    @Before
    public void setUp() {
        server = TestEnv.server();
        // Clears toasts left by earlier tests, so toast() only sees this test's messages.
        ShadowToast.reset();
    }

    /**
     * Null when no toast has been shown since the last reset.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String message) {
        TestEnv.waitFor(() -> message.equals(toast()));
        // The reset means a later wait for the same text needs a new toast.
        ShadowToast.reset();
    }

    LaunchActivity launch() {
        LaunchActivity launch = start(LaunchActivity.class);
        // Idling for 500 ms lets the splash's delayed step run; the wait then ends once the screen
        // has either started the next activity or is showing the consent dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestEnv.waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() instanceof AgreeUserPrivacyDialog && ShadowDialog.getLatestDialog().isShowing());
        return launch;
    }

    @Test
    public void launchAsksForConsent_decliningCloses_agreeingOpensTheMainScreen() {
        // back during the splash: nothing follows it
        LaunchActivity left = start(LaunchActivity.class);
        // Back is pressed before the 500 ms idle, and the asserts below check that the delayed
        // step then shows no dialog and starts no screen.
        left.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Lets any pending server answers arrive before checking that no dialog appeared.
        TestEnv.waitForAnswers();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(left).getNextStartedActivity());

        LaunchActivity declined = launch();
        click(dialog(AgreeUserPrivacyDialog.class).getWindow().getDecorView(), R.id.btn_disagree);
        // Declining finishes the launch screen and starts no other.
        assertTrue(declined.isFinishing());
        assertNull(shadowOf(declined).getNextStartedActivity());

        LaunchActivity agreed = launch();
        click(dialog(AgreeUserPrivacyDialog.class).getWindow().getDecorView(), R.id.btn_agree);
        AppContext c = new AppContext(agreed);
        // Agreeing stores true under the privacy key that the server's config names.
        assertTrue(PropertyStore.create(c).getBooleanProp(AppConfigManager.create(c).getConfig().getPrivacyKey()));
        assertEquals(MainActivity.class.getName(), shadowOf(agreed).getNextStartedActivity().getComponent().getClassName());

        // agreed under the server's key: the next launch goes straight on
        LaunchActivity again = launch();
        // The latest dialog is not showing, so consent is not asked again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenPromptsAnOptionalUpdate_aForcedOneQuits() {
        // The config object the server serves; the changes below take effect at the next appStart
        // fetch.
        JsonObject config = server.store().config();
        // A latest_version of 9.1 with min_version left as it was gives an optional prompt, and
        // cancelling it leaves MainActivity open.
        config.addProperty("latest_version", "9.1");
        try {
            // appStart fetches the config again, so the MainActivity started next sees the new
            // version fields.
            appStart(start(AboutActivity.class));
            MainActivity stays = start(MainActivity.class);
            View optional = dialog(UpdateVersionDialog.class).getWindow().getDecorView();
            click(optional, R.id.btn_cancel);
            assertFalse(stays.isFinishing());

            // With min_version at 9.0 the update is forced: the update button opens the store page
            // and MainActivity finishes.
            config.addProperty("min_version", "9.0");
            appStart(start(AboutActivity.class));
            MainActivity main = start(MainActivity.class);
            TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
            View prompt = dialog(UpdateVersionDialog.class).getWindow().getDecorView();
            assertTrue(((android.widget.TextView) prompt.findViewById(R.id.tv_version)).getText().toString().contains("V9.1"));
            click(prompt, R.id.btn_update);
            assertEquals("market://details?id=com.valsanor.xlsxedu", shadowOf(main).getNextStartedActivity().getDataString());
            assertTrue(main.isFinishing());
        } finally {
            // Restores both versions to 1.0 and fetches the config again, so later tests get no
            // update prompt.
            config.addProperty("min_version", "1.0");
            config.addProperty("latest_version", "1.0");
            appStart(start(AboutActivity.class));
        }
    }

    @Test
    public void privacyPolicyOpensInTheWebPageWithItsBridge() {
        LoginActivity login = start(LoginActivity.class);
        // The rule link on the login screen opens the privacy page in WebBrowserActivity.
        click(login, R.id.rule);
        WebBrowserActivity web = next(login, WebBrowserActivity.class);
        WebView page = web.findViewById(R.id.wv_main);
        assertEquals("https://www.app-portal.example/portal/page/privacyby?by=xlsx&v=104&disablePull=1&loading=1",
                shadowOf(page).getLastLoadedUrl());
        ((JsBridge) shadowOf(page).getJavascriptInterface("JsBridge")).back();
        // The page's back() has an effect only once the main looper is idled.
        AccountKit.idle();
        assertTrue(web.isFinishing());
    }

    @Test
    public void signInNeedsTheAgreementAndTheRightPassword() {
        LoginActivity login = start(LoginActivity.class);
        AppContext c = appStart(login);
        String user = signIn(c);
        // Logging out leaves a visitor on this device while the account still exists on the
        // server.
        UserManager.create(c).logout();

        type(login, R.id.et_username, user);
        type(login, R.id.et_password, "wrong-password");
        click(login, R.id.btn_login);
        // With the agreement not yet given, the login is refused and the gouxuantongyi view is
        // shown instead.
        assertEquals(View.VISIBLE, login.findViewById(R.id.gouxuantongyi).getVisibility());
        // Tapping textView1 lets the next login attempt reach the server.
        click(login, R.id.textView1);
        click(login, R.id.btn_login);
        // The server's refusal shows as a toast, and the login screen stays open.
        waitToast("账号或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(UserManager.create(c).isAuth());

        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.btn_login);
        // The right password finishes the login screen, and the stored user's email equals the
        // login used.
        TestEnv.waitFor(login::isFinishing);
        assertEquals(user, UserManager.create(c).getUser().getEmail());
    }

    @Test
    public void registerRefusesMismatchedPasswordsThenSignsUp() {
        LoginActivity login = start(LoginActivity.class);
        AppContext c = appStart(login);
        click(login, R.id.btn_regist);
        RegisterActivity register = next(login, RegisterActivity.class);
        // A nanoTime-based address keeps accounts unique among tests that share one server.
        String user = "r" + System.nanoTime() + "@example.com";
        click(register, R.id.cb_agree);
        type(register, R.id.et_username, user);
        type(register, R.id.et_password, PASSWORD);
        type(register, R.id.et_repassword, "secret456");
        click(register, R.id.btn_register);
        // The mismatch is refused, and the server never creates the user.
        waitToast("两次输入的密码不一致");
        assertNull(server.store().user(user));

        type(register, R.id.et_repassword, PASSWORD);
        click(register, R.id.btn_register);
        // Registering also signs in, so UserManager then holds the new user.
        TestEnv.waitFor(register::isFinishing);
        assertNotNull(server.store().user(user));
        assertEquals(user, UserManager.create(c).getUser().getEmail());
    }

    @Test
    public void wechatSignInNeedsWechatAndEndsAtTheStandInsRefusal() {
        LoginActivity login = start(LoginActivity.class);
        AppContext c = appStart(login);
        click(login, R.id.cb_agree);
        click(login, R.id.btn_login_wechat);
        // Without WeChat installed, the button shows an alert and does not start authorisation.
        assertEquals("检测到您没有安装微信，无法使用微信登陆。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        login.auth("Wechat");   // what the button goes on to do where WeChat is installed
        // The authorisation ends in an error toast and no login.
        waitToast("授权错误");
        assertFalse(login.isFinishing());
        assertFalse(UserManager.create(c).isAuth());
    }

    /** The bar at the top of BaseActivity's content. */
    static View navBar(MainActivity main) {
        // The first child of getFullContent is a container, and that container's first child is
        // the bar.
        return ((ViewGroup) main.getFullContent().getChildAt(0)).getChildAt(0);
    }

    @Test
    public void myTabHidesTheNavBarAndRefreshesTheUserEachTimeItShows() {
        MainActivity main = start(MainActivity.class);
        AppContext c = appStart(main);
        String user = signIn(c);
        tab(main, "我的");
        TestEnv.waitFor(() -> text(main, R.id.tv_user_name).equals(user));
        assertEquals(View.GONE, navBar(main).getVisibility());
        // Drains the answer of the first refresh so that it cannot land after the nickname change
        // below.
        TestEnv.waitForAnswers();

        // Changes the nickname only on the server; seeing it in the view shows that each return to
        // the tab fetches the user again.
        server.store().user(user).nickname = "新昵称";
        tab(main, "最近");
        assertEquals(View.VISIBLE, navBar(main).getVisibility());
        tab(main, "我的");
        TestEnv.waitFor(() -> text(main, R.id.tv_user_name).equals("新昵称"));
        assertEquals("新昵称", UserManager.create(c).getUser().getNickName());
    }

    @Test
    public void accountPageShowsTheUserWithCounts() {
        MainActivity main = start(MainActivity.class);
        AppContext c = appStart(main);
        String user = signIn(c);
        // The coin total is set directly in the server store, and likePost adds one collected
        // item, so the page should show 1 and 30.
        server.store().user(user).coin = 30;
        assertTrue(await(cb -> PostService.create(c).likePost("101", cb)).isSuccess());
        tab(main, "我的");
        TestEnv.waitFor(() -> text(main, R.id.tv_my_collect).equals("1") && text(main, R.id.tv_my_gold).equals("30"));
        assertEquals(user, text(main, R.id.tv_user_name));
        assertEquals("剩余 30个", text(main, R.id.tv_coin_recharge));
        assertEquals("V" + c.appVersion(), text(main, R.id.tv_app_version));

        // 我的 shows again and the screen goes before the server answers: the answers find no views
        synchronized (server.store()) {
            tab(main, "最近");
            tab(main, "我的");
            // recreate destroys the screen while both refreshes are still held, and waitForAnswers
            // then lets them arrive; the test passes when no exception follows.
            main.recreate();
        }
        TestEnv.waitForAnswers();
    }

    @Test
    public void editProfileChangesTheNicknameAndThePassword() {
        MainActivity main = start(MainActivity.class);
        AppContext c = appStart(main);
        String user = signIn(c);
        tab(main, "我的");
        click(main, R.id.rl_user_info);
        SettingUserActivity profile = next(main, SettingUserActivity.class);
        // The nickname field starts with the shown name, which here is the email.
        assertEquals(user, text(profile, R.id.et_nickname));

        type(profile, R.id.et_nickname, "表格达人");
        click(profile, R.id.btn_save_nickname);
        waitToast("修改成功");
        // The new nickname is saved both on the server and in the user held on the device.
        assertEquals("表格达人", server.store().user(user).nickname);
        assertEquals("表格达人", UserManager.create(c).getUser().getNickName());

        type(profile, R.id.et_old_password, "wrong-old");
        type(profile, R.id.et_password, "newpass123");
        type(profile, R.id.et_repassword, "newpass123");
        click(profile, R.id.btn_save_password);
        // A wrong old password is refused with the server's message, and the new password fields
        // keep their text for the retry.
        waitToast("原始密码不正确");
        type(profile, R.id.et_old_password, PASSWORD);
        click(profile, R.id.btn_save_password);
        waitToast("修改成功");
        // Logging in with the new password shows that the change reached the server.
        assertTrue(await(cb -> UserManager.create(c).login(user, "newpass123", cb)).isSuccess());
    }

    @Test
    public void signOutFromTheSettingsLeavesAVisitor() {
        MainActivity main = start(MainActivity.class);
        AppContext c = appStart(main);
        signIn(c);
        // the server answers nothing until the block ends: 我的's user refresh answers after the sign-out
        synchronized (server.store()) {
            tab(main, "我的");
            click(main, R.id.rl_action_setting);
            SettingActivity settings = next(main, SettingActivity.class);
            click(settings, R.id.btn_logout);
            // Signing out finishes the settings screen at once and drops the login on the device
            // while the tab's user refresh is still pending.
            assertTrue(settings.isFinishing());
            assertFalse(UserManager.create(c).isAuth());
        }
        // Once the held answer arrives the visitor prompt must still show, so that late answer
        // does not bring the signed-out user back.
        TestEnv.waitFor(() -> "点击登录/注册".equals(text(main, R.id.tv_user_name)));

        tab(main, "最近");
        tab(main, "我的");
        // Showing the tab again as a visitor keeps the visitor prompt.
        assertEquals("点击登录/注册", text(main, R.id.tv_user_name));
    }

    @Test
    public void settingsSwitchTheCacheAndOpenTheAgreement_aboutShowsTheVersion() {
        MainActivity main = start(MainActivity.class);
        tab(main, "我的");
        click(main, R.id.rl_action_setting);
        SettingActivity settings = next(main, SettingActivity.class);
        // This test never signs in, so the logout button is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.btn_logout).getVisibility());
        // Tapping cb_cache switches the cache off in PropertyStore.
        click(settings, R.id.cb_cache);
        assertFalse(PropertyStore.create(new AppContext(settings)).isCacheEnabled());
        tab(main, "课程");
        RecyclerView lessons = main.findViewById(R.id.rv_list);
        // More than two items means the lessons' answer has arrived, so anything it would cache
        // has already been written.
        TestEnv.waitFor(() -> lessons.getAdapter().getItemCount() > 2);
        Set<String> cached = new HashSet<>(settings.getSharedPreferences("max_props", Context.MODE_PRIVATE).getAll().keySet());
        // With the cache off, only keys starting with APP_PROP_ may remain in max_props.
        cached.removeIf(key -> key.startsWith("APP_PROP_"));
        assertEquals(Set.of(), cached);
        click(settings, R.id.rl_action_agreement);
        Intent agreement = shadowOf(settings).getNextStartedActivity();
        // The agreement link carries by=xlsx_user in the url it starts the web screen with.
        assertTrue(agreement.getStringExtra(WebBrowserActivity.STRING_EXTRA_URL).contains("by=xlsx_user"));

        // About is opened from the main screen's list, not from the settings screen.
        click(main, R.id.rl_action_about);
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("V" + new AppContext(about).appVersion(), text(about, R.id.tv_version));
    }

    @Test
    public void feedbackRefusesAnEmptyMessage_customerServiceOpensQq() {
        MainActivity main = start(MainActivity.class);
        AppContext c = appStart(main);
        signIn(c);
        tab(main, "我的");
        click(main, R.id.rl_action_fankui);
        ServiceCustomerActivity service = next(main, ServiceCustomerActivity.class);

        // The service action copies the number to the clipboard and opens the chat link for the
        // same number.
        click(service, R.id.rl_action_qq);
        ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800012345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", shadowOf(service).getNextStartedActivity().getDataString());

        // Counting the feedback first lets the empty submit be shown to have stored nothing.
        int before = server.store().feedback.size();
        click(service, R.id.btn_submit);
        waitToast("请输入意见反馈内容");
        assertEquals(before, server.store().feedback.size());
        type(service, R.id.et_feedback, "希望增加图表功能");
        click(service, R.id.btn_submit);
        TestEnv.waitFor(service::isFinishing);
        // The newest stored feedback holds the message under the content key.
        Map<String, String> sent = server.store().feedback.get(server.store().feedback.size() - 1);
        assertEquals("希望增加图表功能", sent.get("content"));
    }

    @Test
    public void shareTheAppFetchesItsLinkForTheShareSheet() {
        MainActivity main = start(MainActivity.class);
        AppContext c = appStart(main);
        tab(main, "我的");
        click(main, R.id.rl_action_share_app);
        // Taken right after the tap, the latest dialog is the loading one shown while the link is
        // fetched.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        TestEnv.waitFor(() -> !loading.isShowing());
        // the link is fetched and handed to the share sheet, whose stand-in never shares
        assertEquals("分享出错", await(cb -> ShareManager.create(c).shareApp(cb)).getMessage());
    }

    @Test
    public void rateInTheStoreOpensTheMarketPage() {
        MainActivity main = start(MainActivity.class);
        tab(main, "我的");
        click(main, R.id.rl_action_store_review);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.valsanor.xlsxedu", market.getDataString());
    }

    /**
     * Built through Gson from JSON; title and url are inserted without escaping, so they must not
     * contain quotes.
     */
    static SliderItemModel navItem(String title, String url) {
        return new Gson().fromJson("{\"title\":\"" + title + "\",\"url\":\"" + url + "\"}", SliderItemModel.class);
    }

    @Test
    public void navigationTargetsOpenTheWebPageTheBrowserOrTheirScreen() {
        MainActivity main = start(MainActivity.class);
        AppContext c = appStart(main);
        signIn(c);
        String page = server.url() + "page/101";
        // A plain http url opens in the app's own WebBrowserActivity.
        NavigationManager.create(c).openTarget(navItem("帮助", page));
        WebBrowserActivity web = next(main, WebBrowserActivity.class);
        WebView view = web.findViewById(R.id.wv_main);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        ((JsBridge) shadowOf(view).getJavascriptInterface("JsBridge")).openUrlInApp(page + "?more=1");
        // The bridge's openUrlInApp starts another WebBrowserActivity with that url in its extra.
        assertEquals(page + "?more=1", shadowOf(web).getNextStartedActivity().getStringExtra(WebBrowserActivity.STRING_EXTRA_URL));

        // With a leading B, the started intent's data is the url without that letter and with the
        // user's token in place of {TOKEN}.
        NavigationManager.create(c).openTarget(navItem("活动", "B" + page + "?token={TOKEN}"));
        String token = UserManager.create(c).getAuthResult().getUserAuth().getToken();
        assertEquals(page + "?token=" + token, shadowOf(main).getNextStartedActivity().getDataString());

        // the VIP page's banner ("purchase_vip") names the task centre
        SliderItemModel banner = (SliderItemModel) await(cb -> NavigationManager.create(c).fetchNavByTitle("purchase_vip", cb)).getData();
        // The banner's target leads to CoinTaskActivity, started as an activity.
        NavigationManager.create(c).openTarget(banner);
        assertEquals(CoinTaskActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstOpenOfTheDayIsReportedOnce() {
        AppContext c = appStart(start(AboutActivity.class));
        // The counter key joins stat-1 with the channel from the config.
        String key = "stat-1-" + AppConfigManager.create(c).getChannel();
        // The second argument is the default, so a key that was never counted reads as 0.
        int before = server.store().count(key, 0);
        start(MainActivity.class);
        // The first MainActivity start of the day reports once.
        TestEnv.waitFor(() -> server.store().count(key, 0) == before + 1);
        start(MainActivity.class);
        // A second start on the same day must leave the count unchanged.
        AccountKit.idle();
        assertEquals(before + 1, server.store().count(key, 0));
    }
}
