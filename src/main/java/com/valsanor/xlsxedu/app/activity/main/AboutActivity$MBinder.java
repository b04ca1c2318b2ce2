/*
 * Binder that ViewBinder locates by the $MBinder name for AboutActivity. bind fills tv_version
 * from the R.id.tv_version view under parent, or null when there is none, and unBind clears it.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class AboutActivity$MBinder<T extends AboutActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object parent, T instance) {
        instance.tv_version = (Element) field.findView(max, parent, R.id.tv_version);
    }

    @Override
    public void unBind(T instance) {
        instance.tv_version = null;
    }
}
