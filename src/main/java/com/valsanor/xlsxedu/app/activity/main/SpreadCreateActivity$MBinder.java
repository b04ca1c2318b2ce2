/*
 * Connects the create-workbook activity to its layout. bind fills the file-name box, the create
 * button and the import row from their ids. unBind sets all three fields back to null.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class SpreadCreateActivity$MBinder<T extends SpreadCreateActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext appContext, ViewBinder.ViewBinderField field, Object finder, T target) {
        target.et_file_name = (Element) field.findView(appContext, finder, R.id.et_file_name);
        target.btn_create = (Element) field.findView(appContext, finder, R.id.btn_create);
        target.rl_action_import = (Element) field.findView(appContext, finder, R.id.rl_action_import);
    }

    @Override
    public void unBind(T target) {
        // Clears every field that bind filled.
        target.et_file_name = null;
        target.btn_create = null;
        target.rl_action_import = null;
    }
}
