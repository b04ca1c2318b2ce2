/*
 * Binds the six border rows of the border menu (all, top, bottom, left, right, none) by layout id
 * into ExcelSmartCellBorderActionDialog, and nulls all six in unBind.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class ExcelSmartCellBorderActionDialog$MBinder<T extends ExcelSmartCellBorderActionDialog> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext context, ViewBinder.ViewBinderField binderField, Object source, T dialog) {
        // Names follow the layout ids one to one; onCreate maps each row to a setBorder call, so a
        // new row needs both a field here and a handler there.
        dialog.rl_border_all = (Element) binderField.findView(context, source, R.id.rl_border_all);
        dialog.rl_border_top = (Element) binderField.findView(context, source, R.id.rl_border_top);
        dialog.rl_border_bottom = (Element) binderField.findView(context, source, R.id.rl_border_bottom);
        dialog.rl_border_left = (Element) binderField.findView(context, source, R.id.rl_border_left);
        dialog.rl_border_right = (Element) binderField.findView(context, source, R.id.rl_border_right);
        dialog.rl_border_none = (Element) binderField.findView(context, source, R.id.rl_border_none);
    }

    @Override
    public void unBind(T dialog) {
        dialog.rl_border_all = null;
        dialog.rl_border_top = null;
        dialog.rl_border_bottom = null;
        dialog.rl_border_left = null;
        dialog.rl_border_right = null;
        dialog.rl_border_none = null;
    }
}
