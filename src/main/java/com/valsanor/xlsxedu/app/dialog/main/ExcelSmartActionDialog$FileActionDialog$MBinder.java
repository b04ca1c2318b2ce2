/*
 * Binds the save-to-cloud, save-to-phone and share rows of the file action menu by layout id into
 * FileActionDialog, so its onCreate can attach taps after super.onCreate; unBind sets all three
 * back to null.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class ExcelSmartActionDialog$FileActionDialog$MBinder<T extends ExcelSmartActionDialog.FileActionDialog> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext context, ViewBinder.ViewBinderField binderField, Object source, T dialog) {
        dialog.rl_action_save_cloud = (Element) binderField.findView(context, source, R.id.rl_action_save_cloud);
        dialog.rl_action_save_mobile = (Element) binderField.findView(context, source, R.id.rl_action_save_mobile);
        dialog.rl_action_share = (Element) binderField.findView(context, source, R.id.rl_action_share);
    }

    @Override
    public void unBind(T dialog) {
        dialog.rl_action_save_cloud = null;
        dialog.rl_action_save_mobile = null;
        dialog.rl_action_share = null;
    }
}
