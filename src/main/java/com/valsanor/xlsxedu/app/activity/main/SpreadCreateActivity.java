/*
 * The create button checks the typed name, asks for storage permission, then calls create. create
 * writes a one-sheet workbook with Apache POI and opens it in the editor. The import row only
 * starts SpreadImportActivity.
 */
package com.valsanor.xlsxedu.app.activity.main;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.manager.base.ApiResult;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.File;
import java.io.FileOutputStream;

import callback.ResultCallback;
import max.main.AppContext;

/**
 * "新建表格": a new blank workbook under a chosen name in the phone's Documents folder, or an
 * import of an existing file.
 */
public class SpreadCreateActivity extends BaseActivity {

    Element et_file_name;
    Element btn_create;
    Element rl_action_import;

    @Override
    protected int onLayout() {
        return R.layout.activity_spread_create;
    }

    @Override
    protected void onInit() {
        showNavBar("新建表格", true);
        btn_create.click(e -> {
            // Surrounding spaces are trimmed, so a name of only spaces is refused like an empty
            // one.
            String name = et_file_name.text().trim();
            if (name.isEmpty()) {
                appContext.toast("请输入表格名称");
                return;
            }
            gainStoragePermissions("为了在手机中保存新建的表格，需要允许读取和编辑文件权限！", new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    // If permission is refused, nothing is created and no message is shown here.
                    if (result.isSuccess()) {
                        create(name);
                    }
                }
            });
        });
        rl_action_import.click(e -> SpreadImportActivity.open());
    }

    // The blank workbook is written first, so the editor opens (without the free-use check) a
    // file that exists.
    void create(String name) {
        // For example, the name "成绩" gives dirSDCard() + "/Documents/成绩.xlsx".
        File file = new File(appContext.dirSDCard() + "/Documents/" + name + ".xlsx");
        // An existing file is never overwritten; the user is asked to choose another name.
        if (file.exists()) {
            appContext.toast("已经有同名的表格了，请换一个名称");
            return;
        }
        // The result of mkdirs is ignored; if the folder cannot be made, opening the stream fails
        // and the catch below handles it.
        file.getParentFile().mkdirs();
        // Both resources are closed in try-with-resources. The workbook gets a single sheet named
        // "Sheet1" before it is written.
        try (FileOutputStream out = new FileOutputStream(file); Workbook workbook = new XSSFWorkbook()) {
            workbook.createSheet("Sheet1");
            workbook.write(out);
        } catch (Exception ex) {
            // After any exception, the editor is not opened and the activity stays open.
            appContext.toast("创建失败，请确认存储权限已开启！");
            return;
        }
        SpreadEditActivity.open(appContext, true, file.getPath(), name);
        // This page is closed, so returning from the editor skips the create form.
        finish();
    }

    /**
     * Starts the activity from the activity held by the given context.
     */
    public static void open(AppContext appContext) {
        appContext.getActivity(BaseActivity.class).startActivityAnimate(SpreadCreateActivity.class);
    }
}
