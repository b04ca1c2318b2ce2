/*
 * Binds the user header's avatar, nickname, coin row and coin text to views looked up in the
 * inflated layout, and on unBind sets all four back to null so the header keeps no views after it
 * is torn down.
 */
package com.valsanor.xlsxedu.app.view.ui;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class GoldInfoView$MBinder<T extends GoldInfoView> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object source, T t) {
        t.iv_avatar = (Element) field.findView(max, source, R.id.iv_avatar);
        t.tv_nickname = (Element) field.findView(max, source, R.id.tv_nickname);
        t.ll_gold = (Element) field.findView(max, source, R.id.ll_gold);
        t.tv_gold = (Element) field.findView(max, source, R.id.tv_gold);
    }

    @Override
    public void unBind(T t) {
        t.iv_avatar = null;
        t.tv_nickname = null;
        t.ll_gold = null;
        t.tv_gold = null;
    }
}
