/*
 * On bind, stores the container and create-button views found by id in the fragment's main and
 * ll_create_excel fields; unBind nulls both, and the Object overload casts and calls the typed
 * one.
 */
package com.valsanor.xlsxedu.app.fragment.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class HomeTabCurrentFragment$MBinder<T extends HomeTabCurrentFragment> implements ViewBinder.Binder<T> {
    public void unBind(Object obj) {
        unBind((T) obj);
    }

    @Override
    public void bind(AppContext appContext, ViewBinder.ViewBinderField viewBinderField, Object obj, T t) {
        t.main = (Element) viewBinderField.findView(appContext, obj, R.id.main);
        t.ll_create_excel = (Element) viewBinderField.findView(appContext, obj, R.id.ll_create_excel);
    }

    public void unBind(T t) {
        t.main = null;
        t.ll_create_excel = null;
    }
}
