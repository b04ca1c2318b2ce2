/*
 * Connects the lesson player activity to its layout. bind fills the player, the title, the
 * share-to-unlock button and the comment button from their ids. unBind clears all four.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class LessonPlayerActivity$MBinder<T extends LessonPlayerActivity> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext max, ViewBinder.ViewBinderField field, Object source, T t) {
        t.player_main = (Element) field.findView(max, source, R.id.player_main);
        t.tv_title = (Element) field.findView(max, source, R.id.tv_title);
        t.btn_share_free = (Element) field.findView(max, source, R.id.btn_share_free);
        t.btn_comment = (Element) field.findView(max, source, R.id.btn_comment);
    }

    @Override
    public void unBind(T t) {
        // Clears every field that bind filled, so the activity no longer refers to the player
        // view.
        t.player_main = null;
        t.tv_title = null;
        t.btn_share_free = null;
        t.btn_comment = null;
    }
}
