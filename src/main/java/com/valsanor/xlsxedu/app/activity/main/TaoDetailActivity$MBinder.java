/*
 * Looks up the four view fields of a TaoDetailActivity by id within source and casts each to
 * Element, so onInit can use them; unBind sets them back to null.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class TaoDetailActivity$MBinder<T extends TaoDetailActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object source, T t) {
        // The field names match the layout ids one to one.
        t.iv_image = (Element) field.findView(max, source, R.id.iv_image);
        t.tv_title = (Element) field.findView(max, source, R.id.tv_title);
        t.tv_price = (Element) field.findView(max, source, R.id.tv_price);
        t.btn_buy = (Element) field.findView(max, source, R.id.btn_buy);
    }

    @Override
    public void unBind(T t) {
        t.iv_image = null;
        t.tv_title = null;
        t.tv_price = null;
        t.btn_buy = null;
    }
}
