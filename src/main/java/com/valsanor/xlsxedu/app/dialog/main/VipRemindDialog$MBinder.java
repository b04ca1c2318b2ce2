/*
 * Binds the VIP reminder's button, close link, message text and image to the dialog's Element
 * fields by view id, and resets all four to null on unbind. onCreate relies on these fields being
 * bound before it wires the clicks, sets the image and sets the message.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class VipRemindDialog$MBinder<T extends VipRemindDialog> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext context, ViewBinder.ViewBinderField binderField, Object source, T dialog) {
        dialog.tv_vip = (Element)binderField.findView(context, source, R.id.tv_vip);
        dialog.tv_close = (Element)binderField.findView(context, source, R.id.tv_close);
        dialog.tv_msg = (Element)binderField.findView(context, source, R.id.tv_msg);
        dialog.iv_vip = (Element)binderField.findView(context, source, R.id.iv_vip);
    }

    @Override
    public void unBind(T dialog) {
        dialog.tv_vip = null;
        dialog.tv_close = null;
        dialog.tv_msg = null;
        dialog.iv_vip = null;
    }
}
