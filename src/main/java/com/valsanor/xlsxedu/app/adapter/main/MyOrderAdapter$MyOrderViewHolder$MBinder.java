/*
 * Binds the title, price, time and status text views of one order row by their layout ids into
 * MyOrderViewHolder; unBind sets all four back to null.
 */
package com.valsanor.xlsxedu.app.adapter.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class MyOrderAdapter$MyOrderViewHolder$MBinder<T extends MyOrderAdapter.MyOrderViewHolder> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object source, T t) {
        t.tv_title = (Element) field.findView(max, source, R.id.tv_title);
        t.tv_price = (Element) field.findView(max, source, R.id.tv_price);
        t.tv_time = (Element) field.findView(max, source, R.id.tv_time);
        t.tv_status = (Element) field.findView(max, source, R.id.tv_status);
    }

    @Override
    public void unBind(T t) {
        t.tv_title = null;
        t.tv_price = null;
        t.tv_time = null;
        t.tv_status = null;
    }
}
