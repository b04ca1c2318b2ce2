/*
 * Connects the resource activity to its layout. bind fills the title, the description and the
 * download button from their ids. unBind sets all three fields to null.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class ResourceActivity$MBinder<T extends ResourceActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object source, T t) {
        t.tv_title = (Element) field.findView(max, source, R.id.tv_title);
        t.tv_description = (Element) field.findView(max, source, R.id.tv_description);
        t.btn_download = (Element) field.findView(max, source, R.id.btn_download);
    }

    @Override
    public void unBind(T t) {
        // Clears every field that bind filled.
        t.tv_title = null;
        t.tv_description = null;
        t.btn_download = null;
    }
}
