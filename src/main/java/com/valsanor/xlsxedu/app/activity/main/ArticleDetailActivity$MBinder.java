/*
 * Fills ArticleDetailActivity's four Element fields from the views with matching ids under source,
 * and clears all four on unBind. An id missing from the layout leaves its field null.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class ArticleDetailActivity$MBinder<T extends ArticleDetailActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object source, T t) {
        t.tv_title = (Element) field.findView(max, source, R.id.tv_title);
        t.wv_content = (Element) field.findView(max, source, R.id.wv_content);
        t.btn_like = (Element) field.findView(max, source, R.id.btn_like);
        t.btn_share = (Element) field.findView(max, source, R.id.btn_share);
    }

    @Override
    public void unBind(T t) {
        t.tv_title = null;
        t.wv_content = null;
        t.btn_like = null;
        t.btn_share = null;
    }
}
