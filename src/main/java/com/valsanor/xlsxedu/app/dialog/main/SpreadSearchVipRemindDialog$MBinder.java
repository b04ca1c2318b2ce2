/*
 * Binds the video container, OK button and player view of the search-reminder layout to the
 * dialog's Element fields, and sets them to null on unbind. player_main is the view that onCreate
 * turns into the MVideoPlayer.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class SpreadSearchVipRemindDialog$MBinder<T extends SpreadSearchVipRemindDialog> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext context, ViewBinder.ViewBinderField binderField, Object source, T dialog) {
        dialog.video_surface_box = (Element)binderField.findView(context, source, R.id.video_surface_box);
        dialog.btn_ok = (Element)binderField.findView(context, source, R.id.btn_ok);
        dialog.player_main = (Element)binderField.findView(context, source, R.id.player_main);
    }

    @Override
    public void unBind(T dialog) {
        dialog.video_surface_box = null;
        dialog.btn_ok = null;
        dialog.player_main = null;
    }
}
