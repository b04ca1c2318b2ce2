/*
 * Copies the eight row views of a cloud sheet list item into an ExcelCloudViewHolder, looking each
 * one up through the ViewBinderField by its layout resource id. bind fills the holder's
 * package-private Element fields, which CloudAdapter.onBind then reads. unBind sets each of those
 * fields back to null, so the holder no longer refers to the views.
 */
package com.valsanor.xlsxedu.app.adapter.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class CloudAdapter$ExcelCloudViewHolder$MBinder<T extends CloudAdapter.ExcelCloudViewHolder>
        implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object object, T target) {
        target.iv_icon = (Element) field.find(max, object, R.id.iv_icon);
        target.tv_name = (Element) field.find(max, object, R.id.tv_name);
        target.tv_size = (Element) field.find(max, object, R.id.tv_size);
        target.tv_time = (Element) field.find(max, object, R.id.tv_time);
        target.cb_main = (Element) field.find(max, object, R.id.cb_main);
        target.iv_action = (Element) field.find(max, object, R.id.iv_action);
        target.rl_main_box = (Element) field.find(max, object, R.id.rl_main_box);
        target.ll_right_box = (Element) field.find(max, object, R.id.ll_right_box);
    }

    @Override
    public void unBind(T target) {
        target.iv_icon = null;
        target.tv_name = null;
        target.tv_size = null;
        target.tv_time = null;
        target.cb_main = null;
        target.iv_action = null;
        target.rl_main_box = null;
        target.ll_right_box = null;
    }
}
