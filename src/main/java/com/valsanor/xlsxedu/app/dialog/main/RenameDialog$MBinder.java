/*
 * Binds the rename layout's container, name field and two buttons to RenameDialog's Element fields
 * by view id. On unbind it clears all four, so the dialog keeps no view references once it is
 * done.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class RenameDialog$MBinder<T extends RenameDialog> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext context, ViewBinder.ViewBinderField binderField, Object source, T dialog) {
        dialog.ll_main = (Element)binderField.findView(context, source, R.id.ll_main);
        dialog.et_name = (Element)binderField.findView(context, source, R.id.et_name);
        dialog.btn_cancel = (Element)binderField.findView(context, source, R.id.btn_cancel);
        dialog.btn_ok = (Element)binderField.findView(context, source, R.id.btn_ok);
    }

    @Override
    public void unBind(T dialog) {
        dialog.ll_main = null;
        dialog.et_name = null;
        dialog.btn_cancel = null;
        dialog.btn_ok = null;
    }
}
