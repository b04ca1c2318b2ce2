/*
 * Copies the share screen's info text, image and button views, looked up by layout id, into its
 * fields, and nulls all three in unBind.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class LessonShareFreeActivity$MBinder<T extends LessonShareFreeActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(final AppContext max, final ViewBinder.ViewBinderField field, final Object parent, final T instance) {
        instance.tv_share_info = (Element) field.findView(max, parent, R.id.tv_share_info);
        instance.iv_img = (Element) field.findView(max, parent, R.id.iv_img);
        instance.btn_download = (Element) field.findView(max, parent, R.id.btn_download);
    }

    public void unBind(final T instance) {
        instance.tv_share_info = null;
        instance.iv_img = null;
        instance.btn_download = null;
    }

    /**
     * Untyped entry point that casts and delegates to the typed unBind.
     */
    public void unBind(final Object instance) {
        unBind((T) instance);
    }
}
