/*
 * Binds the update dialog's version label and its two buttons to views found in the inflated
 * layout during bind, and on unBind clears all three references so the dialog keeps no views once
 * it is torn down.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class UpdateVersionDialog$MBinder<T extends UpdateVersionDialog> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext context, ViewBinder.ViewBinderField binderField, Object source, T dialog) {
        dialog.tv_version = (Element) binderField.findView(context, source, R.id.tv_version);
        dialog.btn_update = (Element) binderField.findView(context, source, R.id.btn_update);
        dialog.btn_cancel = (Element) binderField.findView(context, source, R.id.btn_cancel);
    }

    @Override
    public void unBind(T dialog) {
        dialog.tv_version = null;
        dialog.btn_update = null;
        dialog.btn_cancel = null;
    }
}
