/*
 * On bind, finds the list, refresh-layout and no-data views by id and stores them in the
 * fragment's three fields. unBind sets all three back to null, and CloudFragment's load callback
 * checks for that null.
 */
package com.valsanor.xlsxedu.app.fragment.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class CloudFragment$MBinder<T extends CloudFragment> implements ViewBinder.Binder<T> {
    public void unBind(Object obj) {
        unBind((T) obj);
    }

    @Override
    public void bind(AppContext appContext, ViewBinder.ViewBinderField viewBinderField, Object obj, T t) {
        t.rv_main = (Element) viewBinderField.findView(appContext, obj, R.id.rv_main);
        t.rl_main = (Element) viewBinderField.findView(appContext, obj, R.id.rl_main);
        t.ll_nodata = (Element) viewBinderField.findView(appContext, obj, R.id.ll_nodata);
    }

    public void unBind(T t) {
        t.rv_main = null;
        t.rl_main = null;
        t.ll_nodata = null;
    }
}
