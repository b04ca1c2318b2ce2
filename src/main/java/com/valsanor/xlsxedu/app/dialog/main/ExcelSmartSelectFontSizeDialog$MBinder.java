/*
 * Binds the font-size dialog's list container: bind looks up ll_font_sizes in the inflated layout
 * through the binder field, and unBind sets it back to null so the dialog keeps no view after
 * teardown.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class ExcelSmartSelectFontSizeDialog$MBinder<T extends ExcelSmartSelectFontSizeDialog> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext context, ViewBinder.ViewBinderField binderField, Object source, T dialog) {
        dialog.ll_font_sizes = (Element) binderField.findView(context, source, R.id.ll_font_sizes);
    }

    @Override
    public void unBind(T dialog) {
        dialog.ll_font_sizes = null;
    }
}
