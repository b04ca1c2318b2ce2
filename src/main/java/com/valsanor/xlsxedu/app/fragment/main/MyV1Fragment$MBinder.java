/*
 * Copies view references from a layout into the Element fields of a MyV1Fragment, and clears them
 * again. bind looks up each resource id through the ViewBinderField against the given context and
 * source object f, casting each result to Element. unBind(T) sets the same 34 fields back to null,
 * and unBind(Object) forwards to it. MyV1Fragment treats a null tvUserName as the sign that unBind
 * has run, so that field must stay among those cleared here.
 */
package com.valsanor.xlsxedu.app.fragment.main;

import binder.ViewBinder;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;

public class MyV1Fragment$MBinder<T extends MyV1Fragment> implements ViewBinder.Binder<T> {
  /**
   * Runs once per fragment view, before the fragment reads any of these fields. A view that is not
   * an Element makes the cast throw ClassCastException, so each id named here must be declared in
   * the layout as an Element.
   */
  @Override
  public void bind(AppContext appContext, ViewBinder.ViewBinderField vbf, Object f, T target) {
    target.ll_header_info_box=(Element)vbf.findView(appContext,f,R.id.ll_header_info_box);
    target.ll_header_box=(Element)vbf.findView(appContext,f,R.id.ll_header_box);
    target.iv_user_action_icon=(Element)vbf.findView(appContext,f,R.id.iv_user_action_icon);
    // The field names do not all follow the ids, as with rlUserInfo taking rl_user_info. Renaming
    // either the field or the id means changing this line and the matching line in unBind.
    target.rlUserInfo=(Element)vbf.findView(appContext,f,R.id.rl_user_info);
    target.ll_action_coin_recharge=(Element)vbf.findView(appContext,f,R.id.ll_action_coin_recharge);
    target.rl_action_coin_recharge=(Element)vbf.findView(appContext,f,R.id.rl_action_coin_recharge);
    target.ivAvatar=(Element)vbf.findView(appContext,f,R.id.iv_avatar);
    target.vip_image=(Element)vbf.findView(appContext,f,R.id.vip_image);
    target.ll_vip_image_box=(Element)vbf.findView(appContext,f,R.id.ll_vip_image_box);
    target.tvUserName=(Element)vbf.findView(appContext,f,R.id.tv_user_name);
    target.ivVip=(Element)vbf.findView(appContext,f,R.id.iv_vip);
    target.tvVip=(Element)vbf.findView(appContext,f,R.id.tv_vip);
    target.tvUserDescript=(Element)vbf.findView(appContext,f,R.id.tv_user_descript);
    target.tvAppVersion=(Element)vbf.findView(appContext,f,R.id.tv_app_version);
    target.llVip=(Element)vbf.findView(appContext,f,R.id.ll_vip);
    target.ll_action_coin_change=(Element)vbf.findView(appContext,f,R.id.ll_action_coin_change);
    target.rl_action_coin_change=(Element)vbf.findView(appContext,f,R.id.rl_action_coin_change);
    target.rl_action_task=(Element)vbf.findView(appContext,f,R.id.rl_action_task);
    target.rl_action_myorder=(Element)vbf.findView(appContext,f,R.id.rl_action_myorder);
    target.rl_action_history=(Element)vbf.findView(appContext,f,R.id.rl_action_history);
    target.rl_action_share_app=(Element)vbf.findView(appContext,f,R.id.rl_action_share_app);
    target.rl_action_store_review=(Element)vbf.findView(appContext,f,R.id.rl_action_store_review);
    target.rl_action_fankui=(Element)vbf.findView(appContext,f,R.id.rl_action_fankui);
    target.rl_action_setting=(Element)vbf.findView(appContext,f,R.id.rl_action_setting);
    target.ll_header_action_creator=(Element)vbf.findView(appContext,f,R.id.ll_header_action_creator);
    target.rl_action_about=(Element)vbf.findView(appContext,f,R.id.rl_action_about);
    target.rl_action_vip=(Element)vbf.findView(appContext,f,R.id.rl_action_vip);
    target.tv_my_gold=(Element)vbf.findView(appContext,f,R.id.tv_my_gold);
    target.tv_my_collect=(Element)vbf.findView(appContext,f,R.id.tv_my_collect);
    target.tv_my_post=(Element)vbf.findView(appContext,f,R.id.tv_my_post);
    target.ll_share_app=(Element)vbf.findView(appContext,f,R.id.ll_share_app);
    target.ll_header_action_gold=(Element)vbf.findView(appContext,f,R.id.ll_header_action_gold);
    target.ll_header_action_collection=(Element)vbf.findView(appContext,f,R.id.ll_header_action_collection);
    target.tv_coin_recharge=(Element)vbf.findView(appContext,f,R.id.tv_coin_recharge);
  }

  /**
   * Clears exactly the fields that bind fills, so the fragment's async callbacks can tell from
   * tvUserName being null that there is no view left to write to.
   */
  public void unBind(T target) {
    target.ll_header_info_box=null;
    target.ll_header_box=null;
    target.iv_user_action_icon=null;
    target.rlUserInfo=null;
    target.ll_action_coin_recharge=null;
    target.rl_action_coin_recharge=null;
    target.ivAvatar=null;
    target.vip_image=null;
    target.ll_vip_image_box=null;
    target.tvUserName=null;
    target.ivVip=null;
    target.tvVip=null;
    target.tvUserDescript=null;
    target.tvAppVersion=null;
    target.llVip=null;
    target.ll_action_coin_change=null;
    target.rl_action_coin_change=null;
    target.rl_action_task=null;
    target.rl_action_myorder=null;
    target.rl_action_history=null;
    target.rl_action_share_app=null;
    target.rl_action_store_review=null;
    target.rl_action_fankui=null;
    target.rl_action_setting=null;
    target.ll_header_action_creator=null;
    target.rl_action_about=null;
    target.rl_action_vip=null;
    target.tv_my_gold=null;
    target.tv_my_collect=null;
    target.tv_my_post=null;
    target.ll_share_app=null;
    target.ll_header_action_gold=null;
    target.ll_header_action_collection=null;
    target.tv_coin_recharge=null;
  }

  /**
   * The cast to T erases to MyV1Fragment, so passing any other type fails with ClassCastException
   * at this call.
   */
  public void unBind(Object target) {
    unBind((T)target);
  }
}
