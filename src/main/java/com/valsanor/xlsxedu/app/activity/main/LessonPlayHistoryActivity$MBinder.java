/*
 * Copies the history screen's list and empty-message views, looked up by layout id, into its
 * fields, and nulls them again in unBind.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class LessonPlayHistoryActivity$MBinder<T extends LessonPlayHistoryActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(final AppContext max, final ViewBinder.ViewBinderField field, final Object parent, final T instance) {
        instance.rvMyLessonPlayHistory = (Element) field.findView(max, parent, R.id.rv_my_lesson_play_history);
        instance.tvNodata = (Element) field.findView(max, parent, R.id.tv_nodata);
    }

    public void unBind(final T instance) {
        instance.rvMyLessonPlayHistory = null;
        instance.tvNodata = null;
    }

    /**
     * Untyped entry point that casts and delegates to the typed unBind.
     */
    public void unBind(final Object instance) {
        unBind((T) instance);
    }
}
