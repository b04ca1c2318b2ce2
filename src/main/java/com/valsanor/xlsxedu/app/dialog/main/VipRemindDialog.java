/*
 * Prompts the user toward VIP. onCreate shows an image from the cloud config or a bundled
 * fallback, plus an optional message. It also adds a button that opens VipActivity and a close
 * link that runs the optional OnCloseLietener. Both controls dismiss the dialog.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import android.os.Bundle;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.main.VipActivity;
import com.valsanor.xlsxedu.app.dialog.base.BaseDialog;

import app.feature.AppConfigManager;

import max.main.AppContext;

import model.CloudUser;

public class VipRemindDialog extends BaseDialog {

    Element tv_vip, tv_close, tv_msg, iv_vip;
    AppConfigManager appManager;

    /**
     * Empty by default; onCreate only sets tv_msg when this is non-empty, so otherwise the
     * layout's own text shows.
     */
    String messgae = "";

    OnCloseLietener onCloseLietener;

    public VipRemindDialog(AppContext context, String message) {
        super(context, R.style.MActionSheetDialog);

        messgae = message;
    }

    @Override
    protected int onLayout() {
        return R.layout.dialog_vip_remind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appManager = AppConfigManager.create(context);


        CloudUser mUser = appManager.getConfig();

        // Falls back to the bundled image when there is no config user or its image URL is empty.
        if (mUser != null && context.util().str().isNotEmpty(mUser.getVipImageUrl())) {
            iv_vip.loadImage(mUser.getVipImageUrl());
        } else {
            iv_vip.image(R.mipmap.vip_remind);
        }

        tv_vip.click((e) -> {
            VipActivity.open();
            this.dismiss();
        });

        tv_close.click((e) -> {

            // Runs only from the close link, not when VIP is chosen or the dialog is cancelled.
            if (onCloseLietener != null) {
                onCloseLietener.onClose();
            }

            this.dismiss();
        });


        if (context.util().str().isNotEmpty(messgae)) {
            tv_msg.text(messgae);
        }
    }


    public void setOnCloseLietener(OnCloseLietener lietener) {
        onCloseLietener = lietener;
    }


    public interface OnCloseLietener {
        void onClose();
    }
}
