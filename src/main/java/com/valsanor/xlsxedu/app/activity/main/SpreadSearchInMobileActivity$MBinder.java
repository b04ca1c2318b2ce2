/*
 * Connects the phone-search activity to its layout. bind fills the file list and the empty-state
 * text from their ids. unBind clears both.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class SpreadSearchInMobileActivity$MBinder<T extends SpreadSearchInMobileActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext appContext, ViewBinder.ViewBinderField field, Object finder, T target) {
        target.lv_files = (Element) field.findView(appContext, finder, R.id.lv_files);
        target.tv_empty = (Element) field.findView(appContext, finder, R.id.tv_empty);
    }

    @Override
    public void unBind(T target) {
        // Clears every field that bind filled.
        target.lv_files = null;
        target.tv_empty = null;
    }
}
