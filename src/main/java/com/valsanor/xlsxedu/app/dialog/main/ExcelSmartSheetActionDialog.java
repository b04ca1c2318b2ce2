/*
 * Shows a per-sheet action menu for the spreadsheet editor with four actions: rename, move the
 * sheet one place earlier, move it one place later, and delete it. Each action calls the inherited
 * smartExcelManager with sheetPosition. When the host activity is a SpreadEditActivity, the action
 * then pushes the new selected index, the sheet content and the save state back to it.
 * sheetPosition is the one piece of shared state. It must name an existing sheet when onCreate
 * runs, and the move and delete handlers update it so later calls target wherever the sheet went.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import android.os.Bundle;
import android.view.View;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.main.SpreadEditActivity;
import com.valsanor.xlsxedu.manager.main.ui.SmartExcelManager;

import max.main.AppContext;

import dialog.AlertHelper;

public class ExcelSmartSheetActionDialog extends ExcelSmartActionDialog {

    /**
     * Filled in by the matching $MBinder's bind and set back to null by its unBind.
     */
    Element rl_action_saveas, rl_action_sheet_move_hou, rl_action_sheet_move_qian, rl_delete;

    /**
     * Index of the sheet the actions apply to; changed by setSheetPosition, and by
     * updateSelectSheetIndex after a move or delete.
     */
    private int sheetPosition;


    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_sheet_action;
    }


    public ExcelSmartSheetActionDialog(AppContext context, int position) {
        super(context);
        sheetPosition = position;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);

        // Guards the handlers below, which all call getSheetModel(sheetPosition) or pass the index
        // on; a missing sheet closes the dialog before any click is wired.
        if (smartExcelManager.getSheetModel(sheetPosition) == null) {
            context.toast("工作表不存在");
            this.dismiss();
            return;
        }


        this.setTitle("工作表操作");


        //重命名
        rl_action_saveas.click((e) -> {
            RenameDialog renameDialog = new RenameDialog(context);
            renameDialog.setName(smartExcelManager.getSheetModel(sheetPosition).getName());
            renameDialog.setOnResultListener(new RenameDialog.OnResultListener() {
                @Override
                public void onResult(String newName) {
                    // An unchanged name ends here without touching the workbook or the UI.
                    if (newName.equals(smartExcelManager.getSheetModel(sheetPosition).getName())) {
                        return;
                    }

                    // Empty input is rejected with a toast; otherwise renameSheet may return false
                    // or throw SheetRenameException, and both paths report to the user without
                    // updating the UI.
                    if (context.util().str().isEmpty(newName)) {
                        context.toast("请输入正确的名字");
                    } else {
                        try {
                            if (smartExcelManager.renameSheet(sheetPosition, newName)) {
                                //更新UI
                                updateUI();
                            } else {
                                context.toast("重命名失败");
                            }
                        } catch (SmartExcelManager.SheetRenameException ex) {
                            context.toast(ex.getMessage());
                        }
                    }
                }
            });
            renameDialog.show();
            // The rename dialog is already shown, so closing this menu leaves only it on screen;
            // its listener still reads sheetPosition from this instance.
            dismiss();
        });


        //向前移动
        if (smartExcelManager.allowMoveFrontSheet(sheetPosition)) {
            rl_action_sheet_move_qian.click((e) -> {
                if (smartExcelManager.moveFrontSheet(sheetPosition)) {
                    // The selection follows the moved sheet: moving sheet 2 forward selects index
                    // 1, and sheetPosition becomes 1 as well.
                    updateSelectSheetIndex(sheetPosition - 1);
                    updateUI();
                }
                dismiss();
            });
            rl_action_sheet_move_qian.visible(View.VISIBLE);
        } else {
            rl_action_sheet_move_qian.visible(View.GONE);
        }


        //向后移动
        if (smartExcelManager.allowMoveBackSheet(sheetPosition)) {
            rl_action_sheet_move_hou.click((e) -> {
                if (smartExcelManager.moveBackSheet(sheetPosition)) {
                    // Mirrors the forward case: sheet 2 moved back is selected at index 3.
                    updateSelectSheetIndex(sheetPosition + 1);
                    updateUI();
                }
                dismiss();
            });
            rl_action_sheet_move_hou.visible(View.VISIBLE);
        } else {
            rl_action_sheet_move_hou.visible(View.GONE);
        }


        //工作表移除
        rl_delete.click((e) -> {
            // The menu closes first; the confirm callback below still uses this instance's
            // sheetPosition.
            dismiss();
            // Deletion is refused when the workbook has a single sheet, so at least one sheet
            // remains.
            if (smartExcelManager.getWorkBook().getNumberOfSheets() > 1) {
                context.confirm("工作表删除后无法恢复，确定要删除吗？", new AlertHelper.ClickListener() {
                    @Override
                    public void onClick() {
                        if (smartExcelManager.deleteSheet(sheetPosition)) {

                            // The sheet before the deleted one becomes current: deleting index 3
                            // selects 2, while deleting index 0 keeps 0, which now holds the
                            // former second sheet.
                            int defaultPosition = sheetPosition;

                            if (sheetPosition > 0) {
                                defaultPosition = sheetPosition - 1;
                            }

                            //更新内容到默认的索引
                            updateSheetContent(defaultPosition);

                            //更新选中工作表索引
                            updateSelectSheetIndex(defaultPosition);

                            //刷新UI
                            updateUI();
                        }
                    }
                }, new AlertHelper.ClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
            } else {
                context.alert("至少要保留一张工作表");
            }
        });
    }


    /**
     * Changes the target sheet without re-checking that it exists; the check in onCreate only runs
     * when the dialog is created.
     */
    public void setSheetPosition(int pos) {
        sheetPosition = pos;
    }


    //更新选中工作表索引
    void updateSelectSheetIndex(int position) {

        // Keeps this dialog's own index in step with the editor's selection.
        this.sheetPosition = position;

        // Each of these helpers does nothing when the host activity is not a SpreadEditActivity.
        if (context.getActivity() instanceof SpreadEditActivity) {
            context.getActivity(SpreadEditActivity.class).setSelectSheetIndex(sheetPosition);
        }
    }

    /**
     * The parameter shadows the field, so this loads the given index without changing
     * sheetPosition.
     */
    void updateSheetContent(int sheetPosition) {
        if (context.getActivity() instanceof SpreadEditActivity) {
            context.getActivity(SpreadEditActivity.class).loadSheetContent(sheetPosition);
        }
    }

    //更新界面
    void updateUI() {
        // Runs updateNeedSave and then updateSheet on the editor, only after an action has
        // succeeded.
        if (context.getActivity() instanceof SpreadEditActivity) {
            context.getActivity(SpreadEditActivity.class).updateNeedSave();
            context.getActivity(SpreadEditActivity.class).updateSheet();
        }
    }
}
