/*
 * Runs UserManager and ResponseParser against a local HTTP server that records each request and
 * answers every one with the JSON held in answer. Each test points ApiPaths.baseUrl at that
 * server, sets answer, and drives a request through call, which blocks until the callback fires.
 * It then checks both the result and the recorded requests. The tests cover parsing and caching,
 * input refused before sending, storing a login, logging out after failed token checks, and how a
 * bind form is encoded.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import api.ApiPaths;
import callback.ResultCallback;
import com.sun.net.httpserver.HttpServer;
import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.model.prop.UserModel;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import max.main.AppContext;
import model.SheetListResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import response.ResponseParser;
import support.TestEnv;

/** The rules the account and request plumbing rest on, against a server that records what it is sent. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    HttpServer http;
    /**
     * Written on the server's handler thread and read on the test thread, hence the synchronized
     * list; each entry is "METHOD URI BODY".
     */
    final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    /**
     * volatile so that a change made by a test is seen by the handler thread; the default is a
     * failure answer with code 0.
     */
    volatile String answer = "{\"code\":0,\"msg\":\"token无效\"}";
    AppContext app;
    UserManager users;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when baseUrl is built.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // The body is read even for a GET, where it is empty, which is why the expected GET
            // entries end in a trailing space.
            sent.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        http.start();
        // A static field, so every manager created afterwards in this JVM sends its requests here.
        ApiPaths.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        app = new AppContext(RuntimeEnvironment.getApplication());
        users = UserManager.create(app);
    }

    @After
    public void tearDown() {
        http.stop(0);
    }

    static ApiResult call(Consumer<ResultCallback> request) {
        ApiResult[] result = new ApiResult[1];
        // The one-element array lets the lambda store the result, and waitFor polls until it is
        // set.
        request.accept(r -> result[0] = r);
        TestEnv.waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void parserReadsSuccessAndErrorAndACacheMissFails() {
        ResponseParser ok = ResponseParser.parse(app, "{\"code\":1,\"msg\":\"\",\"data\":[{\"id\":\"7\",\"name\":\"账本\"},{\"id\":\"8\"}]}");
        assertTrue(ok.isSuccess());
        List<SheetListResult> list = ok.getList(SheetListResult.class);
        // Removing from the returned list must not touch the parser: the cache saved from ok
        // afterwards still reads back two items.
        list.remove(1);
        assertEquals("账本", list.get(0).getName());

        ResponseParser error = ResponseParser.parse(app, "{\"code\":0,\"msg\":\"账号或密码错误\",\"data\":null}");
        assertFalse(error.isSuccess());
        assertEquals("账号或密码错误", error.getMessage());
        assertNull(error.getDataAs(UserModel.class));

        // A key that was never saved reads as a parser that is not a success, rather than as null.
        assertFalse(ResponseParser.fromCache(app, "sheet/list?page=1").isSuccess());
        ok.saveCache("sheet/list?page=1");
        assertEquals(2, ResponseParser.fromCache(app, "sheet/list?page=1").getList(SheetListResult.class).size());
    }

    @Test
    public void refusedInputAndAMissingLoginSendNothing() {
        // A seven-digit number and a six-character password are refused with a message, and sent
        // stays empty, so both checks run before any request.
        assertEquals("手机号或邮箱格式不正确", call(cb -> users.login("1390000", "secret12", cb)).getMessage());
        assertEquals("密码格式不正确", call(cb -> users.login("a@example.com", "123456", cb)).getMessage());
        ApiResult noLogin = call(cb -> users.checkAuth(cb));
        assertTrue(noLogin.isWarning());
        assertEquals("您还没有登录~", noLogin.getMessage());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void loginIsStoredAndFailedTokenChecksLogOut() {
        // expire_time is one hour from now in milliseconds, so the stored login counts as
        // unexpired.
        answer = "{\"code\":1,\"msg\":\"\",\"data\":{\"user\":{\"id\":\"5\",\"nickname\":\"小王\"},\"user_auth\":{\"token\":\"t1\",\"expire_time\":"
                + (System.currentTimeMillis() + 3600000) + "},\"third_type\":\"\"}}";
        assertTrue(call(cb -> users.login("13900000001", "secret12", cb)).isSuccess());
        assertEquals("t1", users.getAuthResult().getUserAuth().getToken());
        assertEquals("小王", users.getUser().getNickName());

        answer = "{\"code\":0,\"msg\":\"token无效\"}";
        sent.clear();
        assertEquals("账号已经过期，请重新登录~", call(cb -> users.checkAuth(cb)).getMessage());
        // A failed check_token is followed by a refresh_token with the same token, and when both
        // fail the user ends up logged out.
        assertEquals(Arrays.asList("GET /user/check_token?token=t1 ", "GET /user/refresh_token?token=t1 "), sent);
        assertFalse(users.isAuth());
    }

    @Test
    public void aFormGoesOutPlainBecauseTheKeyIsHidden() {
        answer = "{\"code\":1,\"msg\":\"注册成功\"}";
        assertEquals("注册成功", call(cb -> users.bindAccount("a@example.com", "secret12", "secret12", "", cb)).getMessage());
        String request = sent.get(0);
        // open_time travels in the query string, while the fields go in the url-encoded form body
        // ('@' as %40) with no "args=" field.
        assertTrue(request, request.startsWith("POST /user/bind?open_time="));
        assertTrue(request, request.contains("email=a%40example.com") && request.contains("password=secret12"));
        assertFalse(request, request.contains("args="));
    }
}
