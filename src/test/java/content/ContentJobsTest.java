/*
 * Walks the lesson, article, VIP, coin and order screens as a user would, starting each from the
 * control that opens it and checking both the screen and the server's store. The shared helpers do
 * the Robolectric work. click() finds a shown view by its text or id and taps the nearest ancestor
 * with a listener, then idles the main looper. open() takes the next started intent for a given
 * screen and builds that activity. find() lays out each RecyclerView on the way so that its rows
 * can be searched. call() turns a service callback into a returned ApiResult by waiting for it.
 * Each test gets the server from TestEnv and refreshes the app config before it runs.
 */
package content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.ArticleService;
import app.account.OrderManager;
import app.account.PostService;
import app.feature.AppConfigManager;
import app.feature.PropertyStore;
import app.account.UserManager;
import callback.ResultCallback;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.activity.main.*;
import com.valsanor.xlsxedu.app.view.main.MVideoPlayer;
import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.model.realm.LessonPlayHistoryModel;
import com.valsanor.xlsxedu.model.response.unmix.ArticleModel;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import max.main.AppContext;
import max.main.android.opt.BaseRecyclerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import support.TestEnv;

/**
 * The lesson, article, VIP and coin jobs, each started from the control that opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {
    /**
     * Static, so the count keeps growing across tests in the same run. Each signIn therefore
     * registers a login not used before.
     */
    static int users;
    StubServer server;
    AppContext app;

    @Before
    public void setUp() {
        server = TestEnv.server();
        app = new AppContext(RuntimeEnvironment.getApplication());
        // Forces a config refresh and requires it to succeed before any test runs.
        assertTrue(call(cb -> AppConfigManager.create(app).refreshConfig(true, cb)).isSuccess());
    }

    // ---- helpers

    static ApiResult call(Consumer<ResultCallback> request) {
        // A one-slot array lets the callback lambda store its result. waitFor then polls until the
        // slot is filled, and that result is returned.
        ApiResult[] result = new ApiResult[1];
        request.accept(r -> result[0] = r);
        waitFor(() -> result[0] != null);
        return result[0];
    }

    static void waitFor(BooleanSupplier condition) {
        TestEnv.waitFor(condition);
    }

    String signIn() {
        // Pre-increment makes the first login use 1, the next 2, and so on.
        String login = "content" + (++users) + "@example.com";
        UserManager manager = UserManager.create(app);
        // Registers the account with the same password twice and an empty last argument, then logs
        // in with it. Both steps must succeed.
        assertTrue(call(cb -> manager.bindAccount(login, "secret12", "secret12", "", cb)).isSuccess());
        assertTrue(call(cb -> manager.login(login, "secret12", cb)).isSuccess());
        return login;
    }

    MainActivity main(String tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work the activity posted during setup before the tab is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, tab);
        return main;
    }

    /** The row or button showing text, clicked where its click listener is. */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        // The view that shows the text is often not the one with the click listener, so the loop
        // climbs its parents to the first one that has a listener. Some ancestor must have one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        // Waits for the view to exist first, since some buttons only appear after an answer comes
        // back.
        waitFor(() -> activity.findViewById(id) != null);
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The button id in the list row that shows text. */
    static void click(Activity activity, String rowText, int buttonId) {
        View view = find(activity.getWindow().getDecorView(), rowText);
        // Climbs from the text to the row that is a direct child of the RecyclerView, then taps
        // the button inside that row. For example, ("月度VIP", btn_change) taps that row's exchange
        // button.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, String text) {
        // Searches depth first and returns the first shown TextView whose text matches exactly.
        // Hidden views are skipped even when their text matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof RecyclerView) {
            // The list is laid out before its children are searched, because its rows only exist
            // after layout.
            layout(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void layout(View view) {
        // The 20000-pixel height lets a long list lay out many rows at once, so rows far down can
        // still be found.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Returns -1 while the list or its adapter is missing, so a wait for a count of 0 or more
        // keeps waiting.
        return list == null || list.getAdapter() == null ? -1 : ((BaseRecyclerAdapter<?, ?>) list.getAdapter()).getDataSize();
    }

    /** The screen the last tap started, created as Android would. */
    static <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips started intents that have no component, such as a share chooser, or that name
        // another class. Each skipped intent is used up and cannot be read again.
        while (intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()))) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(type.getSimpleName() + " was not started", intent);
        // Builds the screen with the started intent, so its extras reach it as they would on a
        // device.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** From the 课程 tab, the list row titled title. */
    <T extends Activity> T fromLessonList(String title, Class<T> type) {
        MainActivity main = main("课程");
        // Waits for at least one lesson row before looking for the title.
        waitFor(() -> rows(main, R.id.rv_list) > 0);
        click(main, title);
        return open(type);
    }

    static void toast(String message) {
        // Passes only once the latest toast shows exactly this text.
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Registers a resolver for the scheme's view intent so the app finds an activity that handles
     * it, which the payment flows below rely on.
     */
    void alipayInstalled() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.eg.android.AlipayGphone";
        info.activityInfo.name = "AlipayEntry";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), info);
    }

    // ---- jobs

    /** Drags the list's refresh view: up from its end (next page) or down from its top (page 1). */
    static void pull(MainActivity main, boolean up) {
        RecyclerView list = main.findViewById(R.id.rv_list);
        // Scrolls to the last row for an upward pull or the first row for a downward pull. The
        // drag then goes from 400 to 50 (next page) or from 100 to 400 (page 1).
        list.scrollToPosition(up ? list.getAdapter().getItemCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        TestEnv.drag(main.findViewById(R.id.rl_list), up ? 400 : 100, up ? 50 : 400);
    }

    @Test
    public void browseLessons_aSecondPageLoadsOnPullUp_noRowTwiceAfterAPullDown() {
        MainActivity main = main("课程");
        // The first page holds 10 rows.
        waitFor(() -> rows(main, R.id.rv_list) == 10);
        pull(main, true);
        waitFor(() -> rows(main, R.id.rv_list) > 10);
        int all = rows(main, R.id.rv_list);
        BaseRecyclerAdapter<?, ?> adapter = (BaseRecyclerAdapter<?, ?>) ((RecyclerView) main.findViewById(R.id.rv_list)).getAdapter();

        // while the server holds its answers, page 1 shows its stored copy and the next page shows nothing stored
        Object stored;
        // Holding the store's lock keeps the server from answering. Page 1 therefore shows its
        // stored copy of 10 rows at once, and the next page shows nothing new until the lock is
        // released.
        synchronized (server.store()) {
            pull(main, false);
            assertEquals(10, rows(main, R.id.rv_list));
            stored = adapter.getDataSource();
        }
        // A new data-source object means the server's page 1 answer has replaced the stored copy.
        waitFor(() -> adapter.getDataSource() != stored);
        synchronized (server.store()) {
            pull(main, true);
            assertEquals(10, rows(main, R.id.rv_list));
        }
        // Back at the full count, every lesson id must appear only once, so the stored rows were
        // not added twice.
        waitFor(() -> rows(main, R.id.rv_list) == all);
        Set<String> ids = new HashSet<>();
        for (Object lesson : adapter.getDataSource()) {
            assertTrue(ids.add(((ArticleModel) lesson).getId()));
        }
        // with no stored copy to give first, the server's page is the first answer
        assertTrue(call(cb -> ArticleService.create(app).loadArticlePage(9, 10, "153", 0, true, cb)).isFlag());
    }

    @Test
    public void homeRecommendations_allOpensTheArticleList() {
        MainActivity main = main("首页");
        ViewGroup sections = main.findViewById(R.id.ll_sections);
        View first = sections.getChildAt(0);
        // The section's "all" control only shows once its content has loaded.
        waitFor(() -> first.findViewById(R.id.ll_all_lesson).getVisibility() == View.VISIBLE);
        String title = ((TextView) first.findViewById(R.id.title_text)).getText().toString();
        first.findViewById(R.id.ll_all_lesson).performClick();
        ArticleListActivity list = open(ArticleListActivity.class);
        // The section title is passed to the list screen as the "title" extra.
        assertEquals(title, list.getIntent().getStringExtra("title"));
        waitFor(() -> rows(list, R.id.rv_list) > 4);
    }

    @Test
    public void readCollectAndShareAnArticle() {
        signIn();
        ArticleDetailActivity detail = fromLessonList("一张表管好家庭账本", ArticleDetailActivity.class);
        waitFor(() -> "一张表管好家庭账本".equals(text(detail, R.id.tv_title)));
        // The article body is loaded into the WebView from a web address.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadedUrl().startsWith("http"));
        assertEquals("收藏", text(detail, R.id.btn_like));
        // Collecting changes the button from "收藏" to "已收藏" once the server answers.
        click(detail, R.id.btn_like);
        waitFor(() -> "已收藏".equals(text(detail, R.id.btn_like)));
        click(detail, R.id.btn_share);
        toast("分享出错");
    }

    @Test
    public void myCollectionListsWhatTheUserCollected() {
        signIn();
        // Collects post 101 through the service before opening the screen, so the list has exactly
        // one row.
        assertTrue(call(cb -> PostService.create(app).likePost("101", cb)).isSuccess());
        MainActivity main = main("我的");
        click(main, R.id.ll_header_action_collection);
        CollectionActivity collection = open(CollectionActivity.class);
        waitFor(() -> rows(collection, R.id.rv_main) == 1);
        assertNotNull(find(collection.findViewById(R.id.rv_main), "VLOOKUP函数入门"));
    }

    @Test
    public void watchALesson_itIsInTheHistory() throws Exception {
        LessonPlayerActivity player = fromLessonList("表格基础第1课：录入与格式", LessonPlayerActivity.class);
        waitFor(() -> "表格基础第1课：录入与格式".equals(text(player, R.id.tv_title)));
        MVideoPlayer video = player.findViewById(R.id.player_main);
        // Asks the server for the player's current URL and checks that it serves the MP4 content
        // type.
        HttpURLConnection served = (HttpURLConnection) new URL(video.jzDataSource.getCurrentUrl().toString()).openConnection();
        assertEquals("video/mp4", served.getContentType());

        MainActivity main = main("我的");
        click(main, R.id.rl_action_history);
        LessonPlayHistoryActivity history = open(LessonPlayHistoryActivity.class);
        assertNotNull(find(history.findViewById(R.id.rv_my_lesson_play_history), "表格基础第1课：录入与格式"));
    }

    @Test
    public void clearTheHistory() {
        MainActivity main = main("我的");
        // Saves a history entry directly, so the history screen opens with content and its
        // empty-state view hidden.
        new LessonPlayHistoryModel("204", "表格基础第3课：常用函数", "").save();
        click(main, R.id.rl_action_history);
        LessonPlayHistoryActivity history = open(LessonPlayHistoryActivity.class);
        assertEquals(View.GONE, history.findViewById(R.id.tv_nodata).getVisibility());
        click(history, "清空");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_nodata).getVisibility());
        // After clearing, either no list or an empty list counts as empty history.
        assertTrue(LessonPlayHistoryModel.get() == null || LessonPlayHistoryModel.get().isEmpty());
    }

    @Test
    public void aLockedLessonIsUnlockedBySharing() {
        signIn();
        LessonPlayerActivity player = fromLessonList("表格基础第2课：排序筛选", LessonPlayerActivity.class);
        // The share-to-unlock button shows once the locked lesson has loaded.
        waitFor(() -> player.findViewById(R.id.btn_share_free).getVisibility() == View.VISIBLE);
        click(player, R.id.btn_share_free);
        LessonShareFreeActivity share = open(LessonShareFreeActivity.class);
        waitFor(() -> text(share, R.id.tv_share_info).contains("还没有朋友点击"));
        click(share, R.id.btn_download);
        toast("分享出错");
    }

    @Test
    public void openAResource_downloadOpensItsFile() {
        ResourceActivity resource = fromLessonList("月度报表模板", ResourceActivity.class);
        waitFor(() -> "月度报表模板".equals(text(resource, R.id.tv_title)));
        click(resource, R.id.btn_download);
        // The download starts a view intent whose data points at the server.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith(server.url()));
    }

    @Test
    public void viewAProduct() {
        TaoDetailActivity product = fromLessonList("Excel快捷键手册", TaoDetailActivity.class);
        waitFor(() -> "Excel快捷键手册".equals(text(product, R.id.tv_title)));
        assertTrue(text(product, R.id.tv_price).startsWith("¥"));
    }

    @Test
    public void aVipOnlyItemIsRefusedToAUserWhoIsNotVip() {
        signIn();
        MainActivity main = main("课程");
        waitFor(() -> rows(main, R.id.rv_list) > 0);
        click(main, "表格进阶第1课：条件格式");
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        // The refusal dialog starts no screen by itself. Only its positive button leads to
        // PurchaseVipActivity.
        assertEquals("必须是VIP才可以访问VIP专享资源哦！", shadowOf(refused).getMessage().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent unlock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PurchaseVipActivity.class.getName(), unlock.getComponent().getClassName());

        // Opened another way (a banner's post_<id>), the server refuses the VIP article.
        ArticleDetailActivity.open("102");
        ArticleDetailActivity detail = open(ArticleDetailActivity.class);
        toast("必须是VIP才可以访问VIP专享资源哦！");
        assertTrue(detail.isFinishing());
    }

    @Test
    public void buyVip_theOrderStaysUnpaid() {
        String login = signIn();
        alipayInstalled();
        // The count taken before ordering is also the index the new order will have in the store.
        int orders = server.store().orders().size();
        MainActivity main = main("我的");
        click(main, R.id.rl_action_vip);
        // the page's config refresh finds no server: the page shows all the same
        System.setProperty("xlsxedu.server", "http://127.0.0.1:1/");
        PurchaseVipActivity vip = open(PurchaseVipActivity.class);
        TestEnv.waitForAnswers();
        TestEnv.server();
        // The config is then refreshed again by the test itself, and must succeed before the
        // page's contents are checked.
        assertTrue(call(cb -> AppConfigManager.create(app).refreshConfig(true, cb)).isSuccess());
        waitFor(() -> vip.findViewById(R.id.rl_main).getVisibility() == View.VISIBLE);
        // The page lists 3 VIP plans.
        assertEquals(3, rows(vip, R.id.rv_vip));
        // the recent-order ticker reaches the last of the server's three orders
        waitFor(() -> text(vip, R.id.tv_order_remind).startsWith("张**"));
        // The ticker advances on time. The loop moves the looper clock one second at a time for at
        // most 20 steps, stopping early once the last order's name shows.
        for (int s = 0; s < 20 && !text(vip, R.id.tv_order_remind).startsWith("刘**"); s++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertTrue(text(vip, R.id.tv_order_remind).startsWith("刘**"));
        click(vip, R.id.rl_paytype_alipay);
        click(vip, R.id.btn_order);
        // Ordering first shows an agreement dialog, and the order is only placed after its OK
        // button.
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.btn_ok).performClick();
        toast("支付失败，请重试");
        // After the failure the latest dialog, the loading one, must no longer be showing.
        assertFalse("the loading still covers the page", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(orders + 1, server.store().orders().size());
        // The order is stored but stays unpaid, and the user does not become VIP.
        assertFalse(server.store().orders().get(orders).paid);
        assertFalse(server.store().user(login).vip);
    }

    @Test
    public void rechargeCoins_theOrderStaysUnpaid() {
        String login = signIn();
        alipayInstalled();
        int orders = server.store().orders().size();
        MainActivity main = main("我的");
        click(main, R.id.ll_header_action_gold);
        CoinRechargeActivity recharge = open(CoinRechargeActivity.class);
        // The recharge screen lists 2 options. Ordering fails the same way and leaves the coin
        // count at 0.
        waitFor(() -> rows(recharge, R.id.rv_main) == 2);
        click(recharge, R.id.btn_order);
        toast("支付失败，请重试");
        assertFalse(server.store().orders().get(orders).paid);
        assertEquals(0, server.store().user(login).coin);
    }

    @Test
    public void exchangeCoins_isRefusedAndTakesNoCoins_tooFewCoinsRefused() {
        String login = signIn();
        // With 700 coins, the monthly exchange is refused without taking coins, and the yearly one
        // is refused for too few coins. Both refusals leave the 700 and the VIP flag unchanged.
        server.store().user(login).coin = 700;
        MainActivity main = main("我的");
        click(main, R.id.rl_action_coin_change);
        CoinChangeActivity change = open(CoinChangeActivity.class);
        waitFor(() -> rows(change, R.id.rv_main) == 3);
        click(change, "月度VIP", R.id.btn_change);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("兑换暂不可用，学习币未扣除");
        click(change, "年度VIP", R.id.btn_change);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("学习币不足");
        assertEquals(700, server.store().user(login).coin);
        assertFalse(server.store().user(login).vip);
    }

    @Test
    public void coinTasks_rateInTheStoreOnce_inviteFriends() {
        String login = signIn();
        MainActivity main = main("我的");
        click(main, R.id.rl_action_task);
        CoinTaskActivity tasks = open(CoinTaskActivity.class);
        waitFor(() -> find(tasks.getWindow().getDecorView(), "去评分") != null);
        // Rating in the store gives 20 coins, marks the task "已完成", records the rating locally and
        // opens a market link.
        click(tasks, "去评分");
        waitFor(() -> find(tasks.getWindow().getDecorView(), "已完成") != null);
        assertEquals(20, server.store().user(login).coin);
        assertTrue(PropertyStore.create(app).isAppStoreRated());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(store.getDataString().startsWith("market://details"));
        click(tasks, "去完成");
        toast("分享出错");
    }

    @Test
    public void myOrdersListTheUnpaidOrder() {
        signIn();
        // The order is placed through the service, so the list shows one row marked "未支付".
        assertTrue(call(cb -> OrderManager.create(app).submitOrder("vip_month", cb)).isSuccess());
        MainActivity main = main("我的");
        click(main, R.id.rl_action_myorder);
        MyOrderActivity orders = open(MyOrderActivity.class);
        waitFor(() -> rows(orders, R.id.rv_main) == 1);
        assertNotNull(find(orders.findViewById(R.id.rv_main), "未支付"));
    }
}
