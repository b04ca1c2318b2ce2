/*
 * On bind, looks up the two button views by resource id in the given source and stores them in the
 * dialog's fields; unBind sets both fields back to null.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class VipTequanFangqiDialog$MBinder<T extends VipTequanFangqiDialog> implements ViewBinder.Binder<T> {
    /**
     * The untyped overload casts and hands off to the typed unBind below.
     */
    public void unBind(Object obj) {
        unBind((T) obj);
    }

    @Override
    public void bind(AppContext appContext, ViewBinder.ViewBinderField viewBinderField, Object obj, T t) {
        t.btn_continue = (Element) viewBinderField.findView(appContext, obj, R.id.btn_continue);
        t.btn_out = (Element) viewBinderField.findView(appContext, obj, R.id.btn_out);
    }

    public void unBind(T t) {
        t.btn_continue = null;
        t.btn_out = null;
    }
}
