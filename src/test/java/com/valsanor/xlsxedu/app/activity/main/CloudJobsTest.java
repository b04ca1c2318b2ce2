/*
 * Drives MainActivity under Robolectric to check the cloud list on the "最近" tab and the actions on
 * its rows: open, rename, delete, share, and delete from edit mode. Each test signs in, uploads
 * sheets through SheetService, then switches to "我的" and back so that the list reloads. row() lays
 * out the list and finds a row by the file name it shows. rowAction() taps a row's action icon and
 * then a labelled entry on the action sheet. The fields main, c and user are set by signedInWith
 * and read by the other helpers, so signedInWith must run first. Results are checked on screen and
 * also by reading the sheet list back through the service or the server's store.
 */
package com.valsanor.xlsxedu.app.activity.main;

import static com.valsanor.xlsxedu.app.activity.main.AccountKit.appStart;
import static com.valsanor.xlsxedu.app.activity.main.AccountKit.await;
import static com.valsanor.xlsxedu.app.activity.main.AccountKit.click;
import static com.valsanor.xlsxedu.app.activity.main.AccountKit.dialog;
import static com.valsanor.xlsxedu.app.activity.main.AccountKit.idle;
import static com.valsanor.xlsxedu.app.activity.main.AccountKit.signIn;
import static com.valsanor.xlsxedu.app.activity.main.AccountKit.start;
import static com.valsanor.xlsxedu.app.activity.main.AccountKit.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.dialog.main.RenameDialog;
import com.valsanor.xlsxedu.app.dialog.main.VipRemindDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import actionsheet.ActionSheetDialog;
import app.account.SheetService;
import app.account.UserManager;
import forms.SheetForm;
import max.main.AppContext;
import max.main.android.opt.BaseRecyclerAdapter;
import model.SheetListResult;
import model.SheetResult;
import support.TestEnv;

