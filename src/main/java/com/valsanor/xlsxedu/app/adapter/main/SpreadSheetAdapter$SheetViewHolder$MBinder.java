/*
 * Binds the sheet-name view of one tab holder; unlike the other binders here it looks the id up
 * with field.find rather than findView, and unBind sets it back to null.
 */
package com.valsanor.xlsxedu.app.adapter.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class SpreadSheetAdapter$SheetViewHolder$MBinder<T extends SpreadSheetAdapter.SheetViewHolder> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object object, T target) {
        target.tv_name = (Element) field.find(max, object, R.id.tv_name);
    }

    @Override
    public void unBind(T target) {
        target.tv_name = null;
    }
}
