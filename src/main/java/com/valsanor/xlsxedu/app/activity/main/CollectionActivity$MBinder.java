/*
 * Connects the collection activity to its layout. bind fills the list view, the refresh container
 * and the empty-state panel from their ids. unBind clears all three.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class CollectionActivity$MBinder<T extends CollectionActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object source, T t) {
        t.rv_main = (Element) field.findView(max, source, R.id.rv_main);
        t.rl_main = (Element) field.findView(max, source, R.id.rl_main);
        t.ll_no_data = (Element) field.findView(max, source, R.id.ll_no_data);
    }

    @Override
    public void unBind(T t) {
        // Clears every field that bind filled.
        t.rv_main = null;
        t.rl_main = null;
        t.ll_no_data = null;
    }
}
