/*
 * Loads coin packages from SheetService.loadProducts into a VipAdapter and lets the user select
 * one. The order button submits the selected package's key through OrderManager.submitAction, then
 * pays the returned order info with AliPayHelper. adapter stays null until products load, so the
 * button does nothing before then. A paid status reloads the balance panel.
 */
package com.valsanor.xlsxedu.app.activity.main;

import androidx.recyclerview.widget.LinearLayoutManager;

import alipay.AliPayHelper;

import app.account.OrderManager;
import app.account.SheetService;
import app.feature.AppConfigManager;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.app.adapter.main.VipAdapter;

import java.util.List;

import model.PayOrderModel;

/**
 * Buy study coins: pick a package, the order is created and paid with Alipay.
 */
public class CoinRechargeActivity extends BaseActivity {

    public static void open() {
        BaseActivity.open(CoinRechargeActivity.class);
    }

    Element giv_user, rv_main, btn_order;
    VipAdapter adapter;

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_recharge;
    }

    @Override
    protected void onInit() {
        showNavBar("学习币充值", true);
        giv_user.toGoldInfoView().showUserInfo();
        SheetService.create(appContext).loadProducts(result -> {
            if (!result.isSuccess()) {
                appContext.toast(result.getMessage());
                return;
            }
            adapter = new VipAdapter(appContext, true);
            adapter.setDataSource(result.getDataAs(List.class));
            // A tap only marks the item as selected; no order is created until the button is
            // pressed.
            adapter.setOnItemClickListener((position, item) -> adapter.setSelect(position));
            rv_main.toRecyclerView().setLayoutManager(new LinearLayoutManager(this));
            rv_main.toRecyclerView().setAdapter(adapter);
        });

        // As on the VIP page, no order is created when the payment app is missing.
        btn_order.click(v -> {
            if (adapter == null) {
                return;
            }
            if (!AppConfigManager.create(appContext).isAlipayInstalled()) {
                appContext.alert("检测到您没有安装支付宝，无法使用支付宝付款。");
                return;
            }
            openLoading();
            // The selected package's key is all that is sent to create the order.
            OrderManager.create(appContext).submitAction(adapter.getSelectModel().getKey(), result -> {
                closeLoading();
                if (!result.isSuccess()) {
                    appContext.toast(result.getMessage());
                    return;
                }
                // A new helper is made for each order and given only that order's info.
                AliPayHelper helper = new AliPayHelper(appContext);
                helper.setOrderInfo(result.getDataAs(PayOrderModel.class).getOrderInfo());
                // Status 1 is paid, 0 failed, -1 cancelled.
                helper.pay((status, payResult) -> {
                    if (status == 1) {
                        // The panel is reloaded so that the new coin balance shows.
                        giv_user.toGoldInfoView().reload();
                        appContext.toast("支付成功");
                    } else {
                        // -1 shows 取消支付; any status other than 1 or -1 shows the failure message.
                        appContext.toast(status == -1 ? "取消支付" : "支付失败，请重试");
                    }
                });
            });
        });
    }
}