/** The cloud list on the 最近 tab and the actions on its rows, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
    /**
     * Set by signedInWith, or directly by a test, and read by row() and by the intent checks.
     */
    MainActivity main;
    AppContext c;
    String user;

    /**
     * Uploads one sheet through the service and returns the id the server assigns. It waits on
     * await, so the sheet exists on the server before the list is refreshed.
     */
    String upload(String name) {
        SheetForm form = new SheetForm(c);
        form.setName(name);
        form.setFileType("XLSX");
        form.setFile("UEsDBBQAAAAIAA==");
        form.setTime(System.currentTimeMillis());
        // await hands the callback to uploadSheet and returns its result, whose data holds the
        // created sheet.
        return ((SheetResult) await(cb -> SheetService.create(c).uploadSheet(form, cb)).getData()).getId();
    }

    /** Signed in with these sheets, listed after the tab shows again. */
    void signedInWith(String... names) {
        // Starting the activity before signing in means the list is first loaded while signed out.
        // The tab switch below is what loads it again.
        main = start(MainActivity.class);
        c = appStart(main);
        user = signIn(c);
        for (String name : names) {
            upload(name);
        }
        // Moving to another tab and back makes the "最近" tab load its list again, now with the new
        // uploads.
        tab(main, "我的");
        tab(main, "最近");
        // The wait is only for the first name's row, so the other uploads are expected to arrive
        // in the same page.
        TestEnv.waitFor(() -> row(names[0]) != null);
    }

    /**
     * Returns the visible row whose title is name plus ".xlsx", or null if no laid-out row
     * matches. For example, "预算" matches the text "预算.xlsx".
     */
    View row(String name) {
        RecyclerView list = main.findViewById(R.id.rv_main);
        // RecyclerView only creates its child rows during layout. Measuring and laying it out at a
        // fixed 1080x1920 first lets getChildAt see the rows, but only those that fit that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_name);
            if (title != null && title.getText().toString().equals(name + ".xlsx")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the action with that label on the showing action sheet. */
    static void sheetAction(String label) {
        // The action sheet's content view has a first child that holds one TextView per action.
        // Every child is cast to TextView, so the sheet must hold nothing else.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) dialog(ActionSheetDialog.class).findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            if (((TextView) sheet.getChildAt(i)).getText().toString().equals(label)) {
                sheet.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        // Throws if no entry carries the label, which fails the calling test.
        throw new AssertionError("no action " + label);
    }

    void rowAction(String name, String label) {
        click(row(name), R.id.iv_action);
        sheetAction(label);
    }

    /**
     * Reads the names straight from the server, as one page of up to 200, so a check does not
     * depend on what the list shows.
     */
    List<String> cloudNames() {
        List<String> names = new ArrayList<>();
        for (Object sheet : (List<?>) await(cb -> SheetService.create(c).loadSheetPage(1, 200, false, cb)).getData()) {
            names.add(((SheetListResult) sheet).getName());
        }
        return names;
    }

    /**
     * Sets the VIP flag in the server's store, then refreshes the user info so the app sees the
     * flag before the next action.
     */
    void becomeVip() {
        TestEnv.server().store().user(user).vip = true;
        assertTrue(await(cb -> UserManager.create(c).refreshUserInfo(cb)).isSuccess());
    }

    @Test
    public void cloudListIsEmptyWhenSignedOut_andListsTheUsersSheetsWhenSignedIn() {
        main = start(MainActivity.class);
        // Signed out, the empty-state view shows and the refresh layout that holds the list is
        // hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_nodata).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_main).getVisibility());

        signedInWith("收支表", "课程表");
        assertNotNull(row("课程表"));
        assertEquals(View.GONE, main.findViewById(R.id.ll_nodata).getVisibility());

        upload("新表");
        ViewGroup refresh = main.findViewById(R.id.rl_main);
        // Dragging downward from 100 to 400 pulls the list to refresh, which loads page 1 again
        // with the new upload.
        TestEnv.drag(refresh, 100, 400);
        TestEnv.waitFor(() -> row("新表") != null);

        // a full first page: an empty next page keeps the list, and the tab shown again loads page 1
        for (int i = 3; i < 200; i++) {
            upload("表" + i);
        }
        RecyclerView list = main.findViewById(R.id.rv_main);
        BaseRecyclerAdapter<?, ?> adapter = (BaseRecyclerAdapter<?, ?>) list.getAdapter();
        TestEnv.drag(refresh, 100, 400);
        TestEnv.waitFor(() -> adapter.getDataSize() == 200);
        list.scrollToPosition(adapter.getItemCount() - 1);
        idle();
        // Dragging upward from 400 to 100 at the list's end asks for the next page. The footer is
        // the refresh layout's last child and shows while that page loads.
        TestEnv.drag(refresh, 400, 100);
        View footer = refresh.getChildAt(refresh.getChildCount() - 1);
        assertEquals(View.VISIBLE, footer.getVisibility());
        // The empty next page hides the footer again and leaves the list visible.
        TestEnv.waitFor(() -> footer.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        Object shown = adapter.getDataSource();
        tab(main, "我的");
        tab(main, "最近");
        // The reload is detected by the adapter holding a different data-source object, not just a
        // different size, since the size is 200 both before and after.
        TestEnv.waitFor(() -> adapter.getDataSource() != shown && adapter.getDataSize() == 200);
        assertEquals(View.VISIBLE, refresh.getVisibility());
    }

    @Test
    public void openingACloudSheetIsBehindTheFreeUseCheck() {
        signedInWith("预算");
        rowAction("预算", "打开");
        // Without VIP, opening shows the reminder dialog and starts nothing.
        dialog(VipRemindDialog.class).dismiss();
        assertNull(shadowOf(main).getNextStartedActivity());

        becomeVip();
        rowAction("预算", "打开");
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(SpreadEditActivity.class.getName(), editor.getComponent().getClassName());
        // Once VIP, the editor starts and is given the cloud sheet's id under this extra.
        assertNotNull(editor.getStringExtra("EXTRA_CLOUD_SPREAD_WORK_BOOK_ID"));
    }

    @Test
    public void renameACloudSheet() {
        signedInWith("预算");
        rowAction("预算", "重命名");
        Dialog rename = dialog(RenameDialog.class);
        ((EditText) rename.findViewById(R.id.et_name)).setText("决算");
        click(rename.getWindow().getDecorView(), R.id.btn_ok);
        TestEnv.waitFor(() -> row("决算") != null);
        assertEquals(List.of("决算"), cloudNames());
    }

    @Test
    public void deleteACloudSheetAfterConfirming() {
        signedInWith("预算", "草稿");
        rowAction("草稿", "删除");
        // Delete only runs after the confirm dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> row("草稿") == null);
        assertEquals(List.of("预算"), cloudNames());
    }

    @Test
    public void editModeDeletesTheCheckedSheets() {
        signedInWith("甲", "乙");
        // A long press on a row's action icon starts edit mode.
        row("甲").findViewById(R.id.iv_action).performLongClick();
        // The edit button has no id used here, so it is found by position: the third child of the
        // first child of the full content's first child. The next assertion checks that its label
        // is "编辑".
        TextView edit = (TextView) ((ViewGroup) ((ViewGroup) main.getFullContent().getChildAt(0)).getChildAt(0)).getChildAt(2);
        assertEquals("编辑", edit.getText().toString());
        // Each tap on the edit button opens an action sheet. The first tap is used for "全选", the
        // second for "删除".
        edit.performClick();
        sheetAction("全选");
        edit.performClick();
        sheetAction("删除");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> row("甲") == null && row("乙") == null);
        assertEquals(List.of(), cloudNames());
        // After the delete, the edit button's text is empty.
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void sharingACloudSheetIsBehindTheFreeUseCheck() {
        signedInWith("预算");
        rowAction("预算", "分享");
        dialog(VipRemindDialog.class).dismiss();
        assertNull(shadowOf(main).getNextStartedActivity());

        becomeVip();
        rowAction("预算", "分享");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the file name, a space, and a link under the server's "files/sheet-"
        // path.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("预算.xlsx " + TestEnv.server().url() + "files/sheet-"));
    }
}
