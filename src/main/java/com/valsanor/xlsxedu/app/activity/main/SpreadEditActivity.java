/*
 * Runs the spreadsheet editor screen. The static open helpers check free use, storage permission
 * or file readability, then start it with intent extras. Those extras say whether to open a local
 * path, a cloud workbook id, a URI from another app, or a new workbook. After the storage check in
 * onInit, initSmartExcelManager, initEvent and initExcel run in that order, and help is then
 * offered. Cell taps, the inline editor field and the toolbar all act through the shared
 * SmartExcelManager, and updateDo and updateNeedSave refresh the undo, redo and save buttons after
 * changes. isEditor and notifyUpdateText keep the editor field and the selected cell in step,
 * while searchList and searchIndex carry the find position between taps.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import core.EventBus;

import com.bin.david.form.core.SmartTable;
import com.gyf.barlibrary.ImmersionBar;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.app.adapter.main.SpreadSheetAdapter;
import com.valsanor.xlsxedu.app.dialog.main.ExcelSmartActionDialog;
import com.valsanor.xlsxedu.app.dialog.main.ExcelSmartCellBorderActionDialog;
import com.valsanor.xlsxedu.app.dialog.main.ExcelSmartSelectFontSizeDialog;
import com.valsanor.xlsxedu.app.dialog.main.VipRemindDialog;
import com.valsanor.xlsxedu.app.view.main.YPHorizontalScrollView;
import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.main.ui.GuideVideoManager;
import com.valsanor.xlsxedu.manager.main.ui.SmartExcelManager;
import com.valsanor.xlsxedu.model.prop.UserModel;

import app.account.UserManager;
import app.account.SheetService;

import app.feature.AppConfigManager;
import app.feature.StatsManager;

import callback.ResultCallback;

import gesture.GestureHelper;

import image.ImageLoader;

import util.FileNameUtil;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import style.VerticalAlignType;

import max.main.AppContext;
import max.main.FragmentEvent;
import max.main.android.opt.BaseRecyclerAdapter;

import model.CellConfig;
import model.SheetModel;
import model.StyleChangeLog;

import model.CloudUser;
import model.SheetResult;

import dialog.AlertHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the color picker's listener, so onColorSelected receives the dialog id set in
 * openColorPickerDialog and uses it to decide which style the chosen color changes.
 */
public class SpreadEditActivity  extends BaseActivity implements ColorPickerDialogListener{

    /**
     * Intent extra keys. openCloudId and openNoCheck write them; initExcel and
     * checkGainStrogePermission read them back to choose the data source.
     */
    private static final String EXTRA_CLOUD_SPREAD_WORK_BOOK_ID = "EXTRA_CLOUD_SPREAD_WORK_BOOK_ID";
    private static final String EXTRA_OPEN_FULL_FILENAME = "EXTRA_OPEN_FULL_FILENAME";
    private static final String EXTRA_CLOUD_SPREAD_WORK_BOOK = "EXTRA_CLOUD_SPREAD_WORK_BOOK";
    private static final String EXTRA_CREATE = "EXTRA_CREATE";
    private static final String EXTRA_FULL_FILE_TITLE = "EXTRA_FULL_FILE_TITLE";
    /**
     * When false, a successful find no longer shows its result dialog. The second button of that
     * dialog clears it, and it stays cleared for the life of this activity.
     */
    boolean searchConfirm = true;


    /**
     * Set by the return button just before it inserts a newline. The et_excel watcher then keeps
     * that newline in the cell text instead of treating it as Enter. The watcher clears the flag
     * after each change.
     */
    private boolean isEditReturn = false;

    /**
     * True while the inline editor bar is shown. It is changed only through setEditor, so the bar,
     * the sheet tabs and the edit icon switch together. The et_excel watcher copies text into a
     * cell only while it is true.
     */
    private boolean isEditor = false;
    /**
     * Blocks a second save while one is running. save sets it only when the manager reports
     * changes; the save callback clears it.
     */
    private boolean isSaveing = false;
    /**
     * Set when the user chooses not to save in the close dialog. The finish call that follows then
     * skips the dialog and really closes.
     */
    private boolean enableFinish = false;
    /**
     * When false, the next text change in et_excel is not copied into the selected cell, and the
     * watcher turns the flag back on. Callers clear it before openEditor fills the field with
     * another cell's text, so that fill is not written into the wrong cell.
     */
    private boolean notifyUpdateText = true;
    /**
     * Cells of the selected sheet whose text contains the last search key, in column-major order.
     * Rebuilt from scratch on every search call.
     */
    List<CellConfig> searchList = new ArrayList<>();
    /**
     * Index into searchList of the match last shown. -1 means none yet, so a forward search starts
     * at 0. Either text watcher resets it to -1 when its field holds non-empty text.
     */
    int searchIndex = -1;
    /**
     * Dialog ids handed to the color picker and returned in onColorSelected. Each id picks the
     * style to change and the stored last color used to seed the picker.
     */
    public static final int COLOR_PICKER_ID_TEXT_COLOR = 1;
    public static final int COLOR_PICKER_ID_BACKGROUND_COLOR = 2;
    public static final int COLOR_PICKER_ID_BORDER_COLOR = 3;
    AppConfigManager appManager;
    SmartExcelManager smartExcelManager;
    /**
     * Assigned only after the storage check succeeds in onInit, so it is null before that and on
     * the failure path.
     */
    SmartTable<CellConfig> table;
    Element tv_name;
    Element et_excel;
    Element et_search_key;
    Element et_replace_key;
    Element rv_sheets;
    Element tv_scale;
    Element iv_return;
    Element iv_cancel;
    Element iv_ok;
    Element iv_search_pre;
    Element iv_search_next;
    Element iv_search_close;
    Element iv_search_cancel;
    Element iv_replace_single;
    Element iv_replace_all;
    Element sl_search;
    Element sl_replace;
    Element rl_replace_et_box;
    Element iv_replace_cancel;
    Element rl_header_action_undo;
    Element rl_header_action_redo;
    Element rl_header_action_save;
    Element rl_header_action_close;
    Element rl_header_action_more;
    Element rl_header_action_search;
    Element ll_main;
    Element rl_icon_box;
    Element ll_search_box;
    Element rl_editor_box;
    Element rl_sheet_box;
    Element rl_edit_go;
    Element rl_edit_menu;
    Element rl_edit_align_left;
    Element rl_edit_align_center;
    Element rl_edit_align_right;
    Element rl_edit_align_top;
    Element rl_edit_align_middle;
    Element rl_edit_align_bottom;
    Element rl_edit_bold;
    Element rl_edit_underline;
    Element rl_edit_italic;
    Element rl_edit_fontsize;
    Element rl_edit_color;
    Element rl_edit_background;
    Element rl_top_box;
    Element ll_style_box;
    SpreadSheetAdapter spreadSheetAdapter;
    /**
     * Cleared when a tap lands on a cell's action area, so a double-click that follows does not
     * open the editor. Every cell tap first sets it back to true.
     */
    boolean doubleClickShowEditor = true;
    /**
     * Set by compelFinish so that finish closes without the unsaved-changes dialog.
     */
    boolean isCompelFinish = false;
    /**
     * Preference key stored as true by showHelp. Once it is true, initShowHelp skips the help
     * prompt and goes straight to showRemind.
     */
    private static final String KEY_is_pop_excel_smart_help = "is_pop_excel_smart_help_v2";
    /**
     * Kept so that each button of the save dialog can dismiss it. showSaveDialog replaces it on
     * every call.
     */
    private AlertDialog saveAlertDialog;
    Element sv_edit_style;
    Element view_zegai;
    Element view_color;
    Element view_background;

    GuideVideoManager guideVideoManager;
    FragmentEvent guide_view;

