/*
 * Binds the home page's section column to its view in the inflated layout on bind, and sets the
 * reference back to null on unBind.
 */
package com.valsanor.xlsxedu.app.view.ui;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class HomeContentView$MBinder<T extends HomeContentView> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object source, T t) {
        t.ll_sections = (Element) field.findView(max, source, R.id.ll_sections);
    }

    @Override
    public void unBind(T t) {
        t.ll_sections = null;
    }
}
