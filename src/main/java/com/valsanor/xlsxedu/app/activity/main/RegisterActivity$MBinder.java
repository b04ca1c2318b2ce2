/*
 * Binds RegisterActivity's eleven views (the form inputs, register button, agreement checkbox and
 * its prompt, the policy links and containers) by resource id in bind, casting each to Element,
 * and sets every one of those fields to null in unBind.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class RegisterActivity$MBinder<T extends RegisterActivity> implements ViewBinder.Binder<T> {

    @Override
    public void bind(AppContext appContext, ViewBinder.ViewBinderField field, Object finder, T target) {
        // Some field names differ from their ids: btnRegister maps to btn_register, and the three
        // inputs map to et_username, et_password and et_repassword, so renaming an id in the
        // layout means editing these lines.
        target.btnRegister = (Element) field.findView(appContext, finder, R.id.btn_register);
        target.etUsername = (Element) field.findView(appContext, finder, R.id.et_username);
        target.etPassword = (Element) field.findView(appContext, finder, R.id.et_password);
        target.etRepassword = (Element) field.findView(appContext, finder, R.id.et_repassword);
        target.rule = (Element) field.findView(appContext, finder, R.id.rule);
        target.user = (Element) field.findView(appContext, finder, R.id.user);
        target.cb_agree = (Element) field.findView(appContext, finder, R.id.cb_agree);
        target.textView1 = (Element) field.findView(appContext, finder, R.id.textView1);
        target.ll_form_box = (Element) field.findView(appContext, finder, R.id.ll_form_box);
        target.gouxuantongyi = (Element) field.findView(appContext, finder, R.id.gouxuantongyi);
        target.rl_privacy = (Element) field.findView(appContext, finder, R.id.rl_privacy);
    }

    @Override
    public void unBind(T target) {
        // Each field assigned in bind is cleared here.
        target.btnRegister = null;
        target.etUsername = null;
        target.etPassword = null;
        target.etRepassword = null;
        target.rule = null;
        target.user = null;
        target.cb_agree = null;
        target.textView1 = null;
        target.ll_form_box = null;
        target.gouxuantongyi = null;
        target.rl_privacy = null;
    }
}
