/*
 * Checks the framework rules that the screen tests rely on. It covers placeholder formatting in
 * util().str().format, how ViewBinder finds and runs binders for a class and its parent and how it
 * clears them, when checkExcelFreeUse runs its action or shows the VIP reminder, and how
 * AppContext.prop stores and reads objects and text. Sign-in state is set by writing an
 * AuthResultModel built from JSON through PropertyStore, with no server involved.
 */
package com.valsanor.xlsxedu.app.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.dialog.main.VipRemindDialog;
import com.valsanor.xlsxedu.model.prop.AuthResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.feature.PropertyStore;
import binder.ViewBinder;
import max.main.AppContext;

/**
 * The framework rules the jobs rest on: the format rule, binder lookup, the free-use check and
 * the property round trip.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {

    /**
     * Builds a signed-in auth result with token "t1". The user argument is pasted into the JSON as
     * is, so it must itself be a JSON object text.
     */
    static AuthResultModel signedIn(String user) {
        return new Gson().fromJson("{\"user\":" + user + ",\"user_auth\":{\"token\":\"t1\"}}", AuthResultModel.class);
    }

    @Test
    public void formatFillsIndexesAsValueOfAndKeepsOtherBraces() {
        AppContext context = new AppContext(RuntimeEnvironment.getApplication());
        // Each numbered placeholder is filled with String.valueOf of its argument: 1700000L
        // becomes "1700000" and null becomes "null". {TOKEN} is not numbered and {2} has no
        // argument, so both are left unchanged.
        assertEquals("sheet/1700000?token={TOKEN}&name=null&x={2}",
                context.util().str().format("sheet/{0}?token={TOKEN}&name={1}&x={2}", 1700000L, null));
    }

    /**
     * Parent and Child each nest their own binder named MBinder. Binding a Child sets fields from
     * both binders, which shows that the binder of each class in the chain runs.
     */
    public static class Parent implements ViewBinder.Bindable {
        Element a, missing;

        public static class MBinder<T extends Parent> implements ViewBinder.Binder<T> {
            public void bind(AppContext c, ViewBinder.ViewBinderField f, Object source, T t) {
                // Id 1 is the only id present in the test box, so a is found and missing, asked
                // for with id 2, ends up null.
                t.a = (Element) f.findView(c, source, 1);
                t.missing = (Element) f.findView(c, source, 2);
            }

            /**
             * Only a is cleared here, since missing is never set.
             */
            public void unBind(T t) {
                t.a = null;
            }
        }
    }

    public static class Child extends Parent {
        Element b;

        public static class MBinder<T extends Child> implements ViewBinder.Binder<T> {
            public void bind(AppContext c, ViewBinder.ViewBinderField f, Object source, T t) {
                // Uses find rather than findView, and it still returns the view with id 1 wrapped
                // as an Element.
                t.b = (Element) f.find(c, source, 1);
            }

            public void unBind(T t) {
                t.b = null;
            }
        }
    }

    @Test
    public void bindersAreFoundByNameUpTheClassChainAndRunBeforeOnInit() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // LoginActivity's field is bound to its et_username view by the time setup returns.
        assertSame(login.findViewById(R.id.et_username), login.etUsername.toView());

        AppContext context = new AppContext(RuntimeEnvironment.getApplication());
        LinearLayout box = new LinearLayout(context.getContext());
        TextView text = new TextView(context.getContext());
        text.setId(1);
        box.addView(text);
        Child child = new Child();
        context.binder(box, child);
        assertSame(text, child.a.toView());
        assertSame(text, child.b.toView());
        assertNull(child.missing);
        // After unBind both a and b are null, so the unBind of both Parent's and Child's binders
        // ran.
        ViewBinder.unBind(child);
        assertNull(child.a);
        assertNull(child.b);
    }

    @Test
    public void freeUseRunsOnlyForAVipUser() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        PropertyStore props = PropertyStore.create(new AppContext(screen));
        int[] runs = {0};

        // With no one signed in, the action does not run and the VIP reminder dialog shows
        // instead.
        screen.checkExcelFreeUse(() -> runs[0]++);
        assertEquals(0, runs[0]);
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipRemindDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Both a user with vip set and a user with nvip set pass the check, including the overload
        // that takes false and a label, so the count reaches 2.
        props.setCurrentAuthResult(signedIn("{\"id\":\"7\",\"vip\":true}"));
        screen.checkExcelFreeUse(() -> runs[0]++);
        props.setCurrentAuthResult(signedIn("{\"id\":\"7\",\"nvip\":true}"));
        screen.checkExcelFreeUse(() -> runs[0]++, false, "开通VIP");
        assertEquals(2, runs[0]);

        props.setCurrentAuthResult(signedIn("{\"id\":\"7\"}"));
        // A user with neither flag is refused. With the true argument, dismissing the reminder
        // finishes the screen, but only after the main looper has run the posted work.
        screen.checkExcelFreeUse(() -> runs[0]++, true);
        assertEquals(2, runs[0]);
        assertFalse(screen.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void propertiesRoundTripObjectsAndText() {
        AppContext context = new AppContext(RuntimeEnvironment.getApplication());
        // An object stored under a key reads back as the same class with its nested user and
        // token.
        context.prop("auth", signedIn("{\"id\":\"7\",\"nickname\":\"Ann\",\"vip\":true}"));
        AuthResultModel back = context.prop("auth", AuthResultModel.class);
        assertEquals("Ann", back.getUser().getNickName());
        assertTrue(back.getUser().isVip());
        assertEquals("t1", back.getUserAuth().getToken());

        context.prop("body", "{\"code\":1}");
        assertEquals("{\"code\":1}", context.prop("body", String.class));
        // Reading a key that was never stored gives null rather than throwing.
        assertNull(context.prop("none", String.class));
        context.propRemove("body");
        assertFalse(context.propExist("body"));
    }
}