    /**
     * Reports a code 1 result at once when the intent opens neither a local file nor a URI from
     * another app, since only those two need storage access. Otherwise it asks for storage
     * permission and reports code 1 when granted. On refusal it runs
     * confirmEnableStoragePermission; when that runs its Runnable, it reports code 0 with a
     * settings hint. onInit goes on when the result succeeds and finishes otherwise.
     */
    private void checkGainStrogePermission(ResultCallback listener) {
        String fullFileName = getIntent().getStringExtra(EXTRA_OPEN_FULL_FILENAME);
        boolean isCreate = getIntent().getBooleanExtra(EXTRA_CREATE, false);

        // A path counts as a local file to open only when EXTRA_CREATE is false. A create request
        // that carries a path does not by itself trigger the permission request.
        boolean isOpenLocalExcelFile = appContext.util().stringUtil().isNotEmpty(fullFileName) && isCreate == false;
        boolean isOpenVIewExcelFile = getIntent().getData() != null;
        if (isOpenVIewExcelFile || isOpenLocalExcelFile) {
            gainStoragePermissions("为了编辑手机本地的表格文件，需要允许读取和编辑文件权限！", new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.isSuccess()) {
                        ApiResult returnResult = new ApiResult();
                        returnResult.setCode(1);
                        listener.onResult(returnResult);
                    } else {
                        confirmEnableStoragePermission(new Runnable() {
                            @Override
                            public void run() {
                                ApiResult returnResult = new ApiResult();
                                returnResult.setCode(0);
                                returnResult.setMessage("需要开启存储权限，您可在设置 > 应用 > 权限中开启。");
                                listener.onResult(returnResult);
                            }
                        });
                    }
                }
            });
        } else {
            ApiResult returnResult = new ApiResult();
            returnResult.setCode(1);
            listener.onResult(returnResult);
        }

    }

    /**
     * Builds a blank workbook in the manager and shows it through initSheet. A null sheet list
     * leaves the screen without content and shows no message.
     */
    private void createExcel() {
        List<SheetModel> sheets = smartExcelManager.createExcel();
        if (sheets != null) {
            initSheet(sheets);
        }
    }


    /**
     * On the first call it sets up the horizontal sheet tab list and its tap handlers. Later calls
     * reuse the adapter and swap in the new list. Both paths select index 0, matching initSheet,
     * which loads sheet 0 right after.
     */
    private void fillSheets(List<SheetModel> sheets) {

        if (spreadSheetAdapter == null) {
            // 设置布局管理器
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_sheets.toRecyclerView().setLayoutManager(linearLayoutManager);

            spreadSheetAdapter = new SpreadSheetAdapter(appContext);
            spreadSheetAdapter.setSelectIndex(0);
            spreadSheetAdapter.setDataSource(sheets);
            rv_sheets.toRecyclerView().setAdapter(spreadSheetAdapter);

            // A long press first switches to the pressed sheet when it is not the current one,
            // then opens the sheet menu for that index. Returning true consumes the press, so the
            // click handler does not also run.
            spreadSheetAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener<SheetModel>() {
                @Override
                public boolean onItemLongClick(int position, SheetModel data) {
                    if (spreadSheetAdapter.getSelectIndex() != position) {
                        onSelectSheet(position);
                    }
                    // 长按表时显示菜单
                    showSheetDialog(position);
                    return true;
                }
            });
            // A tap on the current tab opens its menu; a tap on any other tab only switches to it.
            // Reaching the menu of another sheet therefore takes a switch tap and then a second
            // tap, or one long press.
            spreadSheetAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SheetModel>() {
                @Override
                public void onItemClick(int position, SheetModel data) {
                    if (spreadSheetAdapter.getSelectIndex() == position) {
                        showSheetDialog(position);
                    } else {
                        onSelectSheet(position);
                    }
                }
            });
        } else {
            spreadSheetAdapter.setSelectIndex(0);
            spreadSheetAdapter.setDataSource(sheets);
            spreadSheetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Commits the given cell's list through the cell manager. listener goes to commitEdit, and the
     * cell click handler uses it to reopen the editor on the newly tapped cell. The undo and save
     * buttons are refreshed right after the call, not inside the listener.
     */
    private void finishCellEdit(CellConfig cell, boolean isMoveFocus, Runnable listener) {
        smartExcelManager.getCellManager().commitEdit(cell.getCellList(), isMoveFocus, listener);
        updateDo();
        updateNeedSave();
    }

    /**
     * Ends the current edit through finishEdit. When isMoveFocus is true and cells come back, the
     * editor reopens on the first of them, with notifyUpdateText cleared so loading its text does
     * not write into another cell. Used by the Done action, the Enter key and a typed newline in
     * et_excel.
     */
    private void finishCellEdit(boolean isMoveFocus) {
        List<CellConfig> cells = smartExcelManager.getCellManager().finishEdit(isMoveFocus, null);
        if (isMoveFocus == true && cells != null && cells.size() > 0) {
            setNotifyUpdateText(false);
            openEditor(cells.get(0));
        }
        updateDo();
        updateNeedSave();
    }

    /**
     * Does nothing unless editing. The editing flag is cleared before the field is emptied,
     * because the et_excel watcher only syncs text while editing. That order keeps the empty
     * string out of the selected cell.
     */
    private void finishEditor() {
        if (isEditor()) {
            setEditor(false);
            smartExcelManager.getCellManager().finishEdit(false, null);
            appContext.inputHide(et_excel);
            et_excel.toView(EditText.class).clearFocus();
            et_excel.text("");
            updateDo();
            updateNeedSave();
        }
    }

    /**
     * Wires every listener of the screen. It is called once from onInit, after
     * initSmartExcelManager and before initExcel, so the handlers exist before any workbook data
     * arrives.
     */
    private void initEvent() {

        // A save-as may change the file name and save state, so both the title and the save button
        // are refreshed when these events arrive.
        appContext.setEvent("ExcelSmartEditSaveAsMobileFinish", new EventBus.EventListener() {
            @Override
            public void onEvent(EventBus.EventData eventData) {
                updateNeedSave();
                tv_name.text(smartExcelManager.getFileNameIncludeExtension());
            }
        });

        appContext.setEvent("ExcelSmartEditSaveAsCloudFinish", new EventBus.EventListener() {
            @Override
            public void onEvent(EventBus.EventData eventData) {
                updateNeedSave();
                tv_name.text(smartExcelManager.getFileNameIncludeExtension());
            }
        });

        // The shade shows while the style bar is more than 10 px from its right end. It is checked
        // once after layout and again on every scroll.
        sv_edit_style.toView(YPHorizontalScrollView.class).post(new Runnable() {
            @Override
            public void run() {
                if (!sv_edit_style.toView(YPHorizontalScrollView.class).isScrollRightVal(appContext.px(10))) {
                    view_zegai.visible(View.VISIBLE);
                } else {
                    view_zegai.visible(View.GONE);
                }
            }
        });

        sv_edit_style.toView(YPHorizontalScrollView.class).setOnScrollChangedListener(new YPHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (!sv_edit_style.toView(YPHorizontalScrollView.class).isScrollRightVal(appContext.px(10))) {
                    view_zegai.visible(View.VISIBLE);
                } else {
                    view_zegai.visible(View.GONE);
                }
            }
        });

        // The soft keyboard's Done key commits the cell and moves focus, the same as Enter.
        // Returning true stops the default Done handling from also running.
        et_excel.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_excel.toView(EditText.class).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                {
                    finishCellEdit(true);
                }
                return true;
            }
        });

        // A hardware Enter is caught on ACTION_DOWN only, so one press ends one edit. All other
        // keys and events are passed on by returning false.
        et_excel.toView(EditText.class).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    finishCellEdit(true);
                    return true;
                }
                return false;
            }
        });

        // Opening search shows the search box with focus and the keyboard up. The tab, close and
        // previous/next handlers are set each time the search icon is tapped.
        rl_header_action_search.click(view -> {

            // The search tab hides the replace row and the replace tab shows it. The active tab's
            // label is tinted colorAssistant and the other black.
            sl_search.click(v -> {
                sl_search.childAt(0).textColorResId(R.color.colorAssistant);
                sl_replace.childAt(0).textColorResId(R.color.colorBlack);
                rl_replace_et_box.visible(View.GONE);
            });

            sl_replace.click(v -> {
                sl_search.childAt(0).textColorResId(R.color.colorBlack);
                sl_replace.childAt(0).textColorResId(R.color.colorAssistant);
                rl_replace_et_box.visible(View.VISIBLE);
            });
            et_search_key.toView(EditText.class).requestFocus();

            appContext.inputShow(et_search_key);

            ll_search_box.visible(View.VISIBLE);

            // Closing only hides the box and the keyboard. searchList and searchIndex are kept, so
            // reopening with the same key continues from the last match.
            iv_search_close.click(v -> {
                appContext.inputHide(et_search_key);
                ll_search_box.visible(View.GONE);
            });

            // Previous passes direction 1 and next passes direction 0 to search. An empty key does
            // nothing, even though the icons stay clickable.
            iv_search_pre.click(v -> {
                String searchKey = et_search_key.text();
                if (appContext.util().stringUtil().isNotEmpty(searchKey)) {
                    appContext.inputHide(et_search_key);
                    search(searchKey, 1);
                }
            });
            iv_search_next.click(v -> {
                String searchKey = et_search_key.text();
                if (appContext.util().stringUtil().isNotEmpty(searchKey)) {
                    appContext.inputHide(et_search_key);
                    search(searchKey, 0);
                }
            });

        });


        // Empties the replace field and hides this button; the replace watcher, seeing empty text,
        // also keeps it hidden.
        iv_replace_cancel.click(v -> {
            iv_replace_cancel.visible(View.GONE);
            et_replace_key.text("");
        });

        // Empties the search field and hides this button. The search watcher then swaps in the
        // disabled icons because the text is empty.
        iv_search_cancel.click(v -> {
            iv_search_cancel.visible(View.GONE);
            et_search_key.text("");
        });

        // A null replace text becomes empty, so replacing with nothing deletes the matched text.
        // Direction 0 moves to the next match before replacing it, so each tap replaces one match
        // further on.
        iv_replace_single.click(v -> {
            String searchKey = et_search_key.text();
            String replaceKey = et_replace_key.text();
            if (replaceKey == null) {
                replaceKey = "";
            }
            if (appContext.util().stringUtil().isNotEmpty(searchKey)) {
                appContext.inputHide(et_search_key);
                search(searchKey, replaceKey, false, 0);
            }
        });

        // Replace-all rewrites every match on the selected sheet in one call; direction is ignored
        // on this path.
        iv_replace_all.click(v -> {
            String searchKey = et_search_key.text();
            String replaceKey = et_replace_key.text();
            if (replaceKey == null) {
                replaceKey = "";
            }
            if (appContext.util().stringUtil().isNotEmpty(searchKey)) {
                appContext.inputHide(et_search_key);
                search(searchKey, replaceKey, true, 0);
            }
        });

        // The keyboard action on the replace field replaces one match, like the replace button.
        // Unlike the button, it also needs non-empty replace text, so it cannot be used to delete
        // matches.
        et_replace_key.toView(EditText.class).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String searchKey = et_search_key.text();
                String replaceKey = et_replace_key.text();
                if (appContext.util().stringUtil().isNotEmpty(searchKey) && appContext.util().stringUtil().isNotEmpty(replaceKey)) {
                    appContext.inputHide(et_search_key);
                    search(searchKey, replaceKey, false, 0);
                }
                return true;
            }
        });

        // The search key's keyboard action behaves like the next button: it hides the keyboard and
        // moves to the next match.
        et_search_key.toView(EditText.class).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String searchKey = et_search_key.text();
                if (appContext.util().stringUtil().isNotEmpty(searchKey)) {
                    appContext.inputHide(et_search_key);
                    search(searchKey, 0);
                }
                return true;
            }
        });
        et_replace_key.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_DONE);

        et_search_key.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // Non-empty replace text resets searchIndex to -1, so the next replace starts again from
        // the first match. The clear button shows only while there is text.
        et_replace_key.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String replaceKey = et_replace_key.text();
                if (appContext.util().stringUtil().isNotEmpty(replaceKey)) {
                    searchIndex = -1;

                    iv_replace_cancel.visible(View.VISIBLE);
                } else {
                    iv_replace_cancel.visible(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Non-empty search text restarts at the first match and shows the enabled icons. Empty
        // text shows the disabled icons, but the buttons stay clickable; their handlers check for
        // an empty key themselves.
        et_search_key.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchKey = et_search_key.text();
                if (appContext.util().stringUtil().isNotEmpty(searchKey)) {
                    searchIndex = -1;
                    iv_replace_single.image(R.mipmap.icon_replace_normal);
                    iv_replace_all.image(R.mipmap.icon_replace_all_normal);
                    iv_search_pre.image(R.mipmap.icon_pre_normal);
                    iv_search_next.image(R.mipmap.icon_next_normal);
                    iv_search_cancel.visible(View.VISIBLE);
                } else {
                    iv_replace_single.image(R.mipmap.icon_replace_disable);
                    iv_replace_all.image(R.mipmap.icon_replace_disable);
                    iv_search_pre.image(R.mipmap.icon_pre_disable);
                    iv_search_next.image(R.mipmap.icon_next_disable);
                    iv_search_cancel.visible(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Mirrors the editor field into the selected cell while editing. A single typed line break
        // is treated as Enter and ends the edit.
        et_excel.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isEditor()) {
                    // 如果是自动按换行键结束
                    if (!isEditReturn && count > 0) {
                        // value is only the text just inserted, from start to start plus count.
                        // For example, typing Enter after "ab" gives start 2, count 1, value "\n".
                        String value = s.toString().substring(start, start + count);
                        if (value.equals("\n") || value.equals("\r\n") || value.equals("\r")) {
                            // 清理掉刚才的字符
                            et_excel.text(s.toString().substring(0, start) + s.toString().substring(start + count));
                            // Setting the text without the newline runs this watcher again with
                            // plain text, which syncs the cell. The caret then goes to the end
                            // before the edit is committed.
                            et_excel.toView(EditText.class).setSelection(et_excel.text().length());
                            finishCellEdit(true);
                            return;
                        }
                    }
                    // Cleared after every change, so only the one newline inserted by the return
                    // button is kept.
                    isEditReturn = false;

                    // 内容同步到表格中
                    if (isNotifyUpdateText()) {
                        // Each keystroke is copied into the selected cell and the table is
                        // redrawn, so the grid shows the text before commit. When the text is
                        // already equal, the cell is left alone and the table is not redrawn.
                        CellConfig cellModel = smartExcelManager.getSelectCellModel();
                        if (cellModel != null && !et_excel.text().equals(cellModel.getText())) {
                            cellModel.setText(et_excel.text());
                            table.invalidate();
                        }
                    } else {
                        // This change came from openEditor filling the field, so it is skipped
                        // once and syncing resumes on the next change.
                        setNotifyUpdateText(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Inserts a newline at the caret for a multi-line cell. isEditReturn is set first because
        // inserting into the Editable notifies the watcher, which would otherwise end the edit.
        iv_return.click(view -> {
            isEditReturn = true;
            int selectionStart = et_excel.toView(EditText.class).getSelectionStart();
            et_excel.toView(EditText.class).getText().insert(selectionStart, "\n");
            et_excel.toView(EditText.class).setSelection(selectionStart + 1);
        });

        // Cancel throws the edit away through cancelEditor, while OK commits it through
        // finishEditor without moving focus.
        iv_cancel.click(view -> {
            cancelEditor();
        });

        iv_ok.click(view -> {
            finishEditor();
        });
        // Opens the editor on the selected cell; with no cell selected nothing happens.
        rl_edit_go.click(view -> {
            openEditor();
        });

        // Each alignment button applies to every selected cell. The callback re-reads the
        // selection to light the matching icon and refresh the undo and save buttons.
        rl_edit_align_left.click(view -> {
            smartExcelManager.getCellManager().setAlign(smartExcelManager.getSelectCellModels(), Paint.Align.LEFT, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    updateStyleAlign(smartExcelManager.getSelectCellModels(), true);
                }
            });
        });

        rl_edit_align_center.click(view -> {
            smartExcelManager.getCellManager().setAlign(smartExcelManager.getSelectCellModels(), Paint.Align.CENTER, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    updateStyleAlign(smartExcelManager.getSelectCellModels(), true);
                }
            });
        });

        rl_edit_align_right.click(view -> {
            smartExcelManager.getCellManager().setAlign(smartExcelManager.getSelectCellModels(), Paint.Align.RIGHT, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    updateStyleAlign(smartExcelManager.getSelectCellModels(), true);
                }
            });
        });

        rl_edit_align_top.click(view -> {
            smartExcelManager.getCellManager().setVerticalAlign(smartExcelManager.getSelectCellModels(), VerticalAlignType.TOP, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    updateStyleVerticalAlign(smartExcelManager.getSelectCellModels(), true);
                }
            });
        });

        rl_edit_align_middle.click(view -> {
            smartExcelManager.getCellManager().setVerticalAlign(smartExcelManager.getSelectCellModels(), VerticalAlignType.CENTER, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    updateStyleVerticalAlign(smartExcelManager.getSelectCellModels(), true);
                }
            });
        });

        rl_edit_align_bottom.click(view -> {
            smartExcelManager.getCellManager().setVerticalAlign(smartExcelManager.getSelectCellModels(), VerticalAlignType.BOTTOM, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    updateStyleVerticalAlign(smartExcelManager.getSelectCellModels(), true);
                }
            });
        });

        // The new value is the opposite of isFontBold over the whole selection. If every selected
        // cell is bold, all become plain; if any is not, all become bold. For example, two bold
        // cells and one plain cell become three bold cells.
        rl_edit_bold.click(view -> {
            smartExcelManager.getCellManager().setBold(smartExcelManager.getSelectCellModels(), !isFontBold(smartExcelManager.getSelectCellModels()), new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    updateStyleFontBold(smartExcelManager.getSelectCellModels(), true);
                }
            });
        });

        // Italic toggles by the same rule as bold: all italic becomes plain, otherwise all become
        // italic.
        rl_edit_italic.click(view -> {
            smartExcelManager.getCellManager().setItalic(smartExcelManager.getSelectCellModels(), !isTextItalic(smartExcelManager.getSelectCellModels()), new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    updateStyleTextIatlic(smartExcelManager.getSelectCellModels(), true);
                }
            });
        });

        // Underline toggles by the same all-or-none rule as bold and italic.
        rl_edit_underline.click(view -> {
            smartExcelManager.getCellManager().setUnderline(smartExcelManager.getSelectCellModels(), !isTextUnderline(smartExcelManager.getSelectCellModels()), new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    updateStyleTextUnderline(smartExcelManager.getSelectCellModels(), true);
                }
            });
        });

        rl_header_action_save.click(view -> {
            save();
        });

        rl_header_action_undo.click(view -> {
            undo();
        });

        rl_header_action_redo.click(view -> {
            redo();
        });

        // The font size dialog is seeded with the selected cell's size. With no selected cell
        // nothing opens.
        rl_edit_fontsize.click(view -> {
            if (smartExcelManager.getSelectCellModel() != null) {
                new ExcelSmartSelectFontSizeDialog(appContext, smartExcelManager.getSelectCellModel().getFontSize()).show();
            }
        });

        rl_edit_color.click(view -> {
            openColorPickerDialog(COLOR_PICKER_ID_TEXT_COLOR);
        });

        rl_edit_background.click(view -> {
            openColorPickerDialog(COLOR_PICKER_ID_BACKGROUND_COLOR);
        });

        // On success the screen switches to the new sheet by its index and the save button is
        // enabled. A failure shows a toast and keeps the current sheet.
        rl_icon_box.click(view -> {
            smartExcelManager.createSheet(new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.isSuccess()) {
                        SheetModel sheetModel = result.getDataAs(SheetModel.class);
                        onSelectSheet(sheetModel.getIndex());
                        updateNeedSave();
                    } else {
                        appContext.toast("创建失败");
                    }
                }
            });
        });

        // Closing goes through the finish override, so unsaved changes raise the save dialog.
        rl_header_action_close.click(view -> {
            finish();
        });

        // The edit is committed before the file menu opens, so the menu acts on the committed
        // text.
        rl_header_action_more.click(view -> {
            finishEditor();
            ExcelSmartActionDialog.showShareFileActionDialog(appContext);
        });
        // finishEditor must come first, because showCellActionDialog does nothing while editing.
        rl_edit_menu.click(view -> {
            finishEditor();
            showCellActionDialog();
        });

    }

    /**
     * Chooses the source in a fixed order: a local path, then a cloud workbook id, then a URI from
     * another app, and otherwise a new workbook. For example, an intent with both a path and a
     * cloud id opens the path. Only the URI path is gated by checkExcelFreeUse here.
     */
    private void initExcel() {
        String fullFileName = getIntent().getStringExtra(EXTRA_OPEN_FULL_FILENAME);
        boolean isCreate = getIntent().getBooleanExtra(EXTRA_CREATE, false);
        String cloudSpreadSheetWorkBookId = getIntent().getStringExtra(EXTRA_CLOUD_SPREAD_WORK_BOOK_ID);
        String fileTitle = getIntent().getStringExtra(EXTRA_FULL_FILE_TITLE);

        if (appContext.util().stringUtil().isNotEmpty(fullFileName)) {
            // 打开本地
            loadExcel(fullFileName, isCreate, fileTitle);
        } else {
            if (appContext.util().stringUtil().isNotEmpty(cloudSpreadSheetWorkBookId)) {
                // 打开云工作簿
                loadCloud(cloudSpreadSheetWorkBookId);
            } else {
                // 打开来自其他应用的文件
                Uri uri = getIntent().getData();
                if (uri != null) {
                    checkExcelFreeUse(new Runnable() {
                        @Override
                        public void run() {
                            SheetService.create(appContext).loadBanner();
                            StatsManager.create(appContext).reportFirstEntry("4012", "其他应用打开");

                            // Resolves the shared URI to a file path and opens it as an existing
                            // file without a title.
                            String fullFileName = FileNameUtil.getPath(appContext.getContext(), uri);
                            loadExcel(fullFileName);
                        }
                    },true);
                } else {
                    // 创建工作簿
                    createExcel();
                }
            }
        }
    }


    /**
     * Every load path ends here. It fills the tabs with index 0 selected, loads sheet 0 to match,
     * shows the file name, and sets the save and undo/redo states.
     */
    private void initSheet(List<SheetModel> sheetModels) {
        // 填充sheet列表
        fillSheets(sheetModels);

        // 填充表格内容
        smartExcelManager.loadSheetContent(0);

        // 设置表名称
        tv_name.text(smartExcelManager.getFileNameIncludeExtension());

        // 保存按钮状态更新
        updateNeedSave();

        // do的状态
        updateDo();
    }

    // 展示帮助
    private void initShowHelp() {
        // A null value means the prompt was never answered and is treated like false. showHelp
        // stores true whichever answer is chosen, so the prompt appears only until answered once.
        Boolean isShow = appContext.prop(KEY_is_pop_excel_smart_help, Boolean.class);
        if (isShow != null && isShow) {
            // 展示免费使用次数
            showRemind();
        } else {
            appContext.confirm("新手教学", "是否要进入电子表格手机版新手教学？", "对，我是小白", "不要，我是老司机", new AlertHelper.ClickListener() {
                @Override
                public void onClick() {
                    showHelp(false);
                }
            }, new AlertHelper.ClickListener() {
                @Override
                public void onClick() {
                    showHelp(true);
                }
            });
        }
    }

    /**
     * Binds the table to the manager and routes its tap, double-tap and long-press events. It must
     * run after onInit has found table.
     */
    private void initSmartExcelManager() {
        smartExcelManager.initTableConfig(table);

        // 双击单元格
        smartExcelManager.setOnDoubleClickListener(new SmartTable.OnDoubleClickListener<CellConfig>() {
            @Override
            public void onDoubleClickCell(CellConfig cellModel, boolean isActionClick) {
                // A double-click opens the editor on the manager's selected cell, not on the cell
                // passed in, unless the preceding tap hit the action area.
                if (isDoubleClickShowEditor()) {
                    openEditor(smartExcelManager.getSelectCellModel());
                }
            }
        });

        // 选择单元格
        smartExcelManager.setOnClickCellListener(new SmartTable.OnClickCellListener<CellConfig>() {
            @Override
            public void onClickCell(CellConfig cellModel, boolean isActionClick) {
                // Reset on every tap, so only a tap on the action area blocks the next
                // double-click from opening the editor.
                setDoubleClickShowEditor(true);

                if (isActionClick) {
                    setDoubleClickShowEditor(false);
                    showCellActionDialog();
                } else {
                    // 如果之前已经是编辑器，清理
                    if (isEditor()) {
                        // Tapping another cell while editing commits the old cell first. The
                        // editor reopens on the tapped cell only inside the commit callback, and
                        // notifyUpdateText is cleared so loading the new text does not write into
                        // the old cell.
                        CellConfig selectCellModel = smartExcelManager.getSelectCellModel();

                        if (selectCellModel != null) {
                            finishCellEdit(selectCellModel, false, new Runnable() {
                                @Override
                                public void run() {
                                    setNotifyUpdateText(false);
                                    openEditor(cellModel);
                                }
                            });
                        } else {
                            openEditor(cellModel);
                        }
                    }

                    // The style icons follow the tapped cell's list without touching undo or save
                    // state.
                    updateStyle(cellModel.getCellList(), false);
                }

            }
        });

        // 长按单元格
        smartExcelManager.setOnLongClickCellListener(new SmartTable.OnLongClickCellListener<CellConfig>() {
            @Override
            public void onLongClickCell(CellConfig cellModel, boolean isActionClick) {
                // A long press opens the cell menu only when it lands on the action area;
                // elsewhere it does nothing here.
                if(isActionClick) {
                    showCellActionDialog();
                }
            }
        });
    }

    /**
     * True only when every cell has the given alignment. An empty list gives true, so every
     * alignment icon lights up for it.
     */
    private boolean isAlign(List<CellConfig> cellModels, Paint.Align align) {
        boolean result = true;
        for (CellConfig cellModel : cellModels) {
            if (!(cellModel.getAlign() == align)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * True only if every cell is bold. rl_edit_bold uses it both to light its icon and to decide
     * which way to toggle.
     */
    private boolean isFontBold(List<CellConfig> cellModels) {
        boolean result = true;
        for (CellConfig cellModel : cellModels) {
            if (!cellModel.isBold()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * True only if every cell is italic; it drives both the italic icon and the italic toggle.
     */
    private boolean isTextItalic(List<CellConfig> cellModels) {
        boolean result = true;
        for (CellConfig cellModel : cellModels) {
            if (!cellModel.isItalic()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * True only if every cell is underlined; it drives both the underline icon and the underline
     * toggle.
     */
    private boolean isTextUnderline(List<CellConfig> cellModels) {
        boolean result = true;
        for (CellConfig cellModel : cellModels) {
            if (!cellModel.isUnderline()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * True only when every cell has the given vertical alignment; an empty list gives true.
     */
    private boolean isVerticalAlign(List<CellConfig> cellModels, VerticalAlignType verticalAlign) {
        boolean result = true;
        for (CellConfig cellModel : cellModels) {
            if (!(cellModel.getVerticalAlign() == verticalAlign)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Shows loading until the manager answers. If no user is signed in, the screen closes with a
     * toast even when the load succeeded. A failed load shows an alert whose button closes the
     * screen.
     */
    private void loadCloud(String cloudSpreadSheetWorkBookId) {
        appContext.openLoading();
        smartExcelManager.loadCloud(cloudSpreadSheetWorkBookId, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                appContext.closeLoading();

                UserModel info = UserManager.create(appContext).getUser();
                if (info != null) {
                    if (result.isSuccess()) {
                        // The result data is an untyped list, used here as the workbook's sheet
                        // models.
                        List<SheetModel> sheets = result.getDataAs(List.class);
                        initSheet(sheets);
                    } else {
                        appContext.alert("云表格打开失败，请检查您的网络是否正常！", new AlertHelper.ClickListener() {
                            @Override
                            public void onClick() {
                                finish();
                            }
                        });
                    }
                } else {
                    appContext.toast("用户授权过期，请重新登录");
                    finish();
                }

            }
        });
    }

    /**
     * Opens an existing file without a title.
     */
    private void loadExcel(String fullFileName) {
        loadExcel(fullFileName, false, null);
    }

    /**
     * Any failure closes the screen after a toast, so a half-loaded workbook is never shown.
     */
    private void loadExcel(String fullFileName, boolean isCreate, String fileTitle) {
        appContext.openLoading();
        smartExcelManager.loadExcel(fullFileName, isCreate,  fileTitle, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                appContext.closeLoading();
                if (result.isSuccess()) {
                    List<SheetModel> sheets = result.getDataAs(List.class);
                    initSheet(sheets);
                } else {
                    appContext.toast("打开失败，文件可能已经损坏！");
                    finish();
                }
            }
        });
    }

    /**
     * Ignores the index already selected, so selecting it again does not reload. Otherwise it
     * marks the tab and loads that sheet's cells. updateDo relies on this to jump to the sheet a
     * change log belongs to.
     */
    private void onSelectSheet(int position) {

        if (spreadSheetAdapter.getSelectIndex() == position) {
            return;
        }
        spreadSheetAdapter.setSelectIndex(position);

        loadSheetContent(position);
    }

    /**
     * Opens a new workbook after fetching the app config. On a failed fetch or a null config, both
     * flags stay true, so the free-use check runs and the banner loads. For example, a config that
     * is unlimited with addUserCount false starts the screen at once, without loadBanner.
     */
    public static void open(AppContext appContext) {
        AppConfigManager.create(appContext).fetchConfig(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                boolean isAddCount = true;
                boolean isFree = true;
                if (result.isSuccess()) {
                    // 根据配置判断是否需要检查免费使用次数
                    CloudUser cloudUser = result.getDataAs(CloudUser.class);
                    if (cloudUser != null) {
                        isFree = !cloudUser.isUnlimited();
                        isAddCount = cloudUser.isAddUserCount();
                    }
                }

                if (isFree) {
                    boolean finalIsAddCount = isAddCount;
                    // finalIsAddCount is a final copy of isAddCount so the Runnable handed to
                    // checkExcelFreeUse can read it.
                    appContext.getActivity(BaseActivity.class).checkExcelFreeUse(new Runnable() {
                        @Override
                        public void run() {
                            if (finalIsAddCount) {
                                SheetService.create(appContext).loadBanner();
                            }
                            Intent intent = new Intent(appContext.getContext(), SpreadEditActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            appContext.getActivity(BaseActivity.class).startActivityAnimate(intent);

                            // Registers the cloud save listener on the caller's context, so a
                            // later cloud save can reopen the editor on the cloud copy.
                            saveCloudEvent(appContext);
                        }
                    });
                } else {
                    if (isAddCount) {
                        SheetService.create(appContext).loadBanner();
                    }
                    Intent intent = new Intent(appContext.getContext(), SpreadEditActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    appContext.getActivity(BaseActivity.class).startActivityAnimate(intent);

                    saveCloudEvent(appContext);
                }
            }
        });

    }

    /**
     * Asks for storage permission and, only when granted, opens the path as an existing file with
     * a fixed title. A refusal does nothing here.
     */
    public static void open(AppContext appContext, String fullFileName) {
        appContext.getActivity(BaseActivity.class).gainStoragePermissions("为了编辑手机本地的表格文件，需要允许读取和编辑文件权限！", new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    open(appContext, false, fullFileName, "工作簿");
                }
            }
        });

    }

    /**
     * New workbooks skip the free-use check; existing files go through checkExcelFreeUse first.
     */
    public static void open(AppContext appContext, boolean isCreate, String fullFileName, String fileTitle) {
        if(isCreate) {
            openNoCheck(appContext, isCreate, fullFileName, fileTitle);
        } else {
            appContext.getActivity(BaseActivity.class).checkExcelFreeUse(new Runnable() {
                @Override
                public void run() {
                    openNoCheck(appContext, isCreate, fullFileName, fileTitle);
                }
            });
        }
    }

    /**
     * Opens a cloud workbook by id after the free-use check. It registers the cloud save listener,
     * reports the entry, loads the banner, and starts the screen with the id as the only extra.
     */
    public static void openCloudId(AppContext appContext, String id) {
        appContext.getActivity(BaseActivity.class).checkExcelFreeUse(new Runnable() {
            @Override
            public void run() {
                saveCloudEvent(appContext);
                StatsManager.create(appContext).reportFirstEntry("4005", "打开云表格");

                Intent intent = new Intent(appContext.getContext(), SpreadEditActivity.class);
                intent.putExtra(EXTRA_CLOUD_SPREAD_WORK_BOOK_ID, id);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                SheetService.create(appContext).loadBanner();

                appContext.getActivity(BaseActivity.class).startActivityAnimate(intent);
            }
        });

    }

    private void openEditor(CellConfig cellModel) {
        openEditor(cellModel, null, 0);
    }


    /**
     * Starts the screen only if File.canRead reports the path readable right now; otherwise it
     * shows an alert and nothing starts. The path, create flag and title go into the extras that
     * initExcel reads.
     */
    static void openNoCheck(AppContext appContext, boolean isCreate, String fullFileName, String fileTitle) {
        File file = new File(fullFileName);
        if (file.canRead()) {
            Intent intent = new Intent(appContext.getContext(), SpreadEditActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra(EXTRA_OPEN_FULL_FILENAME, fullFileName);
            intent.putExtra(EXTRA_CREATE, isCreate);
            intent.putExtra(EXTRA_FULL_FILE_TITLE, fileTitle);

            SheetService.create(appContext).loadBanner();

            StatsManager.create(appContext).reportFirstEntry("4004", "打开本地表格");

            appContext.getActivity(BaseActivity.class).startActivityAnimate(intent);

            saveCloudEvent(appContext);
        } else {
            appContext.alert("抱歉，没有找到文件，或者文件没有读写权限，请确保您是否打开了存储权限，您可在设置 > 应用 > 权限中手动开启！");
        }
    }

    /**
     * While editing, redo only cancels the edit and does not redo. Otherwise the manager returns a
     * change log, which updateDo applies and uses to switch to the affected sheet.
     */
    private void redo() {
        if (isEditor()) {
            cancelEditor();
        } else {
            appContext.openLoading();
            smartExcelManager.redo(new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    appContext.closeLoading();
                    if (result.isSuccess()) {
                        StyleChangeLog log = result.getDataAs(StyleChangeLog.class);
                        updateDo(log);
                        updateNeedSave();
                    } else {
                        appContext.alert(result.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Returns at once while a save is running. The loading view and isSaveing are set only when
     * the manager reports changes, but the manager's save is called in either case. Errors raise
     * an alert, warnings a toast, and other results refresh the save button.
     */
    private void save() {
        if (isSaveing) {
            appContext.toast("正在保存中...");
            return;
        }

        if (smartExcelManager.isNeedSave()) {
            appContext.openLoading();
            isSaveing = true;
        }

        smartExcelManager.save(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                appContext.closeLoading();
                // Once the activity is finishing, only the loading view is closed and no UI state
                // is touched.
                if(appContext.getActivity().isFinishing()) {
                    return;
                }

                isSaveing = false;

                if (result.isError()) {
                    appContext.alert(result.getMessage());
                } else if (result.isWarning()) {
                    appContext.toast(result.getMessage());
                } else {
                    updateNeedSave();
                }
            }
        });
    }

    /**
     * Registers, under a fixed event name, a listener that reopens the editor by the saved cloud
     * workbook's id. A null payload is ignored. Every launch path calls this with its own context.
     */
    static void saveCloudEvent(AppContext appContext) {
        // 注册云表格保存完成的监听器
        appContext.setEvent("ExcelSmartEditCloudSaveFinish", new EventBus.EventListener() {
            @Override
            public void onEvent(EventBus.EventData eventData) {
                SheetResult cloudSheetResult = eventData.getData(SheetResult.class);
                if (cloudSheetResult != null) {
                    SpreadEditActivity.openCloudId(appContext, cloudSheetResult.getId());
                }
            }
        });
    }

    /**
     * Find only: a null replaceKey makes the shared search move and report without changing any
     * text.
     */
    private void search(String searchKey, int direction) {
        search(searchKey, null, false, direction);
    }

    /** The match of search(...): the text holds the search text, ignoring case. */
    static boolean matches(String text, String searchKey) {
        // Both sides are upper-cased before the contains test, so "abc" matches a cell holding
        // "xABCx".
        return text.toUpperCase().contains(searchKey.toUpperCase());
    }

    /** Replaces as search(...) matches: ignoring case, the search text taken literally. */
    static String replaceIgnoringCase(String text, String searchKey, String replaceKey) {
        // LITERAL keeps regex characters in the search text as plain text, and quoteReplacement
        // does the same for $ and \ in the replacement. For example, replacing "a.b" with "$1" in
        // "A.B aXb" gives "$1 aXb".
        return Pattern.compile(searchKey, Pattern.LITERAL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
                .matcher(text).replaceAll(Matcher.quoteReplacement(replaceKey));
    }

    /**
     * Rebuilds searchList on every call by scanning the selected sheet column by column, top to
     * bottom, so matches run down column A before column B. Replace-all rewrites every match and
     * commits them as one edit. Otherwise searchIndex moves one step with wrap-around. The chosen
     * cell is optionally replaced, scrolled into view and selected, and a plain find reports its
     * position.
     */
    private void search(String searchKey, String replaceKey, boolean isReplaceAll, int direction) {
        if (searchList == null) {
            searchList = new ArrayList<>();
        }
        searchList.clear();

        // 计算出选择对应的单元格，然后滚动到可见区域，选择该单元格，如果是替换，就把单元格的内容更新
        int rows = smartExcelManager.getSelectSheetModel().getCells().length;

        // A sheet with no rows stops here, before cells[0] is read.
        if (rows <= 0) {
            appContext.alert("没有找到相关内容！");
            return;
        }

        CellConfig[][] cells = smartExcelManager.getSelectSheetModel().getCells();
        // The column count is taken from the first row, so every row is scanned to that width.
        int cols = cells[0].length;

        // 找到所有搜索到的单元格
        for (int col = 0; col < cols; col++) {
            for (int row = 0; row < rows; row++) {
                CellConfig cell = smartExcelManager.getSelectSheetModel().getCells()[row][col];
                if (cell != null && matches(cell.getText(), searchKey)) {
                    searchList.add(cell);
                }
            }
        }

        if (isReplaceAll) {
            if (searchList.size() == 0) {
                appContext.alert("没有找到相关内容！");
            } else {
                // 遍历所有进行替换
                for (CellConfig cellModel : searchList) {
                    cellModel.setText(replaceIgnoringCase(cellModel.getText(), searchKey, replaceKey));
                }

                List<CellConfig> cellModelList = new ArrayList<>();
                cellModelList.addAll(searchList);
                // All replaced cells go to commitEdit together, as one undoable edit. The count
                // alert and the button updates wait for its callback.
                smartExcelManager.getCellManager().commitEdit(cellModelList, false, new Runnable() {
                    @Override
                    public void run() {
                        appContext.alert("全部替换完毕，一共替换了" + searchList.size() + "个内容！");
                        updateDo();
                        updateNeedSave();
                    }
                });
            }
            return;
        }

        // Direction 0 moves forward and 1 moves back; any other value keeps the index where it
        // was.
        if (direction == 0) {
            searchIndex = searchIndex + 1;
        }

        if (direction == 1) {
            searchIndex = searchIndex - 1;
        }

        // Wrap-around example with 3 matches: next from index 2 goes to 0, and previous from 0
        // goes to 2. Starting from -1, next gives 0 and previous gives 2.
        if (searchIndex >= searchList.size()) {
            searchIndex = 0;
        }

        if (searchIndex < 0) {
            searchIndex = searchList.size() - 1;
        }


        // With no matches the wrap above can leave the index at -1, so it is set to 0 before the
        // alert.
        if (searchList.size() == 0) {
            searchIndex = 0;
            appContext.alert("没有找到相关内容！");
            return;
        }

        {
            // 直接找到该单元格对应的位置，滚动到指定某行即可
            CellConfig cellModel = searchList.get(searchIndex);
            // 更新单元格内容
            if (replaceKey != null && !isReplaceAll) {
                // A single replace rewrites only the chosen cell and commits it alone.
                cellModel.setText(replaceIgnoringCase(cellModel.getText(), searchKey, replaceKey));
                // A cell that no longer matches leaves the list, so the next tap stays at this index.
                if (!matches(cellModel.getText(), searchKey)) {
                    searchIndex--;
                }

                List<CellConfig> cellModelList = new ArrayList<>();
                cellModelList.add(cellModel);
                smartExcelManager.getCellManager().commitEdit(cellModelList, false, new Runnable() {
                    @Override
                    public void run() {
                        updateDo();
                        updateNeedSave();
                    }
                });
            }

            // A negative row or column on the cell is clamped to 0 for the scroll target.
            int col = cellModel.getCol();
            if (col < 0) {
                col = 0;
            }
            int row = cellModel.getRow();
            if (row < 0) {
                row = 0;
            }

            // The translation puts the cell's top-left corner 10 px inside the visible area: its
            // offset from the shown rect plus the current scroll, read as the absolute left and
            // top of the table rect. For example, cell left 500, shown left 40 and table left -200
            // give 500 - 40 - 10 + 200 = 650.
            Rect rect = table.getProvider().getCellRect(col, row);
            Rect showRect = table.getShowRect();

            int leftm = rect.left - showRect.left - 10;
            int topm = rect.top - showRect.top - 10;

            int scrollLeft = Math.abs((int) table.getMatrixHelper().getTableRect().left);
            int scrollTop = Math.abs((int) table.getMatrixHelper().getTableRect().top);

            table.getMatrixHelper().setTranslateX(leftm + scrollLeft);
            table.getMatrixHelper().setTranslateY(topm + scrollTop);
            table.refresh();
            // After the redraw, the cell's rect is read again and a click is sent 1 px inside its
            // top-left corner. This selects the cell through the table's own click path.
            table.setOnDrawFinishListener(new SmartTable.OnDrawFinishListener() {
                @Override
                public void onDrawFinish() {
                    Rect rect = table.getProvider().getCellRect(cellModel.getCol(), cellModel.getRow());
                    table.getProvider().clickCellAt(rect.left + 1, rect.top + 1);
                    table.refresh();
                }
            });

            // Only a plain find shows the result dialog; replace taps move without one. The dialog
            // gives the position counting from 1, so index 0 of 4 reads as item 1 of 4. It also
            // shows the cell's text and its name from getCellName.
            if (replaceKey == null) {
                String title = "共找到" + searchList.size() + "个相关内容";
                String message = "当前选中第" + (searchIndex + 1) + "个，内容为：“" + cellModel.getText() + "”，在" + smartExcelManager.getCellManager().getCellName(cellModel.getCol(), cellModel.getRow()) + "单元格";
                if (searchList.size() > 1) {
                    message += "，您还可以继续查找下一个！";
                }
                if (searchConfirm) {
                    appContext.confirm(title, message, "去查看", "本次不再提醒", new AlertHelper.ClickListener() {
                        @Override
                        public void onClick() {
                        }
                    }, new AlertHelper.ClickListener() {
                        @Override
                        public void onClick() {
                            // The second button turns the result dialog off for the rest of this
                            // screen's life.
                            searchConfirm = false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Swaps the sheet tabs for the editor bar, or back, and switches the edit icon. Callers fill
     * or clear the field themselves.
     */
    private void setEditor(boolean editing) {
        this.isEditor = editing;

        if (editing) {
            rl_edit_go.childAt(0).image(R.mipmap.icon_excel_edit_go_yes);
            rl_editor_box.visible(View.VISIBLE);
            rl_sheet_box.visible(View.GONE);
        } else {
            rl_edit_go.childAt(0).image(R.mipmap.icon_excel_edit_go);
            rl_editor_box.visible(View.GONE);
            rl_sheet_box.visible(View.VISIBLE);
        }
    }


    /**
     * The cell menu is not shown while editing, so callers end the edit first when the menu must
     * appear.
     */
    private void showCellActionDialog() {
        if (!isEditor()) {
            ExcelSmartActionDialog.showShareCellActionDialog(appContext);
        }
    }

    /**
     * The dialog is not cancelable, so one of the three buttons must be pressed. The positive
     * button only dismisses, the neutral button runs the save action, and the negative button runs
     * the discard action. Each button dismisses through saveAlertDialog.
     */
    private void showSaveDialog(final DialogInterface.OnClickListener saveOnClickListener, final DialogInterface.OnClickListener noSaveOnClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("提示：")
                .setMessage("是否保存对当前工作簿的更改？");

        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                saveAlertDialog.dismiss();
            }
        });

        builder.setNeutralButton("保存", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (saveOnClickListener != null) {
                    saveOnClickListener.onClick(dialog, which);
                }
                saveAlertDialog.dismiss();
            }
        });

        builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (noSaveOnClickListener != null) {
                    noSaveOnClickListener.onClick(dialog, which);
                }
                saveAlertDialog.dismiss();
            }
        });

        saveAlertDialog = builder.create();
        saveAlertDialog.show();
    }

    private void showSheetDialog(final int index) {
        ExcelSmartActionDialog.showShareSheetActionDialog(appContext, index);
    }

    /**
     * Mirrors redo: while editing it only cancels the edit; otherwise the returned change log is
     * applied and its sheet selected.
     */
    private void undo() {
        if (isEditor()) {
            cancelEditor();
        } else {
            appContext.openLoading();
            smartExcelManager.undo(new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    appContext.closeLoading();
                    if (result.isSuccess()) {
                        StyleChangeLog log = result.getDataAs(StyleChangeLog.class);
                        updateDo(log);
                        updateNeedSave();
                    } else {
                        appContext.alert(result.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Sets the undo and redo icons and their clickability from the manager's history. A non-null
     * log is applied and its sheet selected; onSelectSheet reloads only when that sheet is not
     * already shown.
     */
    private void updateDo(StyleChangeLog log) {

        if (smartExcelManager.isUndo()) {
            rl_header_action_undo.childAt(0).image(R.mipmap.icon_excel_edit_undo_yes);
            rl_header_action_undo.clickable(true);
        } else {
            rl_header_action_undo.childAt(0).image(R.mipmap.icon_excel_edit_undo_no);
            rl_header_action_undo.clickable(false);
        }
        if (smartExcelManager.isRedo()) {
            rl_header_action_redo.childAt(0).image(R.mipmap.icon_excel_edit_redo_yes);
            rl_header_action_redo.clickable(true);
        } else {
            rl_header_action_redo.childAt(0).image(R.mipmap.icon_excel_edit_redo_no);
            rl_header_action_redo.clickable(false);
        }

        if (log != null) {
            log.apply();
            onSelectSheet(log.getSheetIndex());
        }
    }

    /**
     * Resets all three icons, then lights each alignment that every selected cell shares. With
     * mixed alignments none is lit. autoUpdate also refreshes the save and undo state after a
     * change.
     */
    private void updateStyleAlign(List<CellConfig> cellModels, boolean autoUpdate) {
        rl_edit_align_left.childAt(0).image(R.mipmap.icon_excel_edit_align_left);
        rl_edit_align_center.childAt(0).image(R.mipmap.icon_excel_edit_align_center);
        rl_edit_align_right.childAt(0).image(R.mipmap.icon_excel_edit_align_right);

        if (isAlign(cellModels, Paint.Align.LEFT)) {
            rl_edit_align_left.childAt(0).image(R.mipmap.icon_excel_edit_align_left_yes);
        }
        if (isAlign(cellModels, Paint.Align.CENTER)) {
            rl_edit_align_center.childAt(0).image(R.mipmap.icon_excel_edit_align_center_yes);
        }
        if (isAlign(cellModels, Paint.Align.RIGHT)) {
            rl_edit_align_right.childAt(0).image(R.mipmap.icon_excel_edit_align_right_yes);
        }

        if (autoUpdate) {
            updateDoAndSave();
        }
    }

    /**
     * Lights the bold icon only when every selected cell is bold; isUpdateDo also refreshes the
     * save and undo buttons.
     */
    private void updateStyleFontBold(List<CellConfig> cellModels, boolean isUpdateDo) {
        rl_edit_bold.childAt(0).image(R.mipmap.icon_excel_edit_bold);
        if (isFontBold(cellModels)) {
            rl_edit_bold.childAt(0).image(R.mipmap.icon_excel_edit_bold_yes);
        }

        if (isUpdateDo) {
            updateDoAndSave();
        }
    }

    /**
     * Lights the italic icon only when every selected cell is italic; autoUpdate also refreshes
     * the save and undo buttons.
     */
    private void updateStyleTextIatlic(List<CellConfig> cellModels, boolean autoUpdate) {
        rl_edit_italic.childAt(0).image(R.mipmap.icon_excel_edit_italic);
        if (isTextItalic(cellModels)) {
            rl_edit_italic.childAt(0).image(R.mipmap.icon_excel_edit_italic_yes);
        }

        if (autoUpdate) {
            updateDoAndSave();
        }
    }

    /**
     * Lights the underline icon only when every selected cell is underlined; autoUpdate also
     * refreshes the save and undo buttons.
     */
    private void updateStyleTextUnderline(List<CellConfig> cellModels, boolean autoUpdate) {
        rl_edit_underline.childAt(0).image(R.mipmap.icon_excel_edit_underline);
        if (isTextUnderline(cellModels)) {
            rl_edit_underline.childAt(0).image(R.mipmap.icon_excel_edit_underline_yes);
        }

        if (autoUpdate) {
            updateDoAndSave();
        }
    }

    /**
     * Same pattern as updateStyleAlign, for top, middle and bottom.
     */
    private void updateStyleVerticalAlign(List<CellConfig> cellModels, boolean autoUpdate) {
        rl_edit_align_top.childAt(0).image(R.mipmap.icon_excel_edit_align_top);
        rl_edit_align_middle.childAt(0).image(R.mipmap.icon_excel_edit_align_middle);
        rl_edit_align_bottom.childAt(0).image(R.mipmap.icon_excel_edit_align_bottom);

        if (isVerticalAlign(cellModels, VerticalAlignType.TOP)) {
            rl_edit_align_top.childAt(0).image(R.mipmap.icon_excel_edit_align_top_yes);
        }
        if (isVerticalAlign(cellModels, VerticalAlignType.CENTER)) {
            rl_edit_align_middle.childAt(0).image(R.mipmap.icon_excel_edit_align_middle_yes);
        }
        if (isVerticalAlign(cellModels, VerticalAlignType.BOTTOM)) {
            rl_edit_align_bottom.childAt(0).image(R.mipmap.icon_excel_edit_align_bottom_yes);
        }

        if (autoUpdate) {
            updateDoAndSave();
        }
    }

    /**
     * Unlike finishEditor, it drops the edit through cancelEdit and does not refresh undo or save.
     * isEditor is cleared before the field is emptied, so the watcher leaves the cell alone.
     */
    public void cancelEditor() {
        setEditor(false);
        smartExcelManager.getCellManager().cancelEdit();
        et_excel.text("");
        appContext.inputHide(et_excel);
        et_excel.toView(EditText.class).clearFocus();
    }

    /**
     * Closes without the unsaved-changes dialog, going straight to release.
     */
    public void compelFinish() {
        isCompelFinish = true;
        finish();
    }

    /**
     * With unsaved changes and no forced close, the first call shows the save dialog and returns.
     * "Don't save" sets enableFinish and calls finish again; that call passes both checks,
     * releases and closes. "Save" only saves and leaves the screen open, and cancel changes
     * nothing.
     */
    @Override
    public void finish() {
        if (!isCompelFinish && smartExcelManager.isCloseNeedSave()) {
            if (!enableFinish) {
                showSaveDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        save();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        enableFinish = true;
                        finish();
                    }
                });
            }

            if (!enableFinish) {
                return;
            }
        }
        // Every path that really closes runs release, which destroys the shared manager and any
        // guide video player.
        release();

        super.finish();
    }

    public boolean isDoubleClickShowEditor() {
        return doubleClickShowEditor;
    }

    public boolean isEditor() {
        return isEditor;
    }

    public boolean isNotifyUpdateText() {
        return notifyUpdateText;
    }

    /**
     * Reloads whichever sheet the tab list marks as selected and redraws the tabs.
     */
    public void loadSelectSheetContent() {

        smartExcelManager.loadSheetContent(spreadSheetAdapter.getSelectIndex());
        spreadSheetAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the given sheet without changing the tab selection; onSelectSheet sets the selection
     * first.
     */
    public void loadSheetContent(int position) {
        smartExcelManager.loadSheetContent(position);
        spreadSheetAdapter.notifyDataSetChanged();
    }

    /**
     * Routes by dialog id. Text and background colors are applied to the selection and stored for
     * the next picker. A border color is only stored, and the border dialog then opens to use it.
     * A null selection ignores the choice.
     */
    @Override
    public void onColorSelected(int id, int color) {

        List<CellConfig> cellModels = smartExcelManager.getSelectCellModels();

        if (cellModels != null) {
            if (id == COLOR_PICKER_ID_TEXT_COLOR) {
                smartExcelManager.getCellManager().setTextColor(cellModels, color, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        updateDoAndSave();
                        appContext.prop("APP_PROP_LAST_TEXT_COLOR", color);
                    }
                });
            }
            if (id == COLOR_PICKER_ID_BACKGROUND_COLOR) {
                smartExcelManager.getCellManager().setBackgroundColor(cellModels, color, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        appContext.prop("APP_PROP_LAST_BACKGROUND_COLOR", color);
                        updateDoAndSave();
                    }
                });
            }
            if (id == COLOR_PICKER_ID_BORDER_COLOR) {
                appContext.prop("APP_PROP_LAST_BORDER_COLOR", color);
                new ExcelSmartCellBorderActionDialog(appContext).show();
            }
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Pads the top bar below the status bar, gets the shared manager, hides the search UI, and
     * then runs the storage check. smartExcelManager is set before the check so that finish on
     * failure can ask it about saving and release it.
     */
    @Override
    protected void onInit() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();

        rl_top_box.padding(0, appContext.statusHeight() + appContext.px(5f), 0, 0);

        smartExcelManager = SmartExcelManager.instance(appContext);
        ll_search_box.visible(View.GONE);
        rl_replace_et_box.visible(View.GONE);
        appManager = AppConfigManager.create(appContext);

        checkGainStrogePermission(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    table = findViewById(R.id.table);

                    table.setOnScaleGestureListener(new GestureHelper.OnScaleGestureListener() {
                        @Override
                        public void onScale(ScaleGestureDetector detector) {
                            tv_scale.visible(View.VISIBLE);
                            // Zoom is shown as a whole percent; for example, a zoom of 1.25 shows
                            // 125%.
                            tv_scale.text((int) (table.getZoom() * 100) + "%");
                        }

                        @Override
                        public void onScaleBegin(ScaleGestureDetector detector) {
                            tv_scale.text((int) (table.getZoom() * 100) + "%");
                            tv_scale.visible(View.VISIBLE);
                        }

                        @Override
                        public void onScaleEnd(ScaleGestureDetector detector) {
                            tv_scale.visible(View.GONE);
                        }
                    });

                    // 设置编辑器为隐藏
                    rl_editor_box.visible(View.GONE);
                    ll_style_box.visible(View.VISIBLE);

                    rl_sheet_box.visible(View.VISIBLE);
                    tv_scale.visible(View.GONE);

                    // Order matters: the manager listeners need table, and initExcel loads the
                    // data that these listeners and initEvent's handlers then act on.
                    initSmartExcelManager();
                    initEvent();
                    initExcel();

                    initShowHelp();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_spread_edit;
    }

    /**
     * Needs a loaded workbook and a selected cell. It seeds the picker with the last color stored
     * for this id, or with white for background and black for text and border. The presets come
     * from the workbook palette when it has any.
     */
    public void openColorPickerDialog(int id) {
        if (smartExcelManager != null) {
            if (smartExcelManager.getWorkBook() != null && smartExcelManager.getSelectCellModel() != null) {
                ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_PRESETS).setAllowPresets(false).setDialogId(id).setShowColorShades(false);

                if (id == COLOR_PICKER_ID_BACKGROUND_COLOR) {
                    if (!appContext.propExist("APP_PROP_LAST_BACKGROUND_COLOR")) {
                        builder.setColor(appContext.util().colorUtil().parseColor("#FFFFFF"));
                    } else {
                        builder.setColor(appContext.prop("APP_PROP_LAST_BACKGROUND_COLOR", Integer.class));
                    }
                } else if (id == COLOR_PICKER_ID_TEXT_COLOR) {
                    if (appContext.propExist("APP_PROP_LAST_TEXT_COLOR")) {
                        builder.setColor(appContext.prop("APP_PROP_LAST_TEXT_COLOR", Integer.class));
                    } else {
                        builder.setColor(appContext.util().colorUtil().parseColor("#000000"));
                    }
                } else if (id == COLOR_PICKER_ID_BORDER_COLOR) {
                    if(appContext.propExist("APP_PROP_LAST_BORDER_COLOR")) {
                        builder.setColor(appContext.prop("APP_PROP_LAST_BORDER_COLOR", Integer.class));
                    } else {
                        builder.setColor(appContext.util().colorUtil().parseColor("#000000"));
                    }
                }

                // 使用工作簿的调色板颜色
                int[] paletteColors = smartExcelManager.getPaletteColors();
                if (paletteColors != null && paletteColors.length > 0) {
                    builder.setPresets(paletteColors);
                }

                builder.show(this);
            }
        }
    }

    /**
     * Opens the editor on the selected cell with its own display text; with no selection nothing
     * happens.
     */
    public void openEditor() {
        if (smartExcelManager.getSelectCellModel() != null) {
            openEditor(smartExcelManager.getSelectCellModel());
        }
    }

    /**
     * Opens the editor on the selected cell with the given text and caret position.
     */
    public void openEditor(String cellStr, int pos) {
        if (smartExcelManager.getSelectCellModel() != null) {
            openEditor(smartExcelManager.getSelectCellModel(), cellStr, pos);
        }
    }

    /**
     * Shows the editor for cellModel with cellStr, or with the cell's display text when cellStr is
     * null. When notifyUpdateText is off, the text is written into the cell here, because the
     * watcher will skip the next change. pos 0 puts the caret at the end; any other value puts it
     * there. The keyboard is shown from a post on the field's view.
     */
    public void openEditor(CellConfig cellModel, String cellStr, int pos) {
        if (cellModel != null) {
            setEditor(true);
            if (cellStr == null) {
                cellStr = cellModel.getDisplayText();
            }

            // 内容同步到表格中
            if (!isNotifyUpdateText()) {
                if (!cellStr.equals(cellModel.getText())) {
                    cellModel.setText(cellStr);
                    table.invalidate();
                }
            }

            et_excel.text(cellStr);
            et_excel.toView(EditText.class).requestFocus();
            EditText editText = et_excel.toView(EditText.class);
            if (pos == 0) {
                editText.setSelection(et_excel.text().length());
            } else {
                editText.setSelection(pos);
            }
            et_excel.toView().post(new Runnable() {
                @Override
                public void run() {
                    appContext.inputShow(et_excel);
                }
            });
        }
    }

    /**
     * Destroys the shared manager, and the guide video player if one was created.
     */
    void release() {
        smartExcelManager.destroy();

        if(guideVideoManager != null) {
            guideVideoManager.destroy();
        }
    }

    public void setDoubleClickShowEditor(boolean doubleClickShowEditor) {
        this.doubleClickShowEditor = doubleClickShowEditor;
    }

    public void setNotifyUpdateText(boolean notifyUpdateText) {
        this.notifyUpdateText = notifyUpdateText;
    }

    /**
     * Only marks the tab; the table content is not reloaded here.
     */
    public void setSelectSheetIndex(int index) {
        spreadSheetAdapter.setSelectIndex(index);
    }

    /**
     * Stores that help was offered, then inflates the guide overlay once and reuses it. Quick mode
     * hides it and calls showRemind. Full mode shows an intro panel whose button starts the guide
     * video; next and previous step through its texts, and the last next closes the guide and
     * calls showRemind. Exit closes it at any point.
     */
    public void showHelp(boolean isQuick) {
        appContext.prop(KEY_is_pop_excel_smart_help, true);

        if (guide_view == null) {
            guide_view = appContext.layoutInflateResId(R.layout.view_excel_edit_smart_guide, getFullContent());
            guide_view.find(R.id.rl_guide_content_box).marginTop(appContext.statusHeight());
        }
        guide_view.visible(View.VISIBLE);
        guide_view.find(R.id.tv_guide_video_exit).click(view -> {
            guide_view.visible(View.GONE);

            if(guideVideoManager != null) {
                guideVideoManager.stop();
            }

            // 展示免费使用次数
            showRemind();
        });

        if (!isQuick) {

            guide_view.find(R.id.rl_guide_video_box).click(view -> {
            });

            guide_view.find(R.id.tv_guide_video_prev).visible(View.GONE);

            ImageLoader.with(appContext.getContext()).load(R.mipmap.excel_smart_edit_guide_slide_tools).into(guide_view.find(R.id.iv_excel_smart_tools).toImageView());

            guide_view.find(R.id.rl_guide_video_box).visible(View.GONE);
            guide_view.find(R.id.rl_guide1_box).visible(View.VISIBLE);
            guide_view.find(R.id.tv_guide1).click(view -> {
                guide_view.find(R.id.rl_guide1_box).visible(View.GONE);
                guide_view.find(R.id.rl_guide_video_box).visible(View.VISIBLE);

                if(guideVideoManager == null) {
                    // The video manager is created on first use and kept until release destroys
                    // it.
                    guideVideoManager = GuideVideoManager.create(appContext, guide_view.find(R.id.player_main));
                }
                guideVideoManager.play();

                guide_view.find(R.id.tv_guide_video_next).text("下一个教学");
                guide_view.find(R.id.tv_guide_video_text).text(guideVideoManager.getFirstText());

                // Next shows the following text or, when none is left, closes the guide.
                // Afterwards the previous button shows only while an earlier text exists, and on
                // the last step next is relabeled.
                guide_view.find(R.id.tv_guide_video_next).click(v -> {
                    if (guideVideoManager.hasNext()) {
                        guide_view.find(R.id.tv_guide_video_text).text(guideVideoManager.getNextText());
                    } else {
                        // 关闭
                        guide_view.visible(View.GONE);
                        if(guideVideoManager != null) {
                            guideVideoManager.stop();
                        }

                        // 展示免费使用次数
                        showRemind();
                    }

                    if (guideVideoManager.hasPrev()) {
                        guide_view.find(R.id.tv_guide_video_prev).visible(View.VISIBLE);
                    } else {
                        guide_view.find(R.id.tv_guide_video_prev).visible(View.GONE);
                    }

                    if (!guideVideoManager.hasNext()) {
                        guide_view.find(R.id.tv_guide_video_next).text("我已学会，开始体验");
                    }
                });

                // Previous steps back while possible, then sets the previous button's visibility
                // and the next label from the new position.
                guide_view.find(R.id.tv_guide_video_prev).click(v -> {
                    if (guideVideoManager.hasPrev()) {
                        guide_view.find(R.id.tv_guide_video_text).text(guideVideoManager.getPrevText());
                    }

                    if (guideVideoManager.hasPrev()) {
                        guide_view.find(R.id.tv_guide_video_prev).visible(View.VISIBLE);
                    } else {
                        guide_view.find(R.id.tv_guide_video_prev).visible(View.GONE);
                    }

                    if (guideVideoManager.hasNext()) {
                        guide_view.find(R.id.tv_guide_video_next).text("下一个教学");
                    } else {
                        guide_view.find(R.id.tv_guide_video_next).text("我已学会，开始体验");
                    }
                });

            });
        } else {
            // 展示免费使用次数
            showRemind();

            guide_view.visible(View.GONE);
        }

    }

    /**
     * Shows the reminder only when the config enables reminders and a signed-in user is neither
     * vip nor nvip. A null config or user shows nothing.
     */
    void showRemind() {
        CloudUser user = appManager.getConfig();
        if (user != null && user.isRemindEnabled()) {
            UserModel info = UserManager.create(appContext).getUser();
            if (info != null) {
                if(!info.isVip() && !info.isNvip()) {
                    // 弹出是否提醒
                    new VipRemindDialog(appContext, "温馨提醒：获取1次使用次数").show();
                }
            }
        }
    }

    /**
     * Refreshes undo and redo without applying any change log.
     */
    public void updateDo() {
        updateDo(null);
    }

    public void updateDoAndSave() {
        updateNeedSave();
        updateDo();
    }

    /**
     * The save button is enabled and lit only while the manager reports unsaved changes.
     */
    public void updateNeedSave() {
        if (smartExcelManager.isNeedSave()) {
            rl_header_action_save.childAt(0).image(R.mipmap.icon_excel_edit_save_yes);
            rl_header_action_save.clickable(true);

        } else {
            rl_header_action_save.childAt(0).image(R.mipmap.icon_excel_edit_save_no);
            rl_header_action_save.clickable(false);
        }
    }

    public void updateSheet() {
        spreadSheetAdapter.notifyDataSetChanged();
    }


    /**
     * Refreshes all five style icon groups for the given cells with their own updates off. It then
     * does at most one save and undo refresh.
     */
    public void updateStyle(List<CellConfig> cellModels, boolean autoUpdate) {
        updateStyleAlign(cellModels, false);
        updateStyleVerticalAlign(cellModels, false);
        updateStyleFontBold(cellModels, false);
        updateStyleTextUnderline(cellModels, false);
        updateStyleTextIatlic(cellModels, false);

        if (autoUpdate) {
            updateDoAndSave();
        }
    }

}
