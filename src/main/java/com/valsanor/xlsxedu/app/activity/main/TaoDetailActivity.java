/*
 * Shows one product fetched by the id that open passes in. The screen first shows a loading
 * indicator and asks OrderManager for the detail. It then either fills the views and wires the buy
 * button, or toasts the error and closes.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.content.Intent;

import app.account.OrderManager;
import app.feature.AppConfigManager;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;

import model.PayOrderModel;

/**
 * A product ("商品"): picture, title and price; buying opens its shop page in the system browser.
 */
public class TaoDetailActivity extends BaseActivity {

    /**
     * Starts from whichever activity curr_max holds; the id travels as the "id" extra that onInit
     * reads.
     */
    public static void open(String id) {
        Intent it = new Intent(curr_max.getContext(), TaoDetailActivity.class);
        it.putExtra("id", id);
        curr_max.getActivity(BaseActivity.class).startActivityAnimate(it);
    }

    Element iv_image, tv_title, tv_price, btn_buy;

    @Override
    protected int onLayout() {
        return R.layout.activity_tao_detail;
    }

    @Override
    protected void onInit() {
        showNavBar("商品", true);
        openLoading();
        // closeLoading comes first in the callback, so the indicator goes away on success and on
        // failure alike.
        OrderManager.create(appContext).fetchDetail(getIntent().getStringExtra("id"), result -> {
            closeLoading();
            if (!result.isSuccess()) {
                appContext.toast(result.getMessage());
                finish();
                return;
            }
            PayOrderModel item = result.getDataAs(PayOrderModel.class);
            iv_image.loadImage(item.getImage());
            tv_title.text(item.getTitle());
            // The price is shown as given with a yuan sign in front, e.g. 9.9 becomes ¥9.9.
            tv_price.text("¥" + item.getPrice());
            btn_buy.click(v -> AppConfigManager.create(appContext).openUrlInSystem(item.getUrl()));
        });
    }
}
