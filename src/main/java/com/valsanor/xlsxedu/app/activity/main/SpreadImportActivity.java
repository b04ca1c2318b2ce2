/*
 * Shows the places a spreadsheet can be imported from and routes each choice. The phone entry
 * opens a file picker at the storage root, and onActivityResult then opens the picked file in
 * SpreadEditActivity. Every other entry opens SpreadSearchInMobileActivity, either in its search
 * form or pointed at a fixed folder under the storage root with a title. REQUESTCODE_FROM_FRAGMENT
 * ties the picker launch to its result.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.content.Intent;

import com.leon.lfilepickerlibrary.LFilePicker;
import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.manager.base.ApiResult;

import callback.ResultCallback;

import max.main.FragmentEvent;

import api.ApiPaths;

import java.util.List;

public class SpreadImportActivity extends BaseActivity {
    /**
     * Sent with the picker launch and checked in onActivityResult. Results for any other request
     * code only reach the superclass.
     */
    private static final int REQUESTCODE_FROM_FRAGMENT = 7956;
    /**
     * These fields are filled by SpreadImportActivity$MBinder, which is why they are
     * package-private.
     */
    Element rl_action_QQ;
    Element rl_action_TIM;
    Element rl_action_document;
    Element rl_action_download;
    Element rl_action_phone;
    Element rl_action_phone_search;
    Element rl_action_wx;
    Element rl_action_wx_download;

    @Override
    protected int onLayout() {
        return R.layout.activity_spread_import;
    }

    @Override
    protected void onInit() {
        showNavBar("选择导入的位置", true);
        // Only this entry goes through the storage permission request and the file picker; the
        // others open the in-app search screen.
        this.rl_action_phone.click(new FragmentEvent.ClickListener() {
            @Override
            public void onClick(FragmentEvent fragmentEvent) {
                SpreadImportActivity.this.browseExcelFiles(SpreadImportActivity.this.appContext.dirSDCard());
            }
        });
        // Only this entry uses the single-argument open(true). The folder entries below pass
        // false, a folder, a title and true.
        this.rl_action_phone_search.click(fragmentEvent -> SpreadSearchInMobileActivity.open(true));
        this.rl_action_document.click(new FragmentEvent.ClickListener() {
            @Override
            public void onClick(FragmentEvent fragmentEvent) {
                // Each folder is the dirSDCard root with a fixed suffix, so a root of /sdcard
                // gives /sdcard/Documents.
                SpreadSearchInMobileActivity.open(false, SpreadImportActivity.this.appContext.dirSDCard() + "/Documents", "文档", true);
            }
        });
        this.rl_action_download.click(new FragmentEvent.ClickListener() {
            @Override
            public void onClick(FragmentEvent fragmentEvent) {
                SpreadSearchInMobileActivity.open(false, SpreadImportActivity.this.appContext.dirSDCard() + "/Download", "下载", true);
            }
        });
        this.rl_action_wx.click(new FragmentEvent.ClickListener() {
            @Override
            public void onClick(FragmentEvent fragmentEvent) {
                SpreadSearchInMobileActivity.open(false, SpreadImportActivity.this.appContext.dirSDCard() + "/Android/data/com.tencent.mm/MicroMsg/Download", "微信接收的表格", true);
            }
        });
        this.rl_action_wx_download.click(new FragmentEvent.ClickListener() {
            @Override
            public void onClick(FragmentEvent fragmentEvent) {
                SpreadSearchInMobileActivity.open(false, SpreadImportActivity.this.appContext.dirSDCard() + "/Download/WeiXin", "微信保存的表格", true);
            }
        });
        this.rl_action_QQ.click(new FragmentEvent.ClickListener() {
            @Override
            public void onClick(FragmentEvent fragmentEvent) {
                SpreadSearchInMobileActivity.open(false, SpreadImportActivity.this.appContext.dirSDCard() + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv", "QQ接收的表格", true);
            }
        });
        this.rl_action_TIM.click(new FragmentEvent.ClickListener() {
            @Override
            public void onClick(FragmentEvent fragmentEvent) {
                SpreadSearchInMobileActivity.open(false, SpreadImportActivity.this.appContext.dirSDCard() + "/tencent/TIMfile_recv", "TIM接收的表格", true);
            }
        });
    }

    public static void open() {
        BaseActivity.open(SpreadImportActivity.class);
    }

    /**
     * The picker opens at startPath only after storage permission is granted. If permission is
     * refused, nothing happens and no message is shown here.
     */
    public void browseExcelFiles(final String startPath) {
        gainStoragePermissions("为了导入手机本地的表格文件，需要允许读取和编辑文件权限！", new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResult) {
                if (apiResult.isSuccess()) {
                    // The picker accepts only ApiPaths.EXCEL_FILE_TYPES, allows one file in choose
                    // mode and reports back under REQUESTCODE_FROM_FRAGMENT.
                    new LFilePicker().withActivity(SpreadImportActivity.this.appContext.getActivity()).withChooseMode(true).withFileFilter(ApiPaths.EXCEL_FILE_TYPES).withStartPath(startPath).withTitle("选择Excel文件").withMaxNum(1).withMutilyMode(false).withRequestCode(REQUESTCODE_FROM_FRAGMENT).start();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null Intent are checked; resultCode plays no part here.
        if (requestCode == REQUESTCODE_FROM_FRAGMENT && data != null) {
            // The picker returns its selection as a string list under the key paths. Since at most
            // one file can be picked, only index 0 is used, and a missing or empty list does
            // nothing.
            List<String> paths = data.getStringArrayListExtra("paths");
            if (paths != null && paths.size() > 0) {
                SpreadEditActivity.open(this.appContext, paths.get(0));
            }
        }
    }
}
