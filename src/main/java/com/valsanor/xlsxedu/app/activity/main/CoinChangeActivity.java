/*
 * Shows the user's coin panel above a list that OrderManager.fetchGroupList fills through
 * CoinChangeAdapter. The panel is set up first; a loading indicator then covers the request until
 * it answers.
 */
package com.valsanor.xlsxedu.app.activity.main;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.account.OrderManager;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.app.adapter.main.CoinChangeAdapter;

import java.util.List;

/**
 * Exchange study coins for VIP: the user's balance above the VIP products and their coin price.
 */
public class CoinChangeActivity extends BaseActivity {

    public static void open() {
        BaseActivity.open(CoinChangeActivity.class);
    }

    Element giv_user, rv_main;

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_change;
    }

    @Override
    protected void onInit() {
        showNavBar("学习币兑换", true);
        giv_user.toGoldInfoView().showUserInfo();
        // showUserInfo sets up the panel, and reload then refreshes its balance.
        reloadGoldInfo();
        openLoading();
        OrderManager.create(appContext).fetchGroupList(result -> {
            closeLoading();
            if (!result.isSuccess()) {
                appContext.toast(result.getMessage());
                return;
            }
            // The adapter and layout manager are created only on success, so a failure leaves just
            // the toast and an empty list.
            CoinChangeAdapter adapter = new CoinChangeAdapter(appContext, true);
            // Raw List cast: the adapter receives whatever list the result holds.
            adapter.setDataSource(result.getDataAs(List.class));
            rv_main.toRecyclerView().setLayoutManager(new LinearLayoutManager(this));
            rv_main.toRecyclerView().setAdapter(adapter);
        });
    }

    /**
     * Public, so code that holds this activity can refresh the balance panel.
     */
    public void reloadGoldInfo() {
        giv_user.toGoldInfoView().reload();
    }
}
