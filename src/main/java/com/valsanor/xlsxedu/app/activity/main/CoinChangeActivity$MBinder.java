/*
 * Binder for CoinChangeActivity: bind fills giv_user and rv_main from the views with those ids
 * under source, or null when absent, and unBind clears both.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class CoinChangeActivity$MBinder<T extends CoinChangeActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object source, T t) {
        t.giv_user = (Element) field.findView(max, source, R.id.giv_user);
        t.rv_main = (Element) field.findView(max, source, R.id.rv_main);
    }

    @Override
    public void unBind(T t) {
        t.giv_user = null;
        t.rv_main = null;
    }
}
