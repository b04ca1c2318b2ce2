/*
 * Binds the name and content views of one comment row by layout id into VipUserCommentViewHolder,
 * and sets both back to null in unBind.
 */
package com.valsanor.xlsxedu.app.adapter.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class VipUserCommentAdapter$VipUserCommentViewHolder$MBinder<T extends VipUserCommentAdapter.VipUserCommentViewHolder> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object source, T t) {
        t.tv_name = (Element) field.findView(max, source, R.id.tv_name);
        t.tv_content = (Element) field.findView(max, source, R.id.tv_content);
    }

    @Override
    public void unBind(T t) {
        t.tv_name = null;
        t.tv_content = null;
    }
}
