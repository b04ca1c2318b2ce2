/*
 * Connects the settings activity to its layout. bind fills the cache checkbox, the privacy and
 * agreement rows and the logout button from their ids. unBind clears all four.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class SettingActivity$MBinder<T extends SettingActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object parent, T instance) {
        instance.cb_cache = (Element) field.findView(max, parent, R.id.cb_cache);
        instance.rl_action_privacy = (Element) field.findView(max, parent, R.id.rl_action_privacy);
        instance.rl_action_agreement = (Element) field.findView(max, parent, R.id.rl_action_agreement);
        instance.btn_logout = (Element) field.findView(max, parent, R.id.btn_logout);
    }

    @Override
    public void unBind(T instance) {
        // Clears every field that bind filled, so the activity no longer refers to the views.
        instance.cb_cache = null;
        instance.rl_action_privacy = null;
        instance.rl_action_agreement = null;
        instance.btn_logout = null;
    }
}
