/*
 * Copies the four action rows of the sheet-action layout into the dialog's Element fields on bind,
 * looking each one up by its view id through the binder field. On unbind it sets all four back to
 * null, so the dialog keeps no view references afterwards.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class ExcelSmartSheetActionDialog$MBinder<T extends ExcelSmartSheetActionDialog> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext context, ViewBinder.ViewBinderField binderField, Object source, T dialog) {
        dialog.rl_action_saveas = (Element)binderField.findView(context, source, R.id.rl_action_saveas);
        dialog.rl_action_sheet_move_hou = (Element)binderField.findView(context, source, R.id.rl_action_sheet_move_hou);
        dialog.rl_action_sheet_move_qian = (Element)binderField.findView(context, source, R.id.rl_action_sheet_move_qian);
        dialog.rl_delete = (Element)binderField.findView(context, source, R.id.rl_delete);
    }

    @Override
    public void unBind(T dialog) {
        dialog.rl_action_saveas = null;
        dialog.rl_action_sheet_move_hou = null;
        dialog.rl_action_sheet_move_qian = null;
        dialog.rl_delete = null;
    }
}
