/*
 * Searches a folder for spreadsheet files. open checks VIP status and puts the folder, title and
 * depth into the intent. onInit asks for storage permission, then search runs find in the
 * background, sorts newest first, and fills a ListView whose rows map by position to the found
 * files.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.app.dialog.main.SpreadSearchVipRemindDialog;
import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.model.prop.UserModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.account.UserManager;
import callback.ResultCallback;
import max.main.AppContext;
import util.AsyncTask;

/**
 * Lists the .xls/.xlsx files found in a folder of the phone (and its subfolders when asked);
 * a tap opens one in the editor. Searching is for VIP users: others are shown the reminder.
 */
public class SpreadSearchInMobileActivity extends BaseActivity {

    /**
     * Intent keys for the folder to search, the title, and whether subfolders are searched.
     */
    private static final String EXTRA_DIR = "EXTRA_DIR", EXTRA_LABEL = "EXTRA_LABEL", EXTRA_DEEP = "EXTRA_DEEP";

    Element lv_files;
    Element tv_empty;

    @Override
    protected int onLayout() {
        return R.layout.activity_spread_search_in_mobile;
    }

    /**
     * The whole phone.
     */
    public static void open(boolean isAll) {
        open(isAll, BaseActivity.curr_max.dirSDCard(), "手机中的表格", true);
    }

    public static void open(boolean isAll, String dir, String label, boolean isDeep) {
        AppContext appContext = BaseActivity.curr_max;
        UserModel user = UserManager.create(appContext).getUser();
        // && binds tighter than ||, so this reads as: no user, or neither flag set. A user with
        // either isVip or isNvip passes.
        if (user == null || !user.isVip() && !user.isNvip()) {
            new SpreadSearchVipRemindDialog(appContext).show();
            return;
        }
        Intent intent = new Intent(appContext.getContext(), SpreadSearchInMobileActivity.class);
        // When isAll is true the dir argument is ignored and the whole storage root is searched.
        intent.putExtra(EXTRA_DIR, isAll ? appContext.dirSDCard() : dir);
        intent.putExtra(EXTRA_LABEL, label);
        intent.putExtra(EXTRA_DEEP, isDeep);
        appContext.getActivity(BaseActivity.class).startActivityAnimate(intent);
    }

    @Override
    protected void onInit() {
        showNavBar(getIntent().getStringExtra(EXTRA_LABEL), true);
        tv_empty.visible(View.GONE);
        // If permission is refused, the page closes without searching.
        gainStoragePermissions("为了查找手机中的表格文件，需要允许读取文件权限！", new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    search();
                } else {
                    finish();
                }
            }
        });
    }

    void search() {
        appContext.openLoading();
        // The folder walk and sort run in the async work's run; onFinish receives the list that
        // run returns.
        appContext.util().async().execute(new AsyncTask.AsyncTaskWork() {
            @Override
            public Object run() {
                List<File> files = new ArrayList<>();
                // If the depth extra is missing, the search defaults to searching subfolders.
                find(new File(getIntent().getStringExtra(EXTRA_DIR)), getIntent().getBooleanExtra(EXTRA_DEEP, true), files);
                // Sorted by last-modified time, newest first: files modified at 100 and 200 come
                // out as 200, then 100.
                files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                return files;
            }

            @Override
            public void onFinish(Object result) {
                appContext.closeLoading();
                List<File> files = (List<File>) result;
                List<String> names = new ArrayList<>();
                for (File file : files) {
                    // Each row shows the file name on the first line and its folder on the second.
                    names.add(file.getName() + "\n" + file.getParent());
                }
                tv_empty.visible(files.isEmpty() ? View.VISIBLE : View.GONE);
                ListView list = lv_files.toView(ListView.class);
                list.setAdapter(new ArrayAdapter<>(SpreadSearchInMobileActivity.this, android.R.layout.simple_list_item_1, names));
                // Rows are built in the same order as files, so position indexes straight into the
                // list.
                list.setOnItemClickListener((parent, view, position, id) -> SpreadEditActivity.open(appContext, files.get(position).getPath()));
            }
        });
    }

    // Hidden folders are skipped.
    static void find(File dir, boolean isDeep, List<File> files) {
        // listFiles returns null for an unreadable path or one that is not a directory; such a
        // folder adds nothing.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Lower-cased first, so "A.XLSX" also matches. Only folders are skipped for a leading
            // dot; a file such as ".a.xls" is still included.
            String name = child.getName().toLowerCase();
            if (child.isDirectory()) {
                // With isDeep false, subfolders are never entered and only the files directly in
                // dir are collected.
                if (isDeep && !name.startsWith(".")) {
                    find(child, true, files);
                }
            } else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
                files.add(child);
            }
        }
    }
}
