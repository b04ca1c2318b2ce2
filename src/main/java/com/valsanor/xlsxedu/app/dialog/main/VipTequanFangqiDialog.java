/*
 * Shows a two-button dialog from a fixed layout and style: btn_continue only closes it, while
 * btn_out first notifies an optional finish listener and then closes it. Both button fields must
 * be set before onCreate runs, since onCreate attaches their click handlers.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import android.os.Bundle;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.dialog.base.BaseDialog;

import max.main.AppContext;

public class VipTequanFangqiDialog extends BaseDialog {

    Element btn_continue;
    Element btn_out;


    /**
     * Null until setOnFinishListener is called; while null, btn_out just closes the dialog.
     */
    OnFinishListener onFinishListener;



    public VipTequanFangqiDialog(AppContext appContext) {
        super(appContext, R.style.CommonDialog);
    }

    @Override
    protected int onLayout() {
        return R.layout.dialog_vip_tequan_fangqi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btn_continue.click(element -> dismiss());

        btn_out.click(element -> {
            if (onFinishListener != null) {
                onFinishListener.onFinish();
            }

            dismiss();
        });
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        public abstract void onFinish();
    }

}
