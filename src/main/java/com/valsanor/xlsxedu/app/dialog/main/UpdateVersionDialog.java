/*
 * Shows an update prompt built from the app config. The label puts the config's latest version
 * beside the running version, and the cancel button is relabelled when the config's update state
 * is 2. The update button opens a market: intent for this package and then dismisses; the cancel
 * button only dismisses.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.dialog.base.BaseDialog;

import app.feature.AppConfigManager;

import max.main.AppContext;

import model.CloudUser;

/**
 * Update prompt from the config's versions. "Update" opens the app's store page. When the update
 * is forced (state 2) the other button quits, as the host closes on dismiss.
 */
public class UpdateVersionDialog extends BaseDialog {

    Element tv_version, btn_update, btn_cancel;

    public UpdateVersionDialog(AppContext context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    protected int onLayout() {
        return R.layout.dialog_update_version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfigManager appConfigManager = AppConfigManager.create(context);
        CloudUser config = appConfigManager.getConfig();

        // Both versions get a V prefix and appear on separate lines.
        tv_version.text("最新版本：V" + config.getLatestVersion() + "\n当前版本：V" + context.appVersion());
        if (appConfigManager.checkUpdateState(config) == 2) {
            btn_cancel.text("退出应用");
        }

        btn_update.click((e) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName()));
            // The store page is started as a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getActivity().startActivity(intent);
            dismiss();
        });
        btn_cancel.click((e) -> dismiss());
    }
}
