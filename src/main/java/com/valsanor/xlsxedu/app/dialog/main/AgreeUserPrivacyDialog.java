/*
 * Asks the user to accept the privacy policy and user agreement. onCreate wires the two links and
 * two buttons once BaseDialog has filled the fields. Each button goes through result, which
 * dismisses the dialog first and then tells the listener set with setOnAgreeListener.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import android.os.Bundle;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.dialog.base.BaseDialog;

import app.feature.AppConfigManager;

import max.main.AppContext;

/**
 * Consent asked on the first launch. It cannot be cancelled: agreeing reports true, declining
 * reports false; both links open the pages in the app's web browser.
 */
public class AgreeUserPrivacyDialog extends BaseDialog {

    Element tv_privacy, tv_agreement, btn_agree, btn_disagree;

    OnAgreeListener onAgreeListener;

    public AgreeUserPrivacyDialog(AppContext context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    protected int onLayout() {
        return R.layout.dialog_agree_user_privacy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, a back press would close the dialog and no result would be reported.
        setCancelable(false);

        tv_privacy.click((e) -> AppConfigManager.create(context).showPrivacyPolicy());
        tv_agreement.click((e) -> AppConfigManager.create(context).showUserPrivacy());

        btn_agree.click((e) -> result(true));
        btn_disagree.click((e) -> result(false));
    }

    void result(boolean success) {
        dismiss();
        // With no listener set, the choice is dropped once the dialog closes.
        if (onAgreeListener != null) {
            onAgreeListener.onResult(success);
        }
    }

    public void setOnAgreeListener(OnAgreeListener listener) {
        onAgreeListener = listener;
    }

    public interface OnAgreeListener {
        void onResult(boolean success);
    }
}
