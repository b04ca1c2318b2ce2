/*
 * Fills the privacy dialog's four Element fields from the inflated layout on bind, and sets them
 * to null on unbind. Two fields take ids under other names: ll_main comes from R.id.ll_main_bg and
 * tv_vip_privacy from R.id.tv_vip_status.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class ReadPrivacyDialog$MBinder<T extends ReadPrivacyDialog> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext context, ViewBinder.ViewBinderField binderField, Object source, T dialog) {
        dialog.ll_main = (Element)binderField.findView(context, source, R.id.ll_main_bg);
        dialog.tv_vip_privacy = (Element)binderField.findView(context, source, R.id.tv_vip_status);
        dialog.btn_cancel = (Element)binderField.findView(context, source, R.id.btn_cancel);
        dialog.btn_ok = (Element)binderField.findView(context, source, R.id.btn_ok);
    }

    @Override
    public void unBind(T dialog) {
        dialog.ll_main = null;
        dialog.tv_vip_privacy = null;
        dialog.btn_cancel = null;
        dialog.btn_ok = null;
    }
}
