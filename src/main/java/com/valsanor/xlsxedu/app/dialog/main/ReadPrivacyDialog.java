/*
 * Asks the user to accept the privacy terms. The text link opens the VIP privacy page through
 * AppConfigManager, cancel just closes, and OK runs the optional OnAgreeListener before closing.
 * The listener must be set before OK is tapped; with none set, OK only dismisses.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import android.os.Bundle;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.dialog.base.BaseDialog;

import app.feature.AppConfigManager;

import max.main.AppContext;

public class ReadPrivacyDialog extends BaseDialog {

    Element ll_main, tv_vip_privacy, btn_cancel, btn_ok;

    OnAgreeListener onAgreeListener;

    public ReadPrivacyDialog(AppContext context) {
        super(context, R.style.MActionSheetDialog);
    }

    @Override
    protected int onLayout() {
        return R.layout.dialog_read_privacy;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_vip_privacy.click((e) -> {
            AppConfigManager.create(context).openVipPrivacy();
        });

        btn_cancel.click((e) -> {
            this.dismiss();
        });

        btn_ok.click((e) -> {

            if (onAgreeListener != null) {
                onAgreeListener.onAgree();
            }

            this.dismiss();
        });


        context.inputShow(ll_main);
    }


    public void setOnAgreeListener(OnAgreeListener lietener) {
        onAgreeListener = lietener;
    }


    /**
     * Callback for an accepted prompt; it runs only from the OK button, never on cancel or any
     * other close.
     */
    public interface OnAgreeListener {
        void onAgree();
    }
}
