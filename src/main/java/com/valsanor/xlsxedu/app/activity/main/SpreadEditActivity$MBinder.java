/*
 * Connects the spreadsheet editing screen to its layout. bind looks up each view by its resource
 * id through the supplied ViewBinderField, casts it to Element and stores it in the activity field
 * of the same name. unBind sets those same fields back to null. The activity can use the fields
 * only between the two calls. Both methods handle the same fifty fields in the same order, so a
 * view added to or removed from the screen must be changed in both places, or a field is left
 * unbound or keeps a stale reference.
 */
package com.valsanor.xlsxedu.app.activity.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

/**
 * T is bounded by SpreadEditActivity, so the same binder also serves its subclasses. Every field
 * it writes must be reachable from this package, so none of them can be private in the activity.
 */
public class SpreadEditActivity$MBinder<T extends SpreadEditActivity> implements ViewBinder.Binder<T> {
    /**
     * o is the object that views are looked up in, and it is passed unchanged to every findView
     * call along with appContext. Each result is cast to Element, so a lookup that yields any
     * other non-null type throws ClassCastException on that line and leaves all later fields
     * unassigned.
     */
    @Override
    public void bind(AppContext appContext, ViewBinder.ViewBinderField viewBinderField, Object o, T t_spreadEditActivity) {
        // No assignment reads another field, so the order here only has to mirror unBind. Each id
        // matches its field name one to one, so renaming an id means renaming the field, this
        // lookup and its reset.
        t_spreadEditActivity.rv_sheets = (Element) viewBinderField.findView(appContext, o, R.id.rv_sheets);
        t_spreadEditActivity.rl_header_action_search = (Element) viewBinderField.findView(appContext, o, R.id.rl_header_action_search);
        // sl_search through iv_replace_cancel are the search and replace controls; the header
        // search entry is bound just above them.
        t_spreadEditActivity.sl_search = (Element) viewBinderField.findView(appContext, o, R.id.sl_search);
        t_spreadEditActivity.sl_replace = (Element) viewBinderField.findView(appContext, o, R.id.sl_replace);
        t_spreadEditActivity.ll_search_box = (Element) viewBinderField.findView(appContext, o, R.id.ll_search_box);
        t_spreadEditActivity.iv_search_close = (Element) viewBinderField.findView(appContext, o, R.id.iv_search_close);
        t_spreadEditActivity.et_search_key = (Element) viewBinderField.findView(appContext, o, R.id.et_search_key);
        t_spreadEditActivity.iv_search_cancel = (Element) viewBinderField.findView(appContext, o, R.id.iv_search_cancel);
        t_spreadEditActivity.iv_search_pre = (Element) viewBinderField.findView(appContext, o, R.id.iv_search_pre);
        t_spreadEditActivity.iv_search_next = (Element) viewBinderField.findView(appContext, o, R.id.iv_search_next);
        t_spreadEditActivity.rl_replace_et_box = (Element) viewBinderField.findView(appContext, o, R.id.rl_replace_et_box);
        t_spreadEditActivity.et_replace_key = (Element) viewBinderField.findView(appContext, o, R.id.et_replace_key);
        t_spreadEditActivity.iv_replace_all = (Element) viewBinderField.findView(appContext, o, R.id.iv_replace_all);
        t_spreadEditActivity.iv_replace_single = (Element) viewBinderField.findView(appContext, o, R.id.iv_replace_single);
        t_spreadEditActivity.iv_replace_cancel = (Element) viewBinderField.findView(appContext, o, R.id.iv_replace_cancel);
        t_spreadEditActivity.tv_name = (Element) viewBinderField.findView(appContext, o, R.id.tv_name);
        t_spreadEditActivity.rl_sheet_box = (Element) viewBinderField.findView(appContext, o, R.id.rl_sheet_box);
        t_spreadEditActivity.tv_scale = (Element) viewBinderField.findView(appContext, o, R.id.tv_scale);
        t_spreadEditActivity.et_excel = (Element) viewBinderField.findView(appContext, o, R.id.et_excel);
        t_spreadEditActivity.iv_return = (Element) viewBinderField.findView(appContext, o, R.id.iv_return);
        t_spreadEditActivity.iv_ok = (Element) viewBinderField.findView(appContext, o, R.id.iv_ok);
        t_spreadEditActivity.ll_main = (Element) viewBinderField.findView(appContext, o, R.id.ll_main);
        t_spreadEditActivity.iv_cancel = (Element) viewBinderField.findView(appContext, o, R.id.iv_cancel);
        t_spreadEditActivity.rl_editor_box = (Element) viewBinderField.findView(appContext, o, R.id.rl_editor_box);
        t_spreadEditActivity.ll_style_box = (Element) viewBinderField.findView(appContext, o, R.id.ll_style_box);
        t_spreadEditActivity.view_zegai = (Element) viewBinderField.findView(appContext, o, R.id.view_zegai);
        t_spreadEditActivity.sv_edit_style = (Element) viewBinderField.findView(appContext, o, R.id.sv_edit_style);
        t_spreadEditActivity.rl_edit_go = (Element) viewBinderField.findView(appContext, o, R.id.rl_edit_go);
        t_spreadEditActivity.rl_edit_align_left = (Element) viewBinderField.findView(appContext, o, R.id.rl_edit_align_left);
        t_spreadEditActivity.rl_edit_align_center = (Element) viewBinderField.findView(appContext, o, R.id.rl_edit_align_center);
        t_spreadEditActivity.rl_edit_align_right = (Element) viewBinderField.findView(appContext, o, R.id.rl_edit_align_right);
        t_spreadEditActivity.rl_edit_align_top = (Element) viewBinderField.findView(appContext, o, R.id.rl_edit_align_top);
        t_spreadEditActivity.rl_edit_align_middle = (Element) viewBinderField.findView(appContext, o, R.id.rl_edit_align_middle);
        t_spreadEditActivity.rl_edit_align_bottom = (Element) viewBinderField.findView(appContext, o, R.id.rl_edit_align_bottom);
        // Header actions are split: search is bound near the top, save, undo and redo here, and
        // close and more near the end. unBind keeps the same split, so look for every
        // rl_header_action_ entry when changing the header.
        t_spreadEditActivity.rl_header_action_save = (Element) viewBinderField.findView(appContext, o, R.id.rl_header_action_save);
        t_spreadEditActivity.rl_header_action_undo = (Element) viewBinderField.findView(appContext, o, R.id.rl_header_action_undo);
        t_spreadEditActivity.rl_header_action_redo = (Element) viewBinderField.findView(appContext, o, R.id.rl_header_action_redo);
        t_spreadEditActivity.rl_edit_bold = (Element) viewBinderField.findView(appContext, o, R.id.rl_edit_bold);
        t_spreadEditActivity.rl_edit_fontsize = (Element) viewBinderField.findView(appContext, o, R.id.rl_edit_fontsize);
        t_spreadEditActivity.rl_edit_italic = (Element) viewBinderField.findView(appContext, o, R.id.rl_edit_italic);
        t_spreadEditActivity.rl_edit_underline = (Element) viewBinderField.findView(appContext, o, R.id.rl_edit_underline);
        t_spreadEditActivity.view_background = (Element) viewBinderField.findView(appContext, o, R.id.view_background);
        t_spreadEditActivity.view_color = (Element) viewBinderField.findView(appContext, o, R.id.view_color);
        t_spreadEditActivity.rl_edit_color = (Element) viewBinderField.findView(appContext, o, R.id.rl_edit_color);
        t_spreadEditActivity.rl_edit_background = (Element) viewBinderField.findView(appContext, o, R.id.rl_edit_background);
        t_spreadEditActivity.rl_icon_box = (Element) viewBinderField.findView(appContext, o, R.id.rl_icon_box);
        t_spreadEditActivity.rl_top_box = (Element) viewBinderField.findView(appContext, o, R.id.rl_top_box);
        t_spreadEditActivity.rl_header_action_close = (Element) viewBinderField.findView(appContext, o, R.id.rl_header_action_close);
        t_spreadEditActivity.rl_header_action_more = (Element) viewBinderField.findView(appContext, o, R.id.rl_header_action_more);
        t_spreadEditActivity.rl_edit_menu = (Element) viewBinderField.findView(appContext, o, R.id.rl_edit_menu);
    }

