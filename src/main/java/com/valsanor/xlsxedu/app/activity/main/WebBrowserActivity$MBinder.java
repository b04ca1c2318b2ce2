/*
 * Binds the refresh layout rl_web and the web view wv_main of a WebBrowserActivity by their layout
 * ids; after unBind nulls both, getWebLayout returns null.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class WebBrowserActivity$MBinder<T extends WebBrowserActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object parent, T instance) {
        instance.rl_web = (Element) field.findView(max, parent, R.id.rl_web);
        instance.wv_main = (Element) field.findView(max, parent, R.id.wv_main);
    }

    @Override
    public void unBind(T instance) {
        instance.rl_web = null;
        instance.wv_main = null;
    }
}
