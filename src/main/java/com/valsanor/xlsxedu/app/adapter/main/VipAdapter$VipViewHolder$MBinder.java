/*
 * Binds the name, price, description and selection radio image of one product row by layout id
 * into VipViewHolder, and clears all four in unBind.
 */
package com.valsanor.xlsxedu.app.adapter.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class VipAdapter$VipViewHolder$MBinder<T extends VipAdapter.VipViewHolder> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object source, T t) {
        t.tv_name = (Element) field.findView(max, source, R.id.tv_name);
        t.tv_price = (Element) field.findView(max, source, R.id.tv_price);
        t.tv_description = (Element) field.findView(max, source, R.id.tv_description);
        t.iv_select = (Element) field.findView(max, source, R.id.iv_select);
    }

    @Override
    public void unBind(T t) {
        t.tv_name = null;
        t.tv_price = null;
        t.tv_description = null;
        t.iv_select = null;
    }
}
