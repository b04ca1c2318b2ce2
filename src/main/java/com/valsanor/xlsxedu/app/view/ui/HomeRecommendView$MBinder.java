/*
 * Wires the three Element fields of a HomeRecommendView to views found by id, and clears them
 * again; bind must run before the view's code touches these fields.
 */
package com.valsanor.xlsxedu.app.view.ui;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class HomeRecommendView$MBinder<T extends com.valsanor.xlsxedu.app.view.ui.HomeRecommendView> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField finder, Object object, T t) {
        t.rvRecommends = (Element) finder.findView(max, object, R.id.rv_recommends);
        t.titleText = (Element) finder.findView(max, object, R.id.title_text);
        t.llAllLesson = (Element) finder.findView(max, object, R.id.ll_all_lesson);
    }

    /**
     * After this, any use of the three fields fails with a null reference until bind runs again.
     */
    public void unBind(T t) {
        t.rvRecommends = null;
        t.titleText = null;
        t.llAllLesson = null;
    }
}
