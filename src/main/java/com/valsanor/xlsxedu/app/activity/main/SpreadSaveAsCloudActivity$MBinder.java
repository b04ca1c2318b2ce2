/*
 * Connects the save-to-cloud screen to its layout. bind stores the name field, save button and
 * extension label, each looked up by resource id and cast to Element, in the activity's fields;
 * unBind sets the same three back to null.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class SpreadSaveAsCloudActivity$MBinder<T extends SpreadSaveAsCloudActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext appContext, ViewBinder.ViewBinderField viewBinderField, Object o, T t_spreadSaveAsCloudActivity) {
        t_spreadSaveAsCloudActivity.et_file_name = (Element) viewBinderField.findView(appContext, o, R.id.et_file_name);
        t_spreadSaveAsCloudActivity.btn_save = (Element) viewBinderField.findView(appContext, o, R.id.btn_save);
        t_spreadSaveAsCloudActivity.tv_ext = (Element) viewBinderField.findView(appContext, o, R.id.tv_ext);
    }

    /**
     * The cast erases to SpreadSaveAsCloudActivity, so passing any other object throws
     * ClassCastException here.
     */
    public void unBind(Object o) {
        unBind((T) o);
    }

    public void unBind(T t) {
        t.et_file_name = null;
        t.btn_save = null;
        t.tv_ext = null;
    }
}
