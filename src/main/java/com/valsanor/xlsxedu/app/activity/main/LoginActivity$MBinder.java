/*
 * Copies the login screen's views, looked up by layout id, into its fields: the input fields, the
 * login, third-party and register buttons, the agreement checkbox with its label and hint, the two
 * policy links and the privacy row. unBind nulls every field that bind set, so the two lists must
 * change together when the layout gains or loses a view.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class LoginActivity$MBinder<T extends LoginActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(final AppContext max, final ViewBinder.ViewBinderField field, final Object parent, final T instance) {
        instance.btnRegist = (Element) field.findView(max, parent, R.id.btn_regist);
        instance.etUsername = (Element) field.findView(max, parent, R.id.et_username);
        instance.etPassword = (Element) field.findView(max, parent, R.id.et_password);
        instance.btnLogin = (Element) field.findView(max, parent, R.id.btn_login);
        instance.btnLoginWechat = (Element) field.findView(max, parent, R.id.btn_login_wechat);
        instance.cb_agree = (Element) field.findView(max, parent, R.id.cb_agree);
        instance.textView1 = (Element) field.findView(max, parent, R.id.textView1);
        instance.rule = (Element) field.findView(max, parent, R.id.rule);
        instance.user = (Element) field.findView(max, parent, R.id.user);
        instance.gouxuantongyi = (Element) field.findView(max, parent, R.id.gouxuantongyi);
        instance.rl_privacy = (Element) field.findView(max, parent, R.id.rl_privacy);
    }

    public void unBind(final T instance) {
        instance.btnRegist = null;
        instance.etUsername = null;
        instance.etPassword = null;
        instance.btnLogin = null;
        instance.btnLoginWechat = null;
        instance.cb_agree = null;
        instance.textView1 = null;
        instance.rule = null;
        instance.user = null;
        instance.gouxuantongyi = null;
        instance.rl_privacy = null;
    }

    /**
     * Untyped entry point that casts and delegates to the typed unBind.
     */
    public void unBind(final Object instance) {
        unBind((T) instance);
    }
}
