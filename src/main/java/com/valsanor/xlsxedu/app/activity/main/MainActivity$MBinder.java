/*
 * Binds MainActivity's tab bar field to the view with id tab_bar_main when bind runs, and clears
 * it in unBind so the activity no longer holds the view.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class MainActivity$MBinder<T extends MainActivity> implements ViewBinder.Binder<T> {

    @Override
    public void bind(AppContext appContext, ViewBinder.ViewBinderField field, Object finder, T target) {
        target.tab_bar_main = (Element) field.findView(appContext, finder, R.id.tab_bar_main);
    }

    @Override
    public void unBind(T target) {
        target.tab_bar_main = null;
    }
}
