/*
 * Handles a spreadsheet opened from another app. onInit reads the intent's data Uri and works out
 * a file name, and copyTo copies the content into an excel_files folder under the cache directory.
 * copyTo sets file_path only when the copy finishes. On any exception it toasts, finishes the
 * activity and leaves file_path null, so onInit skips showing the name, path and size and skips
 * wiring the upload and open buttons. A missing Uri toasts and finishes straight away.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.net.Uri;

import app.account.SheetService;
import util.FileNameUtil;
import app.feature.StatsManager;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;

import util.UriResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class OtherAppOpenSpreadActivity extends BaseActivity {

    Element btn_open;
    Element tv_file_path;
    Element tv_file_size;
    Element btn_upload_cloud;
    String file_path;
    Element tv_name;

    @Override
    protected int onLayout() {
        return R.layout.activity_other_app_open_spread;
    }

    static final private int REQUEST_CODE_FOR_DIR = 1256;

    // Copies the shared content into the cache folder, prefixing a counter while the name is taken.
    void copyTo(Uri uri, String file_name) {
        try {
            String _cp_path = appContext.dirCache() + "/excel_files";
            File downDir = new File(_cp_path);
            if (!downDir.exists()) downDir.mkdirs();

            String target_path = _cp_path + "/" + file_name;
            File target_file = new File(target_path);

            // Example: if report.xlsx exists, the loop tries 1_report.xlsx, then 2_report.xlsx,
            // until it finds a free name.
            int _id = 1;
            while (target_file.exists()) {
                target_path = _cp_path + "/" + _id + "_" + file_name;
                _id++;
                target_file = new File(target_path);
            }

            try (InputStream is = getContentResolver().openInputStream(uri);
                 FileOutputStream fos = new FileOutputStream(target_path)) {
                int read;
                byte[] buffer = new byte[1024];
                // read returns -1 at end of stream; each pass writes only the bytes read into the
                // 1024-byte buffer.
                while (-1 != (read = is.read(buffer))) {
                    fos.write(buffer, 0, read);
                }
                fos.flush();
            }
            this.file_path = target_path;
        } catch (Exception ex) {
            ex.printStackTrace();
            appContext.toast("文件加载失败，请确定文件是否过期或被清除！");
            finish();
        }
    }

    @Override
    protected void onInit() {
        showNavBar("来自其他APP的表格", true);
        Uri uri = getIntent().getData();
        if (uri != null) {
            StatsManager.create(appContext).reportFirstEntry("4012", "其他应用打开");
            // The name comes from a path converted from the Uri string, falling back to
            // UriResolver when no file exists there; the bytes are still copied from the Uri
            // itself.
            File file = new File(appContext.util().getFileUtil().toPath(uri.toString()));
            if(!file.exists()) {
                file = new File(UriResolver.getInstance().resolve(this, uri));
            }
            String file_name = file.getName();
            this.copyTo(uri, file_name);
            if (file_path != null) {
                File f = new File(file_path);
                tv_file_path.text("位置：" + file_path);
                tv_name.text(file_name);
                tv_file_size.text("文件大小：" + FileNameUtil.formatSize(f.length()));

                btn_upload_cloud.click(v -> {
                    SheetService.create(appContext).openCloudSheet(f.getAbsolutePath());
                });
                btn_open.click(v -> {
                    SpreadEditActivity.open(appContext, f.getAbsolutePath());
                });
            }
        } else {
            appContext.toast("文件加载失败，请确定文件是否过期或被清除！");
            finish();
        }
    }
}
