/*
 * On bind, finds the list and refresh-layout views by id and stores them in the fragment's rvList
 * and rl_list fields; unBind nulls both, and the Object overload casts to the typed one.
 */
package com.valsanor.xlsxedu.app.fragment.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class CategoryListFragment$MBinder<T extends CategoryListFragment> implements ViewBinder.Binder<T> {
    public void unBind(Object obj) {
        unBind((T) obj);
    }

    @Override
    public void bind(AppContext appContext, ViewBinder.ViewBinderField viewBinderField, Object obj, T t) {
        t.rvList = (Element) viewBinderField.findView(appContext, obj, R.id.rv_list);
        t.rl_list = (Element) viewBinderField.findView(appContext, obj, R.id.rl_list);
    }

    public void unBind(T t) {
        t.rvList = null;
        t.rl_list = null;
    }
}
