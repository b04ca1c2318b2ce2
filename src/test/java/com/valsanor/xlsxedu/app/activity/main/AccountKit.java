package com.valsanor.xlsxedu.app.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.manager.base.ApiResult;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import app.account.UserManager;
import app.feature.AppConfigManager;
import callback.ResultCallback;
import max.main.AppContext;
import support.TestEnv;

/** Shared steps of the account and cloud job tests: screens, taps, the app start and a signed-in user. */
final class AccountKit {
    static final String PASSWORD = "secret123";

    private AccountKit() {
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The screen that `from` asked for, started with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The showing dialog of that type (the latest one made). */
    static <T extends Dialog> T dialog(Class<T> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no " + type.getSimpleName() + " showing", type.isInstance(d) && d.isShowing());
        return type.cast(d);
    }

    /** Taps the tab with that label in MainActivity's tab bar. */
    static void tab(Activity main, String label) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_bar_main)).getChildAt(1);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            if (((TextView) tab.getChildAt(1)).getText().toString().equals(label)) {
                tab.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no tab " + label);
    }

    static ApiResult await(Consumer<ResultCallback> call) {
        AtomicReference<ApiResult> result = new AtomicReference<>();
        call.accept(result::set);
        TestEnv.waitFor(() -> result.get() != null);
        return result.get();
    }

    /** What LaunchActivity does first: fetch the config, which points the app at the server. */
    static AppContext appStart(Activity host) {
        TestEnv.server();
        AppContext c = new AppContext(host);
        assertTrue(await(cb -> AppConfigManager.create(c).refreshConfig(true, cb)).isSuccess());
        return c;
    }

    /** A new account on the server, signed in on this device; returns its login. */
    static String signIn(AppContext c) {
        String login = "u" + System.nanoTime() + "@example.com";
        assertTrue(await(cb -> UserManager.create(c).bindAccount(login, PASSWORD, PASSWORD, "", cb)).isSuccess());
        assertTrue(await(cb -> UserManager.create(c).login(login, PASSWORD, cb)).isSuccess());
        return login;
    }
}
