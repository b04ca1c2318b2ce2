/*
 * Checks, against the stub server that TestEnv starts, that login refuses a wrong password and
 * accepts the right one, and that an uploaded sheet is listed, renamed and deleted, all through
 * the app's own managers. setUp points the app at the server and needs a successful config refresh
 * before any test. call turns each callback-based request into a blocking one, and signUpAndIn and
 * sheets are built on it.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.account.ProfileManager;
import app.account.SheetService;
import app.account.UserManager;
import app.feature.AppConfigManager;
import com.valsanor.xlsxedu.manager.base.ApiResult;
import forms.SheetForm;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import max.main.AppContext;
import model.SheetListResult;
import model.SheetResult;
import model.UserStats;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import support.TestEnv;
import callback.ResultCallback;

/** The rules the server stand-in keeps, through the app's own managers. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {
    /**
     * One AppContext per test, built in setUp on Robolectric's application; every manager in the
     * tests is created from it.
     */
    AppContext app;

    @Before
    public void setUp() {
        TestEnv.server();
        app = new AppContext(RuntimeEnvironment.getApplication());
        // A failed refresh stops the test here and reports the server's message.
        ApiResult config = call(cb -> AppConfigManager.create(app).refreshConfig(true, cb));
        assertTrue(config.getMessage(), config.isSuccess());
    }

    /**
     * Runs one request and blocks until its callback fires. The one-slot array lets the lambda
     * store the answer, and waitFor keeps idling the main looper meanwhile, so an answer posted
     * there still arrives. After 30 s without an answer, waitFor throws an AssertionError.
     */
    static ApiResult call(Consumer<ResultCallback> request) {
        ApiResult[] result = new ApiResult[1];
        request.accept(r -> result[0] = r);
        TestEnv.waitFor(() -> result[0] != null);
        return result[0];
    }

    /**
     * Binds the login with the same password given twice and an empty last argument, then logs in;
     * either failure fails the test.
     */
    void signUpAndIn(String login) {
        UserManager users = UserManager.create(app);
        assertTrue(call(cb -> users.bindAccount(login, "secret12", "secret12", "", cb)).isSuccess());
        assertTrue(call(cb -> users.login(login, "secret12", cb)).isSuccess());
    }

    List<SheetListResult> sheets() {
        // Page 1 with a page size of 200; the data is then cast unchecked to the list type.
        ApiResult r = call(cb -> SheetService.create(app).loadSheetPage(1, 200, false, cb));
        assertTrue(r.getMessage(), r.isSuccess());
        return (List<SheetListResult>) r.getData();
    }

    @Test
    public void wrongPasswordIsRefusedAndTheLoginTokenIsAccepted() {
        UserManager users = UserManager.create(app);
        assertTrue(call(cb -> users.bindAccount("13900000001", "secret12", "secret12", "", cb)).isSuccess());

        // A password other than the bound one must fail with exactly the message below and leave
        // the manager unauthenticated.
        ApiResult wrong = call(cb -> users.login("13900000001", "secret99", cb));
        assertFalse(wrong.isSuccess());
        assertEquals("账号或密码错误", wrong.getMessage());
        assertFalse(users.isAuth());

        assertTrue(call(cb -> users.login("13900000001", "secret12", cb)).isSuccess());
        // After the right password, the account info request must succeed and bring a UserStats.
        ApiResult stats = call(cb -> ProfileManager.create(app).getAccountInfo(cb));
        assertTrue(stats.getMessage(), stats.isSuccess());
        assertTrue(stats.getData() instanceof UserStats);
    }

    @Test
    public void uploadIsListedThenRenamedThenDeleted() {
        signUpAndIn("sheets@example.com");
        SheetForm form = new SheetForm(app);
        form.setName("账本");
        form.setFileType("XLSX");
        form.setFile("UEsDBBQAAAAIAA==");
        form.setTime(System.currentTimeMillis());
        ApiResult up = call(cb -> SheetService.create(app).uploadSheet(form, cb));
        assertTrue(up.getMessage(), up.isSuccess());
        // The id returned by the upload is what the listing, rename and delete are checked
        // against.
        String id = ((SheetResult) up.getData()).getId();

        // sheets() reloads on every call, so each assertion sees the server's current list.
        assertEquals(1, sheets().size());
        assertEquals(id, sheets().get(0).getId());
        assertEquals("账本", sheets().get(0).getName());

        // The rename also passes a lowercase extension, which the listing must then report.
        assertTrue(call(cb -> SheetService.create(app).renameSheet(id, "家庭账本", "xlsx", cb)).isSuccess());
        assertEquals("家庭账本", sheets().get(0).getName());
        assertEquals("xlsx", sheets().get(0).getExtension());

        // Deletion takes a list of ids; once it succeeds, the listing must be empty.
        assertTrue(call(cb -> SheetService.create(app).deleteSheets(Collections.singletonList(id), cb)).isSuccess());
        assertTrue(sheets().isEmpty());
    }
}
