/*
 * Connects the feedback activity to its layout. bind fills the QQ row, the WeChat row, the
 * feedback text box and the submit button from their ids. unBind sets each of these four fields
 * back to null.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class ServiceCustomerActivity$MBinder<T extends ServiceCustomerActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object parent, T instance) {
        instance.rl_action_qq = (Element) field.findView(max, parent, R.id.rl_action_qq);
        instance.rl_action_wechat = (Element) field.findView(max, parent, R.id.rl_action_wechat);
        instance.et_feedback = (Element) field.findView(max, parent, R.id.et_feedback);
        instance.btn_submit = (Element) field.findView(max, parent, R.id.btn_submit);
    }

    @Override
    public void unBind(T instance) {
        // Clears every field that bind filled, so the activity drops its view references.
        instance.rl_action_qq = null;
        instance.rl_action_wechat = null;
        instance.et_feedback = null;
        instance.btn_submit = null;
    }
}
