/*
 * Shows a paged list of articles through a RefreshManager that owns the adapter, the current page
 * and the page size. Pull-to-refresh and load-more both end up in load. After each reply, load
 * switches between the list and the empty panel based on how many items the adapter holds.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.account.PostService;

import toolkit.RefreshManager;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.app.adapter.main.ArtcileListAdapter;
import com.valsanor.xlsxedu.app.view.main.JPFooterView;
import com.valsanor.xlsxedu.app.view.main.JPHeaderView;

import java.util.List;

import max.main.android.widget.refresh.MRefreshLayout;

/**
 * The articles the user collected, paged, with pull-to-refresh.
 */
public class CollectionActivity extends BaseActivity {

    public static void open() {
        BaseActivity.open(CollectionActivity.class);
    }

    Element rv_main, rl_main, ll_no_data;
    RefreshManager<ArtcileListAdapter> refreshManager;

    @Override
    protected int onLayout() {
        return R.layout.activity_collection;
    }

    /**
     * Asks PostService for the page and size that refreshManager currently reports. isRefresh
     * tells the manager whether to replace the adapter's data or append to it.
     */
    void load(boolean isRefresh) {
        PostService.create(appContext).loadPosts(refreshManager.getPage(), refreshManager.getPageSize(), result -> {
            if (result.isSuccess()) {
                refreshManager.onLoadSuccess(isRefresh, result.getDataAs(List.class));
            } else {
                // On error the manager only hears that the load failed; no message is shown to the
                // user.
                refreshManager.onLoadError(isRefresh);
            }
            // The empty check runs after both outcomes. For example, a failed first refresh leaves
            // zero items, which shows ll_no_data and hides rl_main.
            boolean empty = refreshManager.getAdapter().getDataSize() == 0;
            ll_no_data.visible(empty ? View.VISIBLE : View.GONE);
            rl_main.visible(empty ? View.GONE : View.VISIBLE);
        });
    }

    @Override
    protected void onInit() {
        showNavBar("我的收藏", true);
        rv_main.toRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        // The page size is 20. The listener sends refresh to load(true) and load-more to
        // load(false).
        refreshManager = appContext.createRefreshManager(ArtcileListAdapter.class, rv_main, 20, new RefreshManager.RefreshListener() {
            @Override
            public void onLoadMore(RefreshManager manager) {
                load(false);
            }

            @Override
            public void onRefresh(RefreshManager manager) {
                load(true);
            }
        }, new JPFooterView(this));
        // The adapter is switched to the collect type before the first load fills it.
        refreshManager.getAdapter().setType(ArtcileListAdapter.TypeCollect);
        rl_main.toView(MRefreshLayout.class).setCustomHeaderView(new JPHeaderView(this));
        // The first page is requested as a refresh, so the adapter starts from an empty list.
        load(true);
    }
}
