/*
 * Binds the edit and border rows of the cell action menu by layout id into CellActionDialog, and
 * clears both in unBind; CellActionDialog.onCreate relies on them being set after super.onCreate.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class ExcelSmartActionDialog$CellActionDialog$MBinder<T extends ExcelSmartActionDialog.CellActionDialog> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext context, ViewBinder.ViewBinderField binderField, Object source, T dialog) {
        dialog.rl_action_edit = (Element) binderField.findView(context, source, R.id.rl_action_edit);
        dialog.rl_action_border = (Element) binderField.findView(context, source, R.id.rl_action_border);
    }

    @Override
    public void unBind(T dialog) {
        dialog.rl_action_edit = null;
        dialog.rl_action_border = null;
    }
}
