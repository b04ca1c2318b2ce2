/*
 * Binds the five views of the shared-file screen (the upload and open buttons plus the name, path
 * and size labels) from their resource ids into OtherAppOpenSpreadActivity fields, and nulls each
 * field again in unBind.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class OtherAppOpenSpreadActivity$MBinder<T extends OtherAppOpenSpreadActivity> implements ViewBinder.Binder<T> {

    @Override
    public void bind(AppContext appContext, ViewBinder.ViewBinderField field, Object finder, T target) {
        target.btn_upload_cloud = (Element) field.findView(appContext, finder, R.id.btn_upload_cloud);
        target.tv_file_size = (Element) field.findView(appContext, finder, R.id.tv_file_size);
        target.tv_file_path = (Element) field.findView(appContext, finder, R.id.tv_file_path);
        target.btn_open = (Element) field.findView(appContext, finder, R.id.btn_open);
        target.tv_name = (Element) field.findView(appContext, finder, R.id.tv_name);
    }

    @Override
    public void unBind(T target) {
        // Clearing every field drops the activity's references to the views.
        target.btn_upload_cloud = null;
        target.tv_file_size = null;
        target.tv_file_path = null;
        target.btn_open = null;
        target.tv_name = null;
    }
}
