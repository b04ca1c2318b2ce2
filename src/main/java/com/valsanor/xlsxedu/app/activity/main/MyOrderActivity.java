/*
 * Shows a paged list of orders fetched through ResourceQueryManager into a RefreshManager-backed
 * RecyclerView with custom header and footer views. onInit builds the RefreshManager with a page
 * size of 20. Its pull-to-refresh and load-more callbacks call load without the loading dialog,
 * and the first load runs with the dialog. Each response updates the adapter and switches between
 * the list and an empty placeholder.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.account.ResourceQueryManager;
import callback.ResultCallback;

import toolkit.RefreshManager;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.app.adapter.main.MyOrderAdapter;
import com.valsanor.xlsxedu.app.view.main.JPFooterView;
import com.valsanor.xlsxedu.app.view.main.JPHeaderView;
import com.valsanor.xlsxedu.manager.base.ApiResult;

import java.util.List;

import max.main.android.widget.refresh.MRefreshLayout;

public class MyOrderActivity extends BaseActivity {

    public static void open() {
        BaseActivity.open(MyOrderActivity.class);
    }

    Element rv_main;
    Element rl_main;
    Element ll_no_data;
    RefreshManager<MyOrderAdapter> refreshManager;
    int pageSize = 20;

    @Override
    protected int onLayout() {
        return R.layout.activity_my_order;
    }

    /**
     * isLoading controls the blocking loading dialog, and isRefresh is passed to updateData to
     * tell a refresh from an appended page. Page number and size come from refreshManager, so it
     * must be created before the first call.
     */
    void load(boolean isLoading, boolean isRefresh) {
        if (isLoading) openLoading();
        ResourceQueryManager.create(appContext).fetchPage(refreshManager.getPage(), refreshManager.getPageSize(), new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (isLoading) closeLoading();
                if (result.isSuccess()) {
                    refreshManager.updateData(isRefresh, result.getDataAs(List.class));
                }
                // Runs even when the request fails, so a failed first load with an empty adapter
                // shows the placeholder.
                if (refreshManager.getAdapter().getDataSize() == 0) {
                    ll_no_data.visible(View.VISIBLE);
                    rl_main.visible(View.GONE);
                } else {
                    ll_no_data.visible(View.GONE);
                    rl_main.visible(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onInit() {
        showNavBar("我的订单", true);
        rv_main.toRecyclerView().setLayoutManager(new LinearLayoutManager(appContext.getContext()));
        refreshManager = appContext.createRefreshManager(MyOrderAdapter.class,
                rv_main,
                pageSize,
                new RefreshManager.Listener() {
                    @Override
                    public void onLoadMore(RefreshManager refreshLayout) {
                        load(false, false);
                    }

                    @Override
                    public void onRefresh(RefreshManager refreshLayout) {
                        load(false, true);
                    }
                },
                new JPFooterView(appContext.getContext()));
        rl_main.toView(MRefreshLayout.class).setCustomHeaderView(new JPHeaderView(appContext.getContext()));
        load(true, true);
    }
}
