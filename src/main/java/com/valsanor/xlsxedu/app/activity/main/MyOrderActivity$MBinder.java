/*
 * Binds MyOrderActivity's list, refresh container and empty-state views by resource id in bind,
 * casting each to Element, and sets all three fields back to null in unBind.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class MyOrderActivity$MBinder<T extends MyOrderActivity> implements ViewBinder.Binder<T> {

    @Override
    public void bind(AppContext appContext, ViewBinder.ViewBinderField field, Object finder, T target) {
        target.rv_main = (Element) field.findView(appContext, finder, R.id.rv_main);
        target.rl_main = (Element) field.findView(appContext, finder, R.id.rl_main);
        target.ll_no_data = (Element) field.findView(appContext, finder, R.id.ll_no_data);
    }

    @Override
    public void unBind(T target) {
        // unBind clears the same three fields that bind assigned.
        target.rv_main = null;
        target.rl_main = null;
        target.ll_no_data = null;
    }
}
