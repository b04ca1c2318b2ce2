/*
 * On bind, stores the content view and the refresh layout found by id in the fragment's content
 * and rl_main fields; unBind nulls both, and the Object overload casts and calls the typed one.
 */
package com.valsanor.xlsxedu.app.fragment.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class HomeTabMainFragment$MBinder<T extends HomeTabMainFragment> implements ViewBinder.Binder<T> {
    public void unBind(Object obj) {
        unBind((T) obj);
    }

    @Override
    public void bind(AppContext appContext, ViewBinder.ViewBinderField viewBinderField, Object obj, T t) {
        t.content = (Element) viewBinderField.findView(appContext, obj, R.id.content);
        t.rl_main = (Element) viewBinderField.findView(appContext, obj, R.id.rl_main);
    }

    public void unBind(T t) {
        t.content = null;
        t.rl_main = null;
    }
}
