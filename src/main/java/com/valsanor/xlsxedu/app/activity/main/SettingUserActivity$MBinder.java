/*
 * Connects the profile editor to its layout. bind fills the avatar, the nickname box and its save
 * button, the three password boxes and their save button from their ids. unBind sets all seven
 * fields back to null.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class SettingUserActivity$MBinder<T extends SettingUserActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object parent, T instance) {
        instance.iv_avatar = (Element) field.findView(max, parent, R.id.iv_avatar);
        instance.et_nickname = (Element) field.findView(max, parent, R.id.et_nickname);
        instance.btn_save_nickname = (Element) field.findView(max, parent, R.id.btn_save_nickname);
        instance.et_old_password = (Element) field.findView(max, parent, R.id.et_old_password);
        instance.et_password = (Element) field.findView(max, parent, R.id.et_password);
        instance.et_repassword = (Element) field.findView(max, parent, R.id.et_repassword);
        instance.btn_save_password = (Element) field.findView(max, parent, R.id.btn_save_password);
    }

    @Override
    public void unBind(T instance) {
        // Clears every field that bind filled.
        instance.iv_avatar = null;
        instance.et_nickname = null;
        instance.btn_save_nickname = null;
        instance.et_old_password = null;
        instance.et_password = null;
        instance.et_repassword = null;
        instance.btn_save_password = null;
    }
}
