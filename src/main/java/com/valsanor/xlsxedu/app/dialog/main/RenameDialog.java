/*
 * Single-line text prompt for a new name. setName seeds the text, and onCreate copies it into the
 * field, selects it and focuses it with the keyboard shown. A text watcher keeps the name field in
 * step with edits. OK hands getName() to the OnResultListener before closing, while cancel closes
 * without calling the listener.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.dialog.base.BaseDialog;

import max.main.AppContext;

public class RenameDialog extends BaseDialog {

    Element ll_main, et_name, btn_cancel, btn_ok;

    OnResultListener onResultListener;

    /**
     * Current text; it stays at the seeded value if the user never edits, so OK then reports the
     * original name.
     */
    String name;

    public RenameDialog(AppContext context) {
        super(context, R.style.MActionSheetDialog);
    }

    @Override
    protected int onLayout() {
        return R.layout.dialog_rename;
    }

    @Override
    public void dismiss() {
        // Hides the keyboard for the field before closing, so both cancel and OK leave it down.
        context.inputHide(et_name);
        super.dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        et_name.text(name);

        EditText editText = et_name.toView(EditText.class);

        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setSingleLine();

        editText.requestFocus();
        editText.selectAll();

        // Posting defers the keyboard request to a later pass of the UI thread, after focus has
        // been requested on the field.
        editText.post(new Runnable() {
            @Override
            public void run() {
                context.inputShow(et_name);
            }
        });

        et_name.textChanged(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                name = et_name.text();
            }
        });


        btn_cancel.click((e) -> {
            this.dismiss();
        });


        btn_ok.click((e) -> {

            if (onResultListener != null) {
                onResultListener.onResult(getName());
            }

            this.dismiss();
        });


        context.inputShow(ll_main);
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;

        // Before onCreate, et_name is not bound yet, so only name is stored; onCreate then writes
        // it into the field.
        if (et_name != null) {
            et_name.text(this.name);
            et_name.toView(EditText.class).selectAll();
        }
    }


    public void setOnResultListener(OnResultListener lietener) {
        onResultListener = lietener;
    }


    public interface OnResultListener {
        void onResult(String name);
    }
}
