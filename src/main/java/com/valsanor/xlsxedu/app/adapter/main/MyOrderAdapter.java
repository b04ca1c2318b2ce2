/*
 * Turns each PayOrderModel into an order row: onBind writes the title, the price with a yuan sign,
 * the creation time as given, and a paid or unpaid label.
 */
package com.valsanor.xlsxedu.app.adapter.main;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;
import max.main.FragmentEvent;
import max.main.android.opt.BaseRecyclerAdapter;

import model.PayOrderModel;

/**
 * The user's orders: what, how much, when, and whether it was paid.
 */
public class MyOrderAdapter extends BaseRecyclerAdapter<MyOrderAdapter.MyOrderViewHolder, PayOrderModel> {

    public MyOrderAdapter(AppContext max) {
        super(max);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_my_order;
    }

    @Override
    public void onBind(MyOrderViewHolder holder, int position, PayOrderModel model) {
        holder.tv_title.text(model.getTitle());
        holder.tv_price.text("¥" + model.getPrice());
        holder.tv_time.text(model.getCreateTime());
        // isPaid picks the label: true shows "已支付" (paid), false shows "未支付" (not paid).
        holder.tv_status.text(model.isPaid() ? "已支付" : "未支付");
    }

    public static class MyOrderViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        Element tv_title, tv_price, tv_time, tv_status;

        public MyOrderViewHolder(FragmentEvent itemElement) {
            super(itemElement);
        }
    }
}
