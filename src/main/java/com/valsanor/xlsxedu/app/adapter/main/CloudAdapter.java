/*
 * Shows cloud spreadsheet entries (SheetListResult) as list rows and runs a multi-select edit mode
 * over them, keyed by sheet id. checkedList holds the selected ids: most accessors create it
 * lazily, and onBind reads it to tick each row's checkbox. Actions on a single row (open, rename,
 * share, delete) come from a per-row action sheet, while bulk share and delete work on the checked
 * ids. A delete first drops rows from the local data source and then asks SheetService to delete
 * them. clearUpdate then clears the selection, refreshes the list, reloads the first sheet page
 * and reports the remaining count.
 */
package com.valsanor.xlsxedu.app.adapter.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.app.activity.main.SpreadEditActivity;
import com.valsanor.xlsxedu.app.dialog.main.RenameDialog;
import com.valsanor.xlsxedu.manager.base.ApiResult;

import actionsheet.ActionSheetDialog;

import app.feature.StatsManager;

import callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import max.main.AppContext;
import max.main.FragmentEvent;
import max.main.android.opt.BaseRecyclerAdapter;

import model.SheetListResult;

import app.account.SheetService;

import util.FileNameUtil;
import util.ShareHelper;

public class CloudAdapter extends BaseRecyclerAdapter<CloudAdapter.ExcelCloudViewHolder, SheetListResult> {

    /**
     * When true, rows show a checkbox in place of the action icon. Change it through setEditMode,
     * which also resets the selection and notifies the listener.
     */
    boolean isEditMode = false;

    public CloudAdapter(AppContext max) {
        super(max);
    }

    /**
     * Entering or leaving edit mode starts from an empty selection. It then rebinds every row so
     * the checkboxes appear or hide, and finally tells the listener the new mode.
     */
    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
        clearChecked();
        notifyDataSetChanged();
        if (onSetEditModeListener != null) {
            onSetEditModeListener.onSetEditMode(editMode);
        }
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Holds ids of the selected sheets rather than positions. It stays null until an accessor
     * creates it, so getCheckedList can return null if it is called first.
     */
    List<String> checkedList;

    public interface OnSetEditModeListener {
        void onSetEditMode(boolean editMode);
    }

    OnSetEditModeListener onSetEditModeListener;

    public void setOnSetEditModeListener(OnSetEditModeListener onSetEditModeListener) {
        this.onSetEditModeListener = onSetEditModeListener;
    }

    public int getCheckedSize() {
        if (checkedList == null) {
            checkedList = new ArrayList<>();
        }
        return checkedList.size();
    }

    /**
     * Looks up the item at this position and selects or deselects it by id, redrawing that row.
     */
    public void setChecked(int position, boolean checked) {
        setChecked(getData(position), checked, true);
    }

    public List<String> getCheckedList() {
        return checkedList;
    }

    /**
     * Compares by id, so the answer follows the item rather than the position it had when it was
     * checked.
     */
    public boolean isChecked(int position) {
        SheetListResult cloudSpreadWorkBookModel = getData(position);
        if (checkedList == null) {
            checkedList = new ArrayList<>();
        }
        return checkedList.contains(cloudSpreadWorkBookModel.getId());
    }

    public void actionChecked(int position) {
        setChecked(position, !isChecked(position));
    }

    /**
     * Adds the id only if it is absent, so this path never adds a duplicate; removing an id that
     * is not present leaves the list unchanged. With notify set, the row redrawn is the item's
     * index in getAllCloudIds plus one, e.g. the third item (index 2) redraws position 3.
     */
    public void setChecked(SheetListResult cloudSpreadWorkBookModel, boolean checked, boolean notify) {
        if (checkedList == null) {
            checkedList = new ArrayList<>();
        }
        if (checked) {
            if (!checkedList.contains(cloudSpreadWorkBookModel.getId())) {
                checkedList.add(cloudSpreadWorkBookModel.getId());
            };
        } else {
            checkedList.remove(cloudSpreadWorkBookModel.getId());
        }

        isCheckedAll();

        if (notify) {
            notifyItemChanged(getAllCloudIds().indexOf(cloudSpreadWorkBookModel.getId()) + 1);
        }
    }

