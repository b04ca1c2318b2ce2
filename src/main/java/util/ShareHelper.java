/*
 * Shares a cloud sheet by handing its file name and download address to the system share chooser,
 * and reports the outcome through the callback helpers of BaseApiManager.
 */
package util;

import android.content.Intent;

import com.valsanor.xlsxedu.manager.base.BaseApiManager;

import callback.ResultCallback;

import max.main.AppContext;

import model.SheetListResult;

/**
 * Shares a cloud sheet's name and download address through the system's share sheet.
 */
public class ShareHelper extends BaseApiManager {

    ShareHelper(AppContext context) {
        super(context);
    }

    public static ShareHelper create(AppContext context) {
        return new ShareHelper(context);
    }

    public void share(SheetListResult sheet, ResultCallback callback) {
        // A null sheet or an empty file url ends in the error callback, and nothing is started.
        if (sheet == null || context.util().str().isEmpty(sheet.getFileUrl())) {
            callBackError(callback, "分享失败，没有找到表格地址");
            return;
        }
        String name = sheet.getName() + "." + sheet.getExtension();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        // The text puts the name, a space and then the url, so a target that ignores the subject
        // still gets both.
        intent.putExtra(Intent.EXTRA_TEXT, name + " " + sheet.getFileUrl());
        context.getActivity().startActivity(Intent.createChooser(intent, "分享表格"));
        // Success is reported as soon as the chooser is started; whether the user then picks a
        // target is not observed.
        callBackSuccess(callback);
    }
}
