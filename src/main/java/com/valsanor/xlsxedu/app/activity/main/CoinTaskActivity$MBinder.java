/*
 * Connects the task-centre activity to its layout. bind looks up the user panel and the basic and
 * advanced task boxes by their ids and casts each result to Element. unBind clears all three
 * fields.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class CoinTaskActivity$MBinder<T extends CoinTaskActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object source, T t) {
        t.giv_user = (Element) field.findView(max, source, R.id.giv_user);
        t.ll_basic = (Element) field.findView(max, source, R.id.ll_basic);
        t.ll_advanced = (Element) field.findView(max, source, R.id.ll_advanced);
    }

    @Override
    public void unBind(T t) {
        // Nulls every field that bind set, so the activity no longer holds the views once it is
        // unbound.
        t.giv_user = null;
        t.ll_basic = null;
        t.ll_advanced = null;
    }
}