    /**
     * Compares counts only: with no data and nothing selected, 0 equals 0 and this returns true.
     */
    public boolean isCheckedAll() {
        if (checkedList == null) {
            checkedList = new ArrayList<>();
        }
        return checkedList.size() == getDataSize();
    }

    /**
     * Lists ids in data source order, so an id's index here matches its index in getDataSource.
     */
    public List<String> getAllCloudIds() {
        List<String> list = new ArrayList<>();
        for (SheetListResult cloudSpreadWorkBookModel : getDataSource()) {
            list.add(cloudSpreadWorkBookModel.getId());
        }
        return list;
    }

    /**
     * Clears first so that ids already selected are not added twice, then selects every id and
     * rebinds all rows.
     */
    public void checkedAll() {
        if (checkedList == null) {
            checkedList = new ArrayList<>();
        }
        checkedList.clear();
        checkedList.addAll(getAllCloudIds());
        notifyDataSetChanged();
    }

    /**
     * Returns null when no item has this id; clearRemove turns that case into a toast.
     */
    public SheetListResult getDataById(String id) {
        for (SheetListResult cloudSpreadWorkBookModel : getDataSource()) {
            if (cloudSpreadWorkBookModel.getId().equals(id)) {
                return cloudSpreadWorkBookModel;
            }
        }
        return null;
    }

    /**
     * 概述：获取位置
     */
    private int getPositionById(String id) {
        // Counts entries in data source order; -1 means the id was not found.
        int position = 0;
        for (SheetListResult cloudSpreadWorkBookModel : getDataSource()) {
            if (cloudSpreadWorkBookModel.getId().equals(id)) {
                return position;
            }
            position++;
        }
        return -1;
    }

    /**
     * Removes by index from the data source. Each call rescans the list, so removing several ids
     * one after another still finds each one as indices shift.
     */
    private void removeById(String id) {
        getDataSource().remove(getPositionById(id));
    }

    private void removeByIds(List<String> ids) {
        for (String id : ids) {
            removeById(id);
        }
    }

    /**
     * Bulk share accepts exactly one checked item; zero or several checked items give a toast
     * instead.
     */
    public void shareFile() {
        if (getCheckedSize() == 1) {
            shareFile(getDataById(getCheckedList().get(0)));
        } else {
            max.toast("只能选择分享一项内容");
        }
    }

