/*
 * Binds the row container, picture and title of one lesson-history row by layout id into the view
 * holder, and sets all three back to null in unBind.
 */
package com.valsanor.xlsxedu.app.adapter.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class LessonPlayHistoryAdapter$LessonPlayHistoryViewHolder$MBinder<T extends LessonPlayHistoryAdapter.LessonPlayHistoryViewHolder> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object source, T t) {
        t.rl_item = (Element) field.findView(max, source, R.id.rl_item);
        t.iv_pic = (Element) field.findView(max, source, R.id.iv_pic);
        t.tv_title = (Element) field.findView(max, source, R.id.tv_title);
    }

    @Override
    public void unBind(T t) {
        t.rl_item = null;
        t.iv_pic = null;
        t.tv_title = null;
    }
}
