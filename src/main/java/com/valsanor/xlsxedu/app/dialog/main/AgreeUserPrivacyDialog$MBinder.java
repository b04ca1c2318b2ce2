/*
 * Binds the two link texts and the agree and disagree buttons of the consent dialog by layout id.
 * BaseDialog.onCreate runs this through context.binder, so the fields are set before
 * AgreeUserPrivacyDialog.onCreate adds its click handlers; unBind nulls all four.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class AgreeUserPrivacyDialog$MBinder<T extends AgreeUserPrivacyDialog> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext context, ViewBinder.ViewBinderField binderField, Object source, T dialog) {
        dialog.tv_privacy = (Element) binderField.findView(context, source, R.id.tv_privacy);
        dialog.tv_agreement = (Element) binderField.findView(context, source, R.id.tv_agreement);
        dialog.btn_agree = (Element) binderField.findView(context, source, R.id.btn_agree);
        dialog.btn_disagree = (Element) binderField.findView(context, source, R.id.btn_disagree);
    }

    @Override
    public void unBind(T dialog) {
        dialog.tv_privacy = null;
        dialog.tv_agreement = null;
        dialog.btn_agree = null;
        dialog.btn_disagree = null;
    }
}
