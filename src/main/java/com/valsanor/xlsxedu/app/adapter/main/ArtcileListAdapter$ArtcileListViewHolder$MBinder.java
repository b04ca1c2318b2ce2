/*
 * Fills and clears the view fields of an article list row holder. bind looks up each widget by its
 * layout id through the ViewBinderField and stores the result cast to Element. unBind sets the
 * same twelve fields back to null, so the holder holds no views between uses.
 */
package com.valsanor.xlsxedu.app.adapter.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import max.main.AppContext;

public class ArtcileListAdapter$ArtcileListViewHolder$MBinder<T extends ArtcileListAdapter.ArtcileListViewHolder> implements ViewBinder.Binder<T> {
    @Override
    public void bind(AppContext appContext, ViewBinder.ViewBinderField viewBinderField, Object o, T t) {
        t.ll_main = (Element) viewBinderField.findView(appContext, o, R.id.ll_main);
        t.rl_pic_box = (Element) viewBinderField.findView(appContext, o, R.id.rl_pic_box);
        t.tv_title = (Element) viewBinderField.findView(appContext, o, R.id.tv_title);
        // Uses the same id as the line above, so tv_title and tvTitle both get the result of a
        // lookup for R.id.tv_title.
        t.tvTitle = (Element) viewBinderField.findView(appContext, o, R.id.tv_title);
        t.tvDescription = (Element) viewBinderField.findView(appContext, o, R.id.tv_description);
        t.title_text = (Element) viewBinderField.findView(appContext, o, R.id.title_text);
        t.tvUpdateTime = (Element) viewBinderField.findView(appContext, o, R.id.tv_update_time);
        t.rlItem = (Element) viewBinderField.findView(appContext, o, R.id.rl_item);
        t.ivPic = (Element) viewBinderField.findView(appContext, o, R.id.iv_pic);
        t.tvClick = (Element) viewBinderField.findView(appContext, o, R.id.tv_click);
        t.tvType = (Element) viewBinderField.findView(appContext, o, R.id.tv_type);
        t.iv_angle = (Element) viewBinderField.findView(appContext, o, R.id.iv_angle);
    }

    @Override
    public void unBind(T t) {
        // Clears each field that bind assigns, one for one, so a field added to bind needs a
        // matching line here.
        t.ll_main = null;
        t.rl_pic_box = null;
        t.tv_title = null;
        t.tvTitle = null;
        t.tvDescription = null;
        t.title_text = null;
        t.tvUpdateTime = null;
        t.rlItem = null;
        t.ivPic = null;
        t.tvClick = null;
        t.tvType = null;
        t.iv_angle = null;
    }
}
