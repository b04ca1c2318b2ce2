/*
 * Gives the editor's action menus a SmartExcelManager and one layout hook. A subclass returns its
 * layout from onActionLayout, onLayout forwards it to BaseDialog, and the subclass attaches
 * handlers in onCreate once the fields are bound. Each row of the two nested menus dismisses the
 * dialog before acting. The work then goes to the manager, another screen, or the
 * SpreadEditActivity behind the dialog. The static show methods build a new dialog on each call.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.main.SpreadEditActivity;
import com.valsanor.xlsxedu.app.activity.main.SpreadSaveAsCloudActivity;
import com.valsanor.xlsxedu.app.dialog.base.BaseDialog;
import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.main.ui.SmartExcelManager;

import app.account.ShareManager;
import callback.ResultCallback;
import max.main.AppContext;

/**
 * Base of the editor's action menus, which act on the open workbook. It also opens the three
 * menus: the file's (more), the selected cell's and a sheet's.
 */
public abstract class ExcelSmartActionDialog extends BaseDialog {

    /**
     * Read once per dialog when it is built; every action in that dialog uses this instance.
     */
    protected SmartExcelManager smartExcelManager = SmartExcelManager.getShareManager();

    public ExcelSmartActionDialog(AppContext context) {
        super(context);
    }

    /**
     * The concrete menu's layout resource; onLayout forwards it so BaseDialog sets it as content
     * before binding.
     */
    protected abstract int onActionLayout();

    @Override
    protected int onLayout() {
        return onActionLayout();
    }

    public static void showShareFileActionDialog(AppContext context) {
        new FileActionDialog(context).show();
    }

    public static void showShareCellActionDialog(AppContext context) {
        new CellActionDialog(context).show();
    }

    /**
     * index is passed to ExcelSmartSheetActionDialog unchanged.
     */
    public static void showShareSheetActionDialog(AppContext context, int index) {
        new ExcelSmartSheetActionDialog(context, index).show();
    }

    /**
     * Save to a cloud sheet, save to the phone, or share a picture of the sheet.
     */
    public static class FileActionDialog extends ExcelSmartActionDialog {

        Element rl_action_save_cloud, rl_action_save_mobile, rl_action_share;

        public FileActionDialog(AppContext context) {
            super(context);
        }

        @Override
        protected int onActionLayout() {
            return R.layout.dialog_excel_smart_file_action;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle("文件操作");
            // Closes the menu, then opens the save-as-cloud screen from the dialog's context.
            rl_action_save_cloud.click(e -> {
                dismiss();
                SpreadSaveAsCloudActivity.open(context);
            });
            rl_action_save_mobile.click(e -> {
                dismiss();
                // The loading indicator stays until saveToMobile calls back. On success the toast
                // shows the result data after "已保存到：" (saved to); otherwise it shows the result's
                // message.
                context.openLoading();
                smartExcelManager.saveToMobile(new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        context.closeLoading();
                        context.toast(result.isSuccess() ? "已保存到：" + result.getData() : result.getMessage());
                    }
                });
            });
            rl_action_share.click(e -> {
                dismiss();
                // The bitmap takes the table view's width and height, each raised to at least 1
                // because createBitmap rejects zero; e.g. a table that is not yet laid out, at
                // 0×0, gives a 1×1 bitmap.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, smartExcelManager.getSmartTable().getWidth()), Math.max(1, smartExcelManager.getSmartTable().getHeight()), Bitmap.Config.ARGB_8888);
                // Draws the table through a Canvas, so what is shared is what the view currently
                // draws.
                smartExcelManager.getSmartTable().draw(new Canvas(bitmap));
                ShareManager.create(context).shareBitmap(bitmap, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        // On success or failure alike, the toast shows the result's message.
                        context.toast(result.getMessage());
                    }
                });
            });
        }
    }

    /**
     * Actions on the selected cell: edit it, or set its borders (a colour first).
     */
    public static class CellActionDialog extends ExcelSmartActionDialog {

        Element rl_action_edit, rl_action_border;

        public CellActionDialog(AppContext context) {
            super(context);
        }

        @Override
        protected int onActionLayout() {
            return R.layout.dialog_excel_smart_cell_action;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle("单元格操作");
            rl_action_edit.click(e -> {
                dismiss();
                context.getActivity(SpreadEditActivity.class).openEditor();
            });
            rl_action_border.click(e -> {
                dismiss();
                // The border row first opens SpreadEditActivity's colour picker with the
                // border-colour id.
                context.getActivity(SpreadEditActivity.class).openColorPickerDialog(SpreadEditActivity.COLOR_PICKER_ID_BORDER_COLOR);
            });
        }
    }
}
