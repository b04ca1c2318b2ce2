/*
 * Drives the spreadsheet editor activities under Robolectric against a stub server. Each test
 * builds a small workbook with POI on external storage, acts through taps, clicks and dialog
 * buttons, then reads the saved file back with POI to check its cells, styles and sheets. setUp
 * grants storage permissions, builds a fresh AppContext, loads config and marks the help tutorial
 * as seen; signIn makes and logs in a new account on each call. Editor state is read through the
 * manager returned by SmartExcelManager.getShareManager(), so the cell and font helpers see
 * whichever workbook that manager holds. Most UI helpers idle the main looper after acting so
 * posted work runs before the next assertion, and asynchronous results are awaited with
 * TestEnv.waitFor.
 */
package editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.account.SheetService;
import app.account.UserManager;
import app.feature.AppConfigManager;
import callback.ResultCallback;

import com.bin.david.form.core.SmartTable;
import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.activity.main.*;
import com.valsanor.xlsxedu.app.dialog.main.*;
import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.main.ui.SmartExcelManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import max.main.AppContext;
import max.main.android.activity.MaxActivity;
import model.CellConfig;
import model.SheetListResult;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import support.TestEnv;

/**
 * The spreadsheet editor's jobs on small workbooks made here with POI, each saved file
 * read back with POI.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    /**
     * Static and never reset in setUp, so the count keeps rising across every test in the run and
     * each signIn gets an unused login.
     */
    static int users;
    /**
     * Tests reach into this server's store to flip an account's vip flag and to list the sheets
     * uploaded for a user.
     */
    StubServer server;
    AppContext app;

    @Before
    public void setUp() {
        server = TestEnv.server();
        // Both storage permissions are granted so the activities can read and write under the
        // external storage directory where book() puts its files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app = new AppContext(RuntimeEnvironment.getApplication());
        // Config must load successfully before any activity starts; otherwise the test stops here.
        assertTrue(call(cb -> AppConfigManager.create(app).refreshConfig(true, cb)).isSuccess());
        // Set to true so opening the editor skips the tutorial dialog; the tutorial test sets it
        // back to false to see that dialog.
        app.prop("is_pop_excel_smart_help_v2", true);
    }

    // ---- helpers

    static ApiResult call(Consumer<ResultCallback> request) {
        // A one-element array lets the callback lambda store the result, since a captured local
        // must be effectively final.
        ApiResult[] result = new ApiResult[1];
        request.accept(r -> result[0] = r);
        // Blocks until the callback has delivered a non-null result; the caller then checks
        // success itself.
        TestEnv.waitFor(() -> result[0] != null);
        return result[0];
    }

    String signIn() {
        String login = "editor" + (++users) + "@example.com";
        UserManager manager = UserManager.create(app);
        // The account is bound and then logged in with the same password, and both calls must
        // report success.
        assertTrue(call(cb -> manager.bindAccount(login, "secret12", "secret12", "", cb)).isSuccess());
        assertTrue(call(cb -> manager.login(login, "secret12", cb)).isSuccess());
        return login;
    }

    /** Sheet1: Name|Qty|Note, apple|3|Red, Banana|5|yellow ABC; and a sheet "Second". */
    static File book(String name) throws Exception {
        // The name may hold a subfolder, as in "Documents/open.xlsx"; that folder must already
        // exist, which is why the first test creates it.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // The extension picks the format: a name ending in ".xls" gets the binary HSSF workbook,
        // any other name gets XSSF. Try-with-resources closes both the workbook and the stream.
        try (Workbook book = name.endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            Sheet sheet = book.createSheet("Sheet1");
            // Every value is written as a string, Qty included, into columns 0 to 2 of rows 0 to
            // 2.
            String[][] rows = {{"Name", "Qty", "Note"}, {"apple", "3", "Red"}, {"Banana", "5", "yellow ABC"}};
            for (int r = 0; r < rows.length; r++) {
                org.apache.poi.ss.usermodel.Row row = sheet.createRow(r);
                for (int c = 0; c < 3; c++) {
                    row.createCell(c).setCellValue(rows[r][c]);
                }
            }
            // The empty second sheet gives the editor two sheets, so the sheet test adds "Sheet3"
            // as the third.
            book.createSheet("Second");
            book.write(out);
        }
        return file;
    }

    static Workbook read(File file) throws Exception {
        // The whole file is read into memory and parsed from a byte stream, so the workbook that
        // comes back does not read from the file afterwards.
        return WorkbookFactory.create(new ByteArrayInputStream(java.nio.file.Files.readAllBytes(file.toPath())));
    }

    static Intent local(File file) {
        // The editor opens a local file from the absolute path carried in this extra.
        return new Intent(RuntimeEnvironment.getApplication(), SpreadEditActivity.class).putExtra("EXTRA_OPEN_FULL_FILENAME", file.getPath());
    }

    /** The editor started with intent, once its workbook shows. */
    static SpreadEditActivity editor(Intent intent) {
        // setup() runs the activity through create, start and resume.
        SpreadEditActivity editor = Robolectric.buildActivity(SpreadEditActivity.class, intent).setup().get();
        // Waits until sheet 0 has a model with cells, which is when the workbook shows.
        TestEnv.waitFor(() -> manager().getSheetModel(0) != null && manager().getSheetModel(0).getCells() != null);
        return editor;
    }

    static SmartExcelManager manager() {
        return SmartExcelManager.getShareManager();
    }

    static CellConfig cell(int col, int row) {
        // Cells are indexed [col][row], the reverse of poiCell's (row, col): cell(0, 1) is
        // "apple", the same cell as poiCell(book, 1, 0).
        return manager().getSelectSheetModel().getCells()[col][row];
    }

    /** A finger tap on the cell, where the table shows it. */
    static void tap(Activity editor, int col, int row) {
        SmartTable<?> table = editor.findViewById(R.id.table);
        // The rectangle comes from the table's own layout, and the touch lands 2 pixels inside its
        // top-left corner so it stays within that cell.
        Rect rect = table.getProvider().getCellRect(col, row);
        long now = SystemClock.uptimeMillis();
        // A down and an up 20 ms apart at the same point make a short tap.
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.left + 2, rect.top + 2, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, rect.left + 2, rect.top + 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the header save button and waits for the save to end. */
    static void save(Activity editor) {
        click(editor, R.id.rl_header_action_save);
        // Completion is detected by isNeedSave turning false, so this waits for the write to
        // finish.
        TestEnv.waitFor(() -> !manager().isNeedSave());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void button(int which) {
        // which is one of the DialogInterface.BUTTON_* constants, pressed on the most recently
        // shown alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The font the open workbook gives the cell now. */
    static org.apache.poi.ss.usermodel.Font font(int col, int row) {
        // Maps the model cell to its POI cell and looks up the font in the workbook's font table
        // by the index its style holds.
        return manager().getWorkBook().getFontAt(manager().getCell(cell(col, row)).getCellStyle().getFontIndexAsInt());
    }

    static Cell poiCell(Workbook book, int row, int col) {
        // Takes (row, col) on the first sheet; a row or cell that was never created comes back
        // null.
        return book.getSheetAt(0).getRow(row).getCell(col);
    }

    // ---- opening

    @Test
    public void openingFromThePickerOrAFolderSearchIsGatedUntilTheUserIsPaid() throws Exception {
        // The folder must exist before book() writes into it, and the folder search is expected to
        // find the file there.
        new File(Environment.getExternalStorageDirectory(), "Documents").mkdirs();
        File file = book("Documents/open.xlsx");
        String login = signIn();
        SpreadImportActivity importer = Robolectric.buildActivity(SpreadImportActivity.class).setup().get();
        // The phone button starts a file picker; its intent is kept so the same picker result can
        // be delivered twice.
        click(importer, R.id.rl_action_phone);
        Intent picker = shadowOf(importer).getNextStartedActivity();
        Intent chosen = new Intent().putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(file.getPath())));
        // The picker's answer carries the chosen path in a "paths" string list.
        shadowOf(importer).receiveResult(picker, Activity.RESULT_OK, chosen);
        shadowOf(Looper.getMainLooper()).idle();
        // A signed-in user without vip gets the remind dialog instead of the editor.
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipRemindDialog);
        click(importer, R.id.rl_action_document);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SpreadSearchVipRemindDialog);
        // Neither the picker result nor the document search started any activity while gated.
        assertNull(shadowOf(importer).getNextStartedActivity());

        // The server flag alone is not enough; logging in again lets the client see the vip
        // account.
        server.store().user(login).vip = true;
        assertTrue(call(cb -> UserManager.create(app).login(login, "secret12", cb)).isSuccess());
        shadowOf(importer).receiveResult(picker, Activity.RESULT_OK, chosen);
        shadowOf(Looper.getMainLooper()).idle();
        // The same picker result now starts the editor; the intent is opened later to check it.
        Intent started = shadowOf(importer).getNextStartedActivity();
        click(importer, R.id.rl_action_document);
        // The document button now starts the folder search, built here from the intent it started.
        SpreadSearchInMobileActivity search = Robolectric.buildActivity(SpreadSearchInMobileActivity.class, shadowOf(importer).getNextStartedActivity()).setup().get();
        ListView files = search.findViewById(R.id.lv_files);
        TestEnv.waitFor(() -> files.getAdapter() != null);
        // Each list item is the file name, a newline, then its parent folder.
        assertEquals("open.xlsx\n" + file.getParent(), files.getAdapter().getItem(0));
        files.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the item forwards the file's full path in the same extra the editor reads.
        assertEquals(file.getPath(), shadowOf(search).getNextStartedActivity().getStringExtra("EXTRA_OPEN_FULL_FILENAME"));

        SpreadEditActivity editor = editor(started);
        assertEquals("open.xlsx", text(editor, R.id.tv_name));
        assertEquals("apple", cell(0, 1).getText());
        // Both sheets from book() are loaded.
        assertEquals(2, manager().getWorkBook().getNumberOfSheets());
    }

    @Test
    public void aFileFromAnotherAppIsCopiedAndItsOpeningGated() throws Exception {
        File file = book("mail.xlsx");
        signIn();
        // ACTION_VIEW with a file URI is how another app hands over the file.
        OtherAppOpenSpreadActivity other = Robolectric.buildActivity(OtherAppOpenSpreadActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        assertEquals("mail.xlsx", text(other, R.id.tv_name));
        click(other, R.id.btn_open);
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipRemindDialog);
        assertNull(shadowOf(other).getNextStartedActivity());

        // The path label starts with a fixed prefix; stripping it gives the path of the copy,
        // which is opened directly to check its contents.
        File copy = new File(text(other, R.id.tv_file_path).substring("位置：".length()));
        editor(local(copy));
        // Column 2, row 2 is "yellow ABC".
        assertEquals("yellow ABC", cell(2, 2).getText());
    }

    @Test
    public void uploadingAFileFromAnotherAppIsGatedThenOpensItInTheCloud() throws Exception {
        File file = book("upload.xlsx");
        String login = signIn();
        OtherAppOpenSpreadActivity other = Robolectric.buildActivity(OtherAppOpenSpreadActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        click(other, R.id.btn_upload_cloud);
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipRemindDialog);
        // While gated, nothing was uploaded for this user.
        assertTrue(server.store().sheets(server.store().user(login)).isEmpty());

        server.store().user(login).vip = true;
        assertTrue(call(cb -> UserManager.create(app).login(login, "secret12", cb)).isSuccess());
        click(other, R.id.btn_upload_cloud);
        Intent[] started = new Intent[1];
        // The upload finishes asynchronously, so this polls until an activity has started and
        // keeps its intent.
        TestEnv.waitFor(() -> (started[0] = shadowOf(other).getNextStartedActivity()) != null);
        // The editor is started with the id of the sheet the server now stores for this user.
        assertEquals(server.store().sheets(server.store().user(login)).get(0).id, started[0].getStringExtra("EXTRA_CLOUD_SPREAD_WORK_BOOK_ID"));
        editor(started[0]);
        assertEquals("yellow ABC", cell(2, 2).getText());
    }

    @Test
    public void aCloudSheetIsGatedThenOpensAndSavesBackToTheCloud() throws Exception {
        signIn();
        // The host activity's started-activity queue is checked below to show that the gated open
        // launched nothing.
        SpreadImportActivity host = Robolectric.buildActivity(SpreadImportActivity.class).setup().get();
        forms.SheetForm form = new forms.SheetForm(app);
        form.setName("账本");
        form.setFileType("XLSX");
        form.setTime(System.currentTimeMillis());
        // The workbook bytes go into the form as Base64 without line breaks.
        form.setFile(android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(book("cloud.xlsx").toPath()), android.util.Base64.NO_WRAP));
        // The id the upload returns is the handle used for every later cloud call.
        String id = call(cb -> SheetService.create(app).uploadSheet(form, cb)).getDataAs(model.SheetResult.class).getId();
        // Opening through this path applies the vip gate, so the free account gets the remind
        // dialog.
        SpreadEditActivity.openCloudId(MaxActivity.curr_max, id);
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipRemindDialog);
        assertNull(shadowOf(host).getNextStartedActivity());

        // Building the editor directly with the cloud id skips the gate, so editing and saving can
        // be checked.
        SpreadEditActivity editor = editor(new Intent(app.getContext(), SpreadEditActivity.class).putExtra("EXTRA_CLOUD_SPREAD_WORK_BOOK_ID", id));
        // The title is the uploaded name with ".xlsx" appended, matching the XLSX file type.
        assertEquals("账本.xlsx", text(editor, R.id.tv_name));
        // Column 0, row 2 holds "Banana"; the edit field opens, takes the new text, and ok commits
        // it.
        tap(editor, 0, 2);
        click(editor, R.id.rl_edit_go);
        ((EditText) editor.findViewById(R.id.et_excel)).setText("Cherry");
        click(editor, R.id.iv_ok);
        save(editor);

        // The sheet detail supplies the URL of the stored file.
        SheetListResult sheet = call(cb -> SheetService.create(app).loadSheetDetail(id, false, cb)).getDataAs(SheetListResult.class);
        String body = call(cb -> SheetService.create(app).downloadSheet(sheet.getFileUrl(), cb)).getDataAs(String.class);
        File saved = new File(Environment.getExternalStorageDirectory(), "saved.xlsx");
        // The body is cut at its first comma and only the rest is Base64-decoded into a file POI
        // can read.
        java.nio.file.Files.write(saved.toPath(), android.util.Base64.decode(body.substring(body.indexOf(',') + 1), android.util.Base64.DEFAULT));
        assertEquals("Cherry", poiCell(read(saved), 2, 0).getStringCellValue());
    }

    @Test
    public void aNewWorkbookIsCreatedWithoutTheGateAndSaved() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The create entry may appear only after the main screen has loaded, so this waits for it.
        TestEnv.waitFor(() -> main.findViewById(R.id.ll_create_excel) != null);
        click(main, R.id.ll_create_excel);
        SpreadCreateActivity create = Robolectric.buildActivity(SpreadCreateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.et_file_name)).setText("预算");
        click(create, R.id.btn_create);
        Intent started = shadowOf(create).getNextStartedActivity();
        SpreadEditActivity editor = editor(started);
        assertEquals("预算.xlsx", text(editor, R.id.tv_name));
        // A new workbook starts with unsaved changes.
        assertTrue(manager().isNeedSave());
        // Column 1, row 0 of the blank sheet receives "12.5".
        tap(editor, 1, 0);
        click(editor, R.id.rl_edit_go);
        ((EditText) editor.findViewById(R.id.et_excel)).setText("12.5");
        click(editor, R.id.iv_ok);
        save(editor);
        // The new workbook is saved into the Documents folder under the typed name plus ".xlsx".
        Workbook book = read(new File(Environment.getExternalStorageDirectory(), "Documents/预算.xlsx"));
        // The typed text comes back as a numeric cell holding 12.5, checked with a delta of 0.
        assertEquals(12.5, poiCell(book, 0, 1).getNumericCellValue(), 0);
    }

    // ---- editing

    @Test
    public void editingACellCommitsOnEnterMovesDownAndCancelKeepsTheOldText() throws Exception {
        File file = book("edit.xlsx");
        SpreadEditActivity editor = editor(local(file));
        // Tapping column 0, row 1 selects "apple", and the edit field opens holding it.
        tap(editor, 0, 1);
        click(editor, R.id.rl_edit_go);
        EditText input = editor.findViewById(R.id.et_excel);
        assertEquals("apple", input.getText().toString());
        input.setText("pear");
        // The editor action commits "pear" and moves to the next row down, so the field now shows
        // row 2's "Banana".
        input.onEditorAction(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Banana", input.getText().toString());
        input.setText("kiwi");
        // Cancel drops "kiwi" and the cell keeps "Banana".
        click(editor, R.id.iv_cancel);
        assertEquals("Banana", cell(0, 2).getText());
        tap(editor, 2, 2);
        click(editor, R.id.rl_edit_go);
        // The newline goes in at index 6, between "yellow" and " ABC", and ok is never clicked;
        // the saved cell below still reads "yellow ABC".
        input.getText().insert(6, "\n");
        shadowOf(Looper.getMainLooper()).idle();
        save(editor);
        Workbook book = read(file);
        // Only the enter-committed edit reached the file.
        assertEquals("pear", poiCell(book, 1, 0).getStringCellValue());
        assertEquals("Banana", poiCell(book, 2, 0).getStringCellValue());
        assertEquals("yellow ABC", poiCell(book, 2, 2).getStringCellValue());
    }

    @Test
    public void alignmentIsSavedHorizontallyAndVertically() throws Exception {
        File file = book("align.xlsx");
        SpreadEditActivity editor = editor(local(file));
        // Column 1, row 1 holds "3".
        tap(editor, 1, 1);
        click(editor, R.id.rl_edit_align_right);
        // The style change is applied asynchronously, so each alignment is awaited on the workbook
        // cell before the next click.
        TestEnv.waitFor(() -> manager().getCell(cell(1, 1)).getCellStyle().getAlignment() == HorizontalAlignment.RIGHT);
        click(editor, R.id.rl_edit_align_top);
        TestEnv.waitFor(() -> manager().getCell(cell(1, 1)).getCellStyle().getVerticalAlignment() == VerticalAlignment.TOP);
        save(editor);
        CellStyle style = poiCell(read(file), 1, 1).getCellStyle();
        assertEquals(HorizontalAlignment.RIGHT, style.getAlignment());
        assertEquals(VerticalAlignment.TOP, style.getVerticalAlignment());
    }

    @Test
    public void boldItalicAndUnderlineAreSavedInAnXls() throws Exception {
        // An ".xls" name makes book() write an HSSF workbook, so the font path for the binary
        // format is tested.
        File file = book("font.xls");
        SpreadEditActivity editor = editor(local(file));
        tap(editor, 0, 1);
        click(editor, R.id.rl_edit_bold);
        TestEnv.waitFor(() -> font(0, 1).getBold());
        click(editor, R.id.rl_edit_italic);
        TestEnv.waitFor(() -> font(0, 1).getItalic());
        click(editor, R.id.rl_edit_underline);
        // POI reports a single underline as 1.
        TestEnv.waitFor(() -> font(0, 1).getUnderline() == 1);
        save(editor);
        Workbook book = read(file);
        org.apache.poi.ss.usermodel.Font font = book.getFontAt(poiCell(book, 1, 0).getCellStyle().getFontIndexAsInt());
        assertTrue(font.getBold());
        assertTrue(font.getItalic());
        assertEquals(1, font.getUnderline());
        // Row 2's cell keeps a non-bold font, so the change touched only the tapped cell's style.
        assertFalse(book.getFontAt(poiCell(book, 2, 0).getCellStyle().getFontIndexAsInt()).getBold());
        editor.finish();
        // Reopening the saved file checks that the model reads the three font flags back.
        editor(local(file));
        assertTrue(cell(0, 1).isBold() && cell(0, 1).isItalic() && cell(0, 1).isUnderline());
        assertFalse(cell(0, 2).isBold());
    }

    @Test
    public void theFontSizeDialogSetsTheSize() throws Exception {
        File file = book("size.xlsx");
        SpreadEditActivity editor = editor(local(file));
        click(editor, R.id.rl_edit_fontsize);
        // With no cell selected, the size button does not show the size dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExcelSmartSelectFontSizeDialog);
        tap(editor, 2, 2);
        click(editor, R.id.rl_edit_fontsize);
        Dialog sizes = ShadowDialog.getLatestDialog();
        assertTrue(sizes instanceof ExcelSmartSelectFontSizeDialog);
        // The size list holds one entry per size; the one whose text is "20" is clicked.
        clickText(sizes.findViewById(R.id.ll_font_sizes), "20");
        // The new size is awaited on the workbook font before saving.
        TestEnv.waitFor(() -> font(2, 2).getFontHeightInPoints() == 20);
        save(editor);
        Workbook book = read(file);
        assertEquals(20, book.getFontAt(poiCell(book, 2, 2).getCellStyle().getFontIndexAsInt()).getFontHeightInPoints());
    }

    /**
     * Every child is cast to TextView, so a child of another type would throw ClassCastException;
     * each child whose text matches is clicked, then the looper is idled once.
     */
    static void clickText(View list, String text) {
        android.view.ViewGroup group = (android.view.ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((TextView) group.getChildAt(i)).getText().toString().equals(text)) {
                group.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour picker's choose button: it picks the colour the picker opened with. */
    static void pickColour() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textAndBackgroundColoursFromThePickerAreSaved() throws Exception {
        File file = book("colour.xlsx");
        SpreadEditActivity editor = editor(local(file));
        tap(editor, 0, 0);
        // The picker opens with the last text colour from this prop, so confirming it picks
        // 0xFFC81E28: red 0xC8, green 0x1E, blue 0x28.
        app.prop("APP_PROP_LAST_TEXT_COLOR", 0xFFC81E28);
        click(editor, R.id.rl_edit_color);
        pickColour();
        // The colour lands asynchronously; this waits until the cell's font has an XSSF colour.
        TestEnv.waitFor(() -> ((XSSFFont) font(0, 0)).getXSSFColor() != null);
        // 0xFF00FF00 gives red 0x00 and green 0xFF, the bytes checked after saving.
        app.prop("APP_PROP_LAST_BACKGROUND_COLOR", 0xFF00FF00);
        click(editor, R.id.rl_edit_background);
        pickColour();
        TestEnv.waitFor(() -> ((XSSFCellStyle) manager().getCell(cell(0, 0)).getCellStyle()).getFillForegroundXSSFColor() != null);
        save(editor);
        XSSFCellStyle style = (XSSFCellStyle) poiCell(read(file), 0, 0).getCellStyle();
        // getRGB() returns three bytes in red, green, blue order, so index 0 is red and index 1 is
        // green.
        assertEquals((byte) 0xC8, style.getFont().getXSSFColor().getRGB()[0]);
        assertEquals((byte) 0x1E, style.getFont().getXSSFColor().getRGB()[1]);
        assertEquals(0, style.getFillForegroundXSSFColor().getRGB()[0]);
        assertEquals((byte) 0xFF, style.getFillForegroundXSSFColor().getRGB()[1]);
    }

    @Test
    public void bordersFromTheCellMenuAreSaved() throws Exception {
        File file = book("border.xlsx");
        SpreadEditActivity editor = editor(local(file));
        tap(editor, 1, 2);
        click(editor, R.id.rl_edit_menu);
        // 0xFF0000FF is blue 0xFF, which is why byte 2 of the saved top border colour is checked.
        app.prop("APP_PROP_LAST_BORDER_COLOR", 0xFF0000FF);
        // The border action from the cell menu shows the colour picker first; the border dialog
        // follows once a colour is chosen.
        click(ShadowDialog.getLatestDialog(), R.id.rl_action_border);
        pickColour();
        Dialog borders = ShadowDialog.getLatestDialog();
        assertTrue(borders instanceof ExcelSmartCellBorderActionDialog);
        // The all-borders option sets thin borders, awaited on the top edge before saving.
        click(borders, R.id.rl_border_all);
        TestEnv.waitFor(() -> manager().getCell(cell(1, 2)).getCellStyle().getBorderTop() == org.apache.poi.ss.usermodel.BorderStyle.THIN);
        save(editor);
        // poiCell takes (row 2, col 1), the same cell as the tapped (col 1, row 2).
        XSSFCellStyle style = (XSSFCellStyle) poiCell(read(file), 2, 1).getCellStyle();
        assertEquals(org.apache.poi.ss.usermodel.BorderStyle.THIN, style.getBorderLeft());
        assertEquals(org.apache.poi.ss.usermodel.BorderStyle.THIN, style.getBorderBottom());
        assertEquals((byte) 0xFF, style.getTopBorderXSSFColor().getRGB()[2]);
    }

    @Test
    public void sheetsAreAddedRenamedMovedAndDeletedButOneStays() throws Exception {
        File file = book("sheets.xlsx");
        SpreadEditActivity editor = editor(local(file));
        // Adding a sheet to the two from book() creates "Sheet3" and selects it.
        click(editor, R.id.rl_icon_box);
        assertEquals("Sheet3", manager().getSelectSheetModel().getName());
        androidx.recyclerview.widget.RecyclerView tabs = editor.findViewById(R.id.rv_sheets);
        // The third tab opens that sheet's action menu, where this entry leads to a rename dialog.
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        click(menu, R.id.rl_action_saveas);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("汇总");
        click(rename, R.id.btn_ok);
        ExcelSmartActionDialog.showShareSheetActionDialog(MaxActivity.curr_max, 2);
        // Moving sheet 2 forward gives Sheet1, 汇总, Second and selects position 1.
        click(ShadowDialog.getLatestDialog(), R.id.rl_action_sheet_move_qian);
        assertEquals(1, manager().getSelectSheetPoisition());
        ExcelSmartActionDialog.showShareSheetActionDialog(MaxActivity.curr_max, 2);
        // Index 2 is now "Second", so after confirming, Sheet1 and 汇总 remain, with 汇总 at index 1.
        click(ShadowDialog.getLatestDialog(), R.id.rl_delete);
        button(DialogInterface.BUTTON_POSITIVE);
        save(editor);
        Workbook book = read(file);
        assertEquals(2, book.getNumberOfSheets());
        assertEquals("汇总", book.getSheetName(1));

        // The first delete of sheet 0 is confirmed and leaves one sheet; the second is refused
        // with an alert, so no confirm is clicked.
        for (int i = 0; i < 2; i++) {
            ExcelSmartActionDialog.showShareSheetActionDialog(MaxActivity.curr_max, 0);
            click(ShadowDialog.getLatestDialog(), R.id.rl_delete);
            if (i == 0) {
                button(DialogInterface.BUTTON_POSITIVE);
            }
        }
        assertEquals("至少要保留一张工作表", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Only the workbook in memory is checked; these deletes were never saved.
        assertEquals(1, manager().getWorkBook().getNumberOfSheets());
    }

    @Test
    public void undoAndRedoPutBackStyleAndText() throws Exception {
        File file = book("undo.xlsx");
        SpreadEditActivity editor = editor(local(file));
        tap(editor, 0, 1);
        click(editor, R.id.rl_edit_bold);
        // Waits until the bold change is on the undo stack before the text edit follows.
        TestEnv.waitFor(() -> manager().isUndo());
        click(editor, R.id.rl_edit_go);
        ((EditText) editor.findViewById(R.id.et_excel)).setText("plum");
        click(editor, R.id.iv_ok);
        // Undo runs in reverse: first the text goes back to "apple", then bold is removed.
        click(editor, R.id.rl_header_action_undo);
        assertEquals("apple", cell(0, 1).getText());
        click(editor, R.id.rl_header_action_undo);
        TestEnv.waitFor(() -> !cell(0, 1).isBold() && !font(0, 1).getBold());
        // Redo reapplies bold, so the saved cell is "apple" in bold.
        click(editor, R.id.rl_header_action_redo);
        TestEnv.waitFor(() -> font(0, 1).getBold());
        save(editor);
        Workbook book = read(file);
        assertEquals("apple", poiCell(book, 1, 0).getStringCellValue());
        assertTrue(book.getFontAt(poiCell(book, 1, 0).getCellStyle().getFontIndexAsInt()).getBold());
    }

    @Test
    public void findGoesBackFromTheStartAndReplaceAllIsSaved() throws Exception {
        File file = book("find.xlsx");
        SpreadEditActivity editor = editor(local(file));
        // Opens the search bar, whose fields are filled below.
        click(editor, R.id.rl_header_action_search);
        ((EditText) editor.findViewById(R.id.et_search_key)).setText("a");
        // Case is ignored and each cell counts once: Name, apple, Banana and "yellow ABC" give 4,
        // and searching back from the start selects the 4th.
        click(editor, R.id.iv_search_pre);
        AlertDialog found = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("共找到4个相关内容", shadowOf(found).getTitle().toString());
        assertTrue(shadowOf(found).getMessage().toString().contains("当前选中第4个"));
        button(DialogInterface.BUTTON_NEGATIVE);

        // Switches the bar to replace mode, where the replace field and buttons are used.
        click(editor, R.id.sl_replace);
        ((EditText) editor.findViewById(R.id.et_search_key)).setText("BANANA");
        ((EditText) editor.findViewById(R.id.et_replace_key)).setText("Cherry");
        click(editor, R.id.iv_replace_all);
        // "BANANA" matches "Banana" regardless of case, so exactly 1 cell is replaced.
        assertEquals("全部替换完毕，一共替换了1个内容！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) editor.findViewById(R.id.et_search_key)).setText("E");
        ((EditText) editor.findViewById(R.id.et_replace_key)).setText("#");
        // Each single replace changes the next match in row order: "Name" becomes "Nam#", then
        // "Note" becomes "Not#", leaving "apple" as it was.
        click(editor, R.id.iv_replace_single);
        click(editor, R.id.iv_replace_single);
        save(editor);
        Workbook book = read(file);
        assertEquals("Cherry", poiCell(book, 2, 0).getStringCellValue());
        assertEquals(Arrays.asList("Nam#", "Not#", "apple"), Arrays.asList(poiCell(book, 0, 0).getStringCellValue(),
                poiCell(book, 0, 2).getStringCellValue(), poiCell(book, 1, 0).getStringCellValue()));
    }

    @Test
    public void pinchingZoomsTheTable() throws Exception {
        SpreadEditActivity editor = editor(local(book("zoom.xlsx")));
        SmartTable<?> table = editor.findViewById(R.id.table);
        long t = SystemClock.uptimeMillis();
        // Pointer ids 0 and 1 give the two fingers.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        for (int step = 0; step <= 5; step++) {
            // The fingers are 2 × half apart, growing from 100 pixels at step 0 to 400 at step 5,
            // a fourfold spread around x = 200.
            float half = 50 + step * 30;
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = 200 - half;
            b.x = 200 + half;
            a.y = b.y = 300;
            // Step 0 puts the second finger down at pointer index 1; later steps only move both
            // fingers.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            if (step == 0) {
                // The first finger has to be down on its own before the second one joins.
                table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, new MotionEvent.PointerCoords[]{a}, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            table.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, action, 2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // No up event is sent; the zoom is read while both fingers are still down.
        assertTrue(table.getZoom() > 1.5f);
        // The label shows the zoom times 100, truncated, with a percent sign: a zoom of 2.0 reads
        // "200%".
        assertEquals((int) (table.getZoom() * 100) + "%", text(editor, R.id.tv_scale));
    }

    // ---- saving elsewhere

    @Test
    public void saveAsCloudUploadsTheWorkbookAndTheEditorFollowsIt() throws Exception {
        signIn();
        SpreadEditActivity editor = editor(local(book("local.xlsx")));
        click(editor, R.id.rl_header_action_more);
        click(ShadowDialog.getLatestDialog(), R.id.rl_action_save_cloud);
        Intent started = shadowOf(editor).getNextStartedActivity();
        SpreadSaveAsCloudActivity saveAs = Robolectric.buildActivity(SpreadSaveAsCloudActivity.class, started).setup().get();
        // The extension label comes from the open file, so an ".xlsx" file shows ".xlsx".
        assertEquals(".xlsx", text(saveAs, R.id.tv_ext));
        ((EditText) saveAs.findViewById(R.id.et_file_name)).setText("云账本");
        click(saveAs, R.id.btn_save);
        // Save-as finishes its own activity when done, which marks the end of the upload.
        TestEnv.waitFor(saveAs::isFinishing);
        // The editor's title follows the new cloud name.
        assertEquals("云账本.xlsx", text(editor, R.id.tv_name));

        // Lists the first page, up to 200 sheets, of this account's cloud sheets.
        ApiResult list = call(cb -> SheetService.create(app).loadSheetPage(1, 200, false, cb));
        SheetListResult sheet = ((java.util.List<SheetListResult>) list.getData()).get(0);
        // The stored name is the typed name without the extension.
        assertEquals("云账本", sheet.getName());
        String body = call(cb -> SheetService.create(app).downloadSheet(sheet.getFileUrl(), cb)).getDataAs(String.class);
        File copy = new File(Environment.getExternalStorageDirectory(), "copy.xlsx");
        // Same decoding as above: the text after the first comma is Base64 of the workbook.
        java.nio.file.Files.write(copy.toPath(), android.util.Base64.decode(body.substring(body.indexOf(',') + 1), android.util.Base64.DEFAULT));
        assertEquals("apple", poiCell(read(copy), 1, 0).getStringCellValue());
    }

    @Test
    public void saveToPhoneWritesACopyAndShareEndsWithTheStandInsError() throws Exception {
        SpreadEditActivity editor = editor(local(book("phone.xls")));
        click(editor, R.id.rl_header_action_more);
        click(ShadowDialog.getLatestDialog(), R.id.rl_action_save_mobile);
        // Success shows a toast starting with a fixed prefix, followed by the path written.
        TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("已保存到："));
        // The copy goes to the Documents folder under the same file name.
        File copy = new File(Environment.getExternalStorageDirectory(), "Documents/phone.xls");
        assertEquals("Banana", poiCell(read(copy), 2, 0).getStringCellValue());
        // Unlike save-as-cloud, saving to the phone leaves the editor's title unchanged.
        assertEquals("phone.xls", text(editor, R.id.tv_name));

        click(editor, R.id.rl_header_action_more);
        click(ShadowDialog.getLatestDialog(), R.id.rl_action_share);
        // In this test environment the share action is expected to end with the error toast.
        TestEnv.waitFor(() -> "分享出错".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTutorialStepsThroughItsTextsAndCloses() throws Exception {
        // False here so the tutorial appears when the editor opens.
        app.prop("is_pop_excel_smart_help_v2", false);
        SpreadEditActivity editor = editor(local(book("guide.xlsx")));
        // The tutorial first shows an alert with a fixed title; confirming it leads into the
        // guide.
        assertEquals("新手教学", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        button(DialogInterface.BUTTON_POSITIVE);
        click(editor, R.id.tv_guide1);
        TextView step = editor.findViewById(R.id.tv_guide_video_text);
        assertTrue(step.getText().toString().startsWith("双击单元格"));
        // Three nexts reach the last step, where the next button shows the finishing label.
        for (int i = 0; i < 3; i++) {
            click(editor, R.id.tv_guide_video_next);
        }
        assertEquals("我已学会，开始体验", text(editor, R.id.tv_guide_video_next));
        // Going back one step brings back the next-lesson label.
        click(editor, R.id.tv_guide_video_prev);
        assertEquals("下一个教学", text(editor, R.id.tv_guide_video_next));
        // The first next returns to the last step; the second closes the guide.
        click(editor, R.id.tv_guide_video_next);
        click(editor, R.id.tv_guide_video_next);
        assertFalse(editor.findViewById(R.id.tv_guide_video_next).isShown());
        // Finishing the guide sets the prop back to true, so the tutorial is not offered again.
        assertTrue(app.prop("is_pop_excel_smart_help_v2", Boolean.class));
    }
}
