/*
 * Connects the import-location screen to its layout. bind looks up eight views by resource id
 * through the ViewBinderField, casts each to Element and stores it in the activity field of the
 * same name; unBind sets the same eight fields back to null. The activity's onInit calls click on
 * each of these fields, so they must be bound before it runs.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

/**
 * Adding a location entry to the screen means adding its field, its lookup here and its reset in
 * unBind.
 */
public class SpreadImportActivity$MBinder<T extends SpreadImportActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext appContext, ViewBinder.ViewBinderField viewBinderField, Object o, T t_spreadImportActivity) {
        t_spreadImportActivity.rl_action_phone_search = (Element) viewBinderField.findView(appContext, o, R.id.rl_action_phone_search);
        t_spreadImportActivity.rl_action_phone = (Element) viewBinderField.findView(appContext, o, R.id.rl_action_phone);
        t_spreadImportActivity.rl_action_document = (Element) viewBinderField.findView(appContext, o, R.id.rl_action_document);
        t_spreadImportActivity.rl_action_download = (Element) viewBinderField.findView(appContext, o, R.id.rl_action_download);
        t_spreadImportActivity.rl_action_wx = (Element) viewBinderField.findView(appContext, o, R.id.rl_action_wx);
        t_spreadImportActivity.rl_action_wx_download = (Element) viewBinderField.findView(appContext, o, R.id.rl_action_wx_download);
        t_spreadImportActivity.rl_action_QQ = (Element) viewBinderField.findView(appContext, o, R.id.rl_action_QQ);
        t_spreadImportActivity.rl_action_TIM = (Element) viewBinderField.findView(appContext, o, R.id.rl_action_TIM);
    }

    /**
     * The cast erases to SpreadImportActivity, so passing any other object throws
     * ClassCastException here.
     */
    public void unBind(Object o) {
        unBind((T) o);
    }

    public void unBind(T t) {
        t.rl_action_phone_search = null;
        t.rl_action_phone = null;
        t.rl_action_document = null;
        t.rl_action_download = null;
        t.rl_action_wx = null;
        t.rl_action_wx_download = null;
        t.rl_action_QQ = null;
        t.rl_action_TIM = null;
    }
}
