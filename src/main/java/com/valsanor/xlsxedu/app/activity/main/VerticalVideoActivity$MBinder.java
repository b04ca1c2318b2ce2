/*
 * Binds the single player_main view of a VerticalVideoActivity by its layout id, and sets it back
 * to null in unBind.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class VerticalVideoActivity$MBinder<T extends VerticalVideoActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object source, T t) {
        t.player_main = (Element) field.findView(max, source, R.id.player_main);
    }

    @Override
    public void unBind(T t) {
        t.player_main = null;
    }
}
