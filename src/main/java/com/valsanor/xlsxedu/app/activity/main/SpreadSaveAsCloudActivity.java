/*
 * Lets a logged-in user save the spreadsheet held by SmartExcelManager to cloud storage under a
 * chosen name. onInit takes the shared manager, shows a CloudFragment, and fills the name field
 * and extension label from the open file; a text watcher keeps name current. Pressing save first
 * asks SheetService whether that name and type already exist. It then either uploads through
 * create() or asks the user to rename or keep both.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.feature.StatsManager;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.app.fragment.main.CloudFragment;
import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.main.ui.SmartExcelManager;

import callback.ResultCallback;

import app.account.UserManager;
import app.account.SheetService;

import max.main.AppContext;
import max.main.FragmentEvent;

import results.SheetAddResult;

import actionsheet.ActionSheetDialog;

public class SpreadSaveAsCloudActivity extends BaseActivity {
    ActionSheetDialog actionSheetDialog;
    Element btn_save;
    SheetService cloudSpreadManager;
    Element et_file_name;
    CloudFragment fragment;
    /**
     * Follows the name field through the watcher below, so the existence check and the upload both
     * use what is typed at click time. type is only read from the manager and shown as the
     * extension.
     */
    String name;
    SmartExcelManager smartExcelManager;
    Element tv_ext;
    String type;

    @Override
    protected int onLayout() {
        return R.layout.activity_spread_save_as_cloud;
    }

    @Override
    protected void onInit() {
        showNavBar("保存到云表格", true);
        this.smartExcelManager = SmartExcelManager.getShareManager();
        this.cloudSpreadManager = SheetService.create(this.appContext);
        // This check runs before smartExcelManager is first dereferenced. With no shared document
        // the screen shows a toast and finishes without building its fragment or listeners.
        if (this.smartExcelManager == null) {
            this.appContext.toast("当前操作文档获取失败");
            finish();
            return;
        }
        // The CloudFragment is built with true and placed in fl_main.
        this.fragment = new CloudFragment(true);
        this.appContext.replaceFragment(R.id.fl_main, this.fragment);
        this.name = this.smartExcelManager.getFileName();
        this.type = this.smartExcelManager.getFileType();
        this.et_file_name.text(this.name);
        this.tv_ext.text("." + this.type);
        // The single-line name field shows a Done key.
        this.et_file_name.toView(EditText.class).setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.et_file_name.toView(EditText.class).setSingleLine();
        this.et_file_name.toView(EditText.class).requestFocus();
        this.et_file_name.textChanged(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                SpreadSaveAsCloudActivity.this.name = SpreadSaveAsCloudActivity.this.et_file_name.text();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.btn_save.click(new FragmentEvent.ClickListener() {
            @Override
            public void onClick(FragmentEvent fragmentEvent) {
                // The loading opened here is closed on every path: directly when the check fails
                // or the name exists, and in create's callback when the name is free.
                SpreadSaveAsCloudActivity.this.appContext.openLoading();
                SpreadSaveAsCloudActivity.this.cloudSpreadManager.checkSheetExists(SpreadSaveAsCloudActivity.this.name, SpreadSaveAsCloudActivity.this.type, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        // A failed existence check only closes the loading and shows nothing, so
                        // the user can press save again.
                        if (apiResult.isSuccess()) {
                            // a cloud sheet with this name already exists
                            if (apiResult.getDataAs(SheetAddResult.class).exists()) {
                                SpreadSaveAsCloudActivity.this.appContext.closeLoading();
                                AlertDialog.Builder builder = new AlertDialog.Builder(SpreadSaveAsCloudActivity.this.appContext.getContext());
                                // The dialog cannot be dismissed by back or an outside tap, so a
                                // button must be chosen. The positive button only returns focus to
                                // the name field; the negative button uploads under the unchanged
                                // name.
                                builder.setCancelable(false);
                                builder.setTitle("提示：").setMessage("目标文件已存在，是否要覆盖？");
                                builder.setPositiveButton("重命名", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SpreadSaveAsCloudActivity.this.et_file_name.toView(EditText.class).requestFocus();
                                    }
                                });
                                builder.setNegativeButton("同时保留", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SpreadSaveAsCloudActivity.this.create();
                                    }
                                });
                                builder.show();
                                return;
                            }
                            // The name is free, so the upload starts at once. create() opens the
                            // loading again, and its callback closes it.
                            SpreadSaveAsCloudActivity.this.create();
                            return;
                        }
                        SpreadSaveAsCloudActivity.this.appContext.closeLoading();
                    }
                });
            }
        });
    }

    /**
     * Uploads under the current name and type. Only on success does the screen close and fire
     * ExcelSmartEditSaveAsCloudFinish. On failure, the returned message is shown and the user stays
     * here and can retry.
     */
    private void create() {
        this.appContext.openLoading();
        this.smartExcelManager.saveAsCloud(this.name, this.type, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                SpreadSaveAsCloudActivity.this.appContext.closeLoading();
                if (apiResult.isSuccess()) {
                    SpreadSaveAsCloudActivity.this.finish();
                    SpreadSaveAsCloudActivity.this.appContext.fireEvent("ExcelSmartEditSaveAsCloudFinish");
                    // Reached only after a successful upload, after finish and the event, and
                    // reports a fixed code and label.
                    StatsManager.create(SpreadSaveAsCloudActivity.this.appContext).reportFirstEntry("4010", "云表格保存成功");
                    return;
                }
                SpreadSaveAsCloudActivity.this.appContext.toast(apiResult.getMessage());
            }
        });
    }

    /**
     * The screen starts only when UserManager.requireLogin returns true; otherwise nothing is
     * opened here.
     */
    public static void open(AppContext appContext) {
        if (UserManager.create(appContext).requireLogin()) {
            appContext.getActivity(BaseActivity.class).startActivityAnimate(SpreadSaveAsCloudActivity.class);
        }
    }

    private void update(String str) {
        this.appContext.openLoading();
    }
}