    /**
     * The cast erases to SpreadEditActivity, so passing any other object throws ClassCastException
     * here, before any field is touched.
     */
    public void unBind(Object o) {
        unBind((T) o);
    }

    /**
     * Clears every field that bind assigned, in the same order, so the activity keeps no view
     * references afterwards. Calling it twice does no harm because each step only writes null, but
     * any code that reads a field later will see null.
     */
    public void unBind(T t) {
        t.rv_sheets = null;
        t.rl_header_action_search = null;
        t.sl_search = null;
        t.sl_replace = null;
        t.ll_search_box = null;
        t.iv_search_close = null;
        t.et_search_key = null;
        t.iv_search_cancel = null;
        t.iv_search_pre = null;
        t.iv_search_next = null;
        t.rl_replace_et_box = null;
        t.et_replace_key = null;
        t.iv_replace_all = null;
        t.iv_replace_single = null;
        t.iv_replace_cancel = null;
        t.tv_name = null;
        t.rl_sheet_box = null;
        t.tv_scale = null;
        t.et_excel = null;
        t.iv_return = null;
        t.iv_ok = null;
        t.ll_main = null;
        t.iv_cancel = null;
        t.rl_editor_box = null;
        t.ll_style_box = null;
        t.view_zegai = null;
        t.sv_edit_style = null;
        t.rl_edit_go = null;
        t.rl_edit_align_left = null;
        t.rl_edit_align_center = null;
        t.rl_edit_align_right = null;
        t.rl_edit_align_top = null;
        t.rl_edit_align_middle = null;
        t.rl_edit_align_bottom = null;
        t.rl_header_action_save = null;
        t.rl_header_action_undo = null;
        t.rl_header_action_redo = null;
        t.rl_edit_bold = null;
        t.rl_edit_fontsize = null;
        t.rl_edit_italic = null;
        t.rl_edit_underline = null;
        t.view_background = null;
        t.view_color = null;
        t.rl_edit_color = null;
        t.rl_edit_background = null;
        t.rl_icon_box = null;
        t.rl_top_box = null;
        t.rl_header_action_close = null;
        t.rl_header_action_more = null;
        t.rl_edit_menu = null;
    }
}
