/*
 * Fills the five views of a coin exchange row (a button, an image and three text fields) into a
 * CoinChangeViewHolder by resource id lookup through the ViewBinderField, for
 * CoinChangeAdapter.onBind to use. unBind nulls all five fields again.
 */
package com.valsanor.xlsxedu.app.adapter.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class CoinChangeAdapter$CoinChangeViewHolder$MBinder<T extends CoinChangeAdapter.CoinChangeViewHolder>
        implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object object, T target) {
        target.btnChange = (Element) field.find(max, object, R.id.btn_change);
        target.ivChangeImage = (Element) field.find(max, object, R.id.iv_change_image);
        target.tvName = (Element) field.find(max, object, R.id.tv_name);
        target.tvDetail = (Element) field.find(max, object, R.id.tv_detail);
        target.tvDescription = (Element) field.find(max, object, R.id.tv_description);
    }

    @Override
    public void unBind(T target) {
        target.btnChange = null;
        target.ivChangeImage = null;
        target.tvName = null;
        target.tvDetail = null;
        target.tvDescription = null;
    }
}