    public void shareFile(SheetListResult cloudSpreadWorkBookModel) {
        // The share work is wrapped in a Runnable handed to checkExcelFreeUse, and nothing is
        // shared until that runnable runs.
        max.getActivity(BaseActivity.class).checkExcelFreeUse(new Runnable() {
            @Override
            public void run() {
                max.openLoading();
                ShareHelper.create(max).share(cloudSpreadWorkBookModel, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        // Loading closes whether or not the share failed; only a failure adds a
                        // toast.
                        if (result.isError()) {
                            max.toast(result.getMessage());
                        }
                        max.closeLoading();
                    }
                });
            }
        });
    }

    /**
     * Builds a confirm dialog from dialog_alert_checkbox with the selected count as its title and
     * its checkbox hidden. The delete runs only after the positive button is pressed.
     */
    public void clearFiles() {
        if (getCheckedSize() == 0) {
            max.toast("请选择一项内容");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(max.getContext());
        FragmentEvent max_box = max.layoutInflateResId(R.layout.dialog_alert_checkbox);
        max_box.find(R.id.tv_title).text("已选" + getCheckedSize() + "项");
        max_box.find(R.id.tv_message).text("删除后无法恢复，确认要删除选中的文档？");
        max_box.find(R.id.cb_main).visible(View.GONE);
        builder.setView(max_box.toView());
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearRemoveCheckedList();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Uses the same confirm dialog as clearFiles, for one item from the action sheet, with a fixed
     * title instead of a count.
     */
    public void clearFile(SheetListResult cloudSpreadWorkBookModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(max.getContext());
        FragmentEvent max_box = max.layoutInflateResId(R.layout.dialog_alert_checkbox);
        max_box.find(R.id.tv_title).text("提醒：");
        max_box.find(R.id.tv_message).text("删除后无法恢复，确认要删除选中的文档？");
        max_box.find(R.id.cb_main).visible(View.GONE);
        builder.setView(max_box.toView());
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearRemove(cloudSpreadWorkBookModel);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Removes the row locally before the server call. The callback then closes loading and runs
     * clearUpdate whatever the result.
     */
    public void clearRemove(SheetListResult cloudSpreadWorkBookModel) {
        if (cloudSpreadWorkBookModel == null) {
            max.toast("内容不存在");
            return;
        }
        List<String> ids = new ArrayList<>();
        ids.add(cloudSpreadWorkBookModel.getId());
        removeByIds(ids);
        if (ids.size() == 0) {
            clearUpdate();
        } else {
            max.openLoading();
            SheetService.create(max).deleteSheets(ids, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    max.closeLoading();
                    clearUpdate();
                }
            });
        }
    }

    public void clearRemoveCheckedList() {
        if (checkedList == null || checkedList.size() == 0) {
            max.toast("至少要选择一项内容");
        } else {
            // ids is the same list object as checkedList, not a copy. The selection is cleared
            // only later, inside clearUpdate after the server callback.
            List<String> ids = getCheckedList();
            // Rows leave the local data source before the server is asked to delete them, so the
            // list already lacks them while loading is shown.
            removeByIds(checkedList);

            if (ids.size() == 0) {
                clearUpdate();
            } else {
                max.openLoading();
                SheetService.create(max).deleteSheets(ids, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        max.closeLoading();
                        clearUpdate();
                    }
                });
            }
        }
    }

    /**
     * Receives how many rows remain after a delete finishes.
     */
    public interface OnClearFinishListener {
        void onClearFinish(int count);
    }

    OnClearFinishListener onClearFinishListener;

    public void setOnClearFinishListener(OnClearFinishListener onClearFinishListener) {
        this.onClearFinishListener = onClearFinishListener;
    }

    /**
     * Order matters: the selection is emptied and the rows rebound before the listener is told.
     * The count passed is getDataSize at that moment, which already excludes the removed rows. The
     * reload of the first page of 200 sheets ignores its result here.
     */
    void clearUpdate() {
        clearChecked();
        notifyDataSetChanged();

        SheetService.create(max).loadSheetPage(1, 200, true, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {

            }
        });
        if (onClearFinishListener != null) {
            onClearFinishListener.onClearFinish(getDataSize());
        }
    }

    public boolean allowDeleteFile() {
        return true;
    }

    /**
     * Creates the list if needed, so reads of checkedList after this call see an empty list rather
     * than null.
     */
    public void clearChecked() {
        if (checkedList == null) {
            checkedList = new ArrayList<>();
        }
        checkedList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_cloud;
    }

    @Override
    public void onBind(ExcelCloudViewHolder excelCloudViewHolder, int position, SheetListResult cloudSpreadWorkBookModel) {

        // Read-only mode hides ll_right_box on every row it binds.
        if (isOnlyRead()) {
            excelCloudViewHolder.ll_right_box.visible(View.GONE);
        } else {
            excelCloudViewHolder.ll_right_box.visible(View.VISIBLE);
        }
        // In edit mode the checkbox replaces the action icon, and its tick is set from checkedList
        // on every bind because recycled views keep the previous row's state.
        if (isEditMode()) {
            excelCloudViewHolder.cb_main.visible(View.VISIBLE);
            excelCloudViewHolder.iv_action.visible(View.GONE);
            if (checkedList != null && checkedList.contains(cloudSpreadWorkBookModel.getId())) {
                excelCloudViewHolder.cb_main.toView(CheckBox.class).setChecked(true);
            } else {
                excelCloudViewHolder.cb_main.toView(CheckBox.class).setChecked(false);
            }
        } else {
            excelCloudViewHolder.cb_main.visible(View.GONE);
            excelCloudViewHolder.iv_action.visible(View.VISIBLE);
        }

        // A CheckBox toggles itself before its click listener runs, so isChecked here is the new
        // state to store. The listener uses the position given at this bind.
        excelCloudViewHolder.cb_main.toView(CheckBox.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(position, excelCloudViewHolder.cb_main.toView(CheckBox.class).isChecked());
            }
        });

        // Shows the name plus the lowercased extension, e.g. Budget and XLSX become Budget.xlsx.
        excelCloudViewHolder.tv_name.text(cloudSpreadWorkBookModel.getName() + "." + cloudSpreadWorkBookModel.getExtension().toLowerCase());
        excelCloudViewHolder.tv_size.text(FileNameUtil.formatSize(cloudSpreadWorkBookModel.getSize()));
        excelCloudViewHolder.tv_time.text(cloudSpreadWorkBookModel.getTime());

        // Long press enters edit mode with this item selected
        excelCloudViewHolder.iv_action.longClick(event -> {
            setEditMode(true);
            setChecked(position, true);
            return true;
        });

        // Each tap builds a fresh action sheet with four items, and every item runs its action and
        // then dismisses the sheet.
        excelCloudViewHolder.iv_action.click(event -> {
            ActionSheetDialog.Builder actionSheet = ActionSheetDialog.builder(max);
            actionSheet.setTextColor(Color.RED);
            actionSheet.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionSheetDialog.dismiss();
                }
            });
            actionSheet.addItem("打开", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(cloudSpreadWorkBookModel);
                    actionSheetDialog.dismiss();
                }
            });
            actionSheet.addItem("重命名", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rename(cloudSpreadWorkBookModel);
                    actionSheetDialog.dismiss();
                }
            });
            actionSheet.addItem("分享", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareFile(cloudSpreadWorkBookModel);
                    actionSheetDialog.dismiss();
                }
            });
            actionSheet.addItem("删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearFile(cloudSpreadWorkBookModel);
                    actionSheetDialog.dismiss();
                }
            });
            // Stored in the field so that the item listeners, created before the dialog exists,
            // can dismiss it when clicked.
            actionSheetDialog = actionSheet.create();
            actionSheetDialog.show();
        });
    }

    ActionSheetDialog actionSheetDialog;

    /**
     * Records a first-entry stat before opening the sheet editor by the sheet's cloud id.
     */
    public void open(SheetListResult cloudSpreadWorkBookModel) {
        StatsManager.create(max).reportFirstEntry("4006", "打开历史表格");
        SpreadEditActivity.openCloudId(max, cloudSpreadWorkBookModel.getId());
    }

    /**
     * Applies the new name to the model and the list only when the server rename succeeds, sending
     * the existing extension so only the name changes. After a success the first page is reloaded
     * with its result ignored; a failure toasts the server message.
     */
    public void rename(SheetListResult cloudSpreadWorkBookModel) {
        RenameDialog renameDialog = new RenameDialog(max);
        renameDialog.setName(cloudSpreadWorkBookModel.getName());
        renameDialog.setOnResultListener(new RenameDialog.OnResultListener() {
            @Override
            public void onResult(String result_name) {
                max.openLoading();
                SheetService.create(max).renameSheet(cloudSpreadWorkBookModel.getId(), result_name, cloudSpreadWorkBookModel.getExtension(), new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        max.closeLoading();
                        if (result.isSuccess()) {
                            cloudSpreadWorkBookModel.setName(result_name);
                            notifyDataSetChanged();
                            SheetService.create(max).loadSheetPage(1, 200, true, new ResultCallback() {
                                @Override
                                public void onResult(ApiResult result) {

                                }
                            });
                        } else {
                            max.toast(result.getMessage());
                        }
                    }
                });
            }
        });
        renameDialog.show();
    }

    /**
     * Its Element fields are package-private so that CloudAdapter$ExcelCloudViewHolder$MBinder, in
     * the same package, can assign them.
     */
    public static class ExcelCloudViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        public ExcelCloudViewHolder(FragmentEvent max_box) {
            super(max_box);
        }


        Element iv_icon;

        Element tv_name;

        Element tv_size;

        Element tv_time;

        Element cb_main;

        Element iv_action;

        Element rl_main_box;

        Element ll_right_box;

    }

    /**
     * When true, onBind hides ll_right_box. setOnlyRead does not rebind, so rows already shown
     * keep their old state until they are bound again.
     */
    boolean onlyRead = false;

    public void setOnlyRead(boolean isOnlyRead) {
        this.onlyRead = isOnlyRead;
    }

    public boolean isOnlyRead() {
        return onlyRead;
    }
}
