/*
 * Shows each CachedItemModel as a row with the model's name and content text, written in onBind.
 * The holder's two fields are filled by its binder, and no tap handler is set on the rows.
 */
package com.valsanor.xlsxedu.app.adapter.main;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;
import max.main.FragmentEvent;
import max.main.android.opt.BaseRecyclerAdapter;

import model.CachedItemModel;

/**
 * What VIP users say, on the VIP page.
 */
public class VipUserCommentAdapter extends BaseRecyclerAdapter<VipUserCommentAdapter.VipUserCommentViewHolder, CachedItemModel> {

    public VipUserCommentAdapter(AppContext max) {
        super(max);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_vip_user_comment;
    }

    @Override
    public void onBind(VipUserCommentViewHolder holder, int position, CachedItemModel model) {
        holder.tv_name.text(model.getName());
        holder.tv_content.text(model.getContent());
    }

    public static class VipUserCommentViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        Element tv_name, tv_content;

        public VipUserCommentViewHolder(FragmentEvent itemElement) {
            super(itemElement);
        }
    }
}
