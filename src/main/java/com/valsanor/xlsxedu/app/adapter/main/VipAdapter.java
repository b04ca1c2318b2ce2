/*
 * Lists VIP products with one radio image marked. select holds the chosen position and onBind
 * compares each row's position with it. setSelect moves it and redraws every row, and
 * getSelectModel returns the product at that position.
 */
package com.valsanor.xlsxedu.app.adapter.main;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;
import max.main.FragmentEvent;
import max.main.android.opt.RecyclerAdapter;

import model.VipProductModel;

/**
 * Products to buy, one of them selected.
 */
public class VipAdapter extends RecyclerAdapter<VipAdapter.VipViewHolder, VipProductModel> {

    /**
     * -1 means no row shows the filled radio; in that state getSelectModel passes -1 to getData.
     */
    int select = -1;

    /**
     * With selectFirst the first product starts selected.
     */
    public VipAdapter(AppContext context, boolean selectFirst) {
        super(context);
        if (selectFirst) {
            select = 0;
        }
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_vip;
    }

    @Override
    public void onBind(VipViewHolder holder, int position, VipProductModel model) {
        holder.tv_name.text(model.getName());
        holder.tv_price.text("¥" + model.getPrice());
        holder.tv_description.text(model.getDescription());
        holder.iv_select.image(position == select ? R.mipmap.radio_button_yes : R.mipmap.radio_button_no);
    }

    public void setSelect(int position) {
        select = position;
        // Redraws all rows, so the old choice's radio clears at the same time as the new one is
        // set.
        notifyDataSetChanged();
    }

    public VipProductModel getSelectModel() {
        return getData(select);
    }

    public static class VipViewHolder extends RecyclerAdapter.ViewHolder {
        Element tv_name, tv_price, tv_description, iv_select;

        public VipViewHolder(FragmentEvent itemElement) {
            super(itemElement);
        }
    }
}
