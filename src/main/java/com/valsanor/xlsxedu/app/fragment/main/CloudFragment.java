/*
 * Lists cloud sheets with pull-to-refresh and load-more and, unless read-only, lets rows be opened
 * or multi-selected. loadData runs a load only when UserManager.isAuth is true and otherwise shows
 * the no-data view. load asks SheetService for the RefreshManager's current page and switches
 * between the list and the no-data view from the result. onlyRead, set by constructor or setter
 * before onInit, decides whether item clicks, edit mode and the nav bar action are set up.
 */
package com.valsanor.xlsxedu.app.fragment.main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import actionsheet.ActionSheetDialog;
import toolkit.RefreshManager;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.main.SpreadEditActivity;
import com.valsanor.xlsxedu.app.adapter.main.CloudAdapter;
import com.valsanor.xlsxedu.app.fragment.base.LazyLoadingFragment;
import com.valsanor.xlsxedu.app.view.main.JPFooterView;
import com.valsanor.xlsxedu.app.view.main.JPHeaderView;
import com.valsanor.xlsxedu.manager.base.ApiResult;

import app.account.UserManager;
import app.account.SheetService;

import callback.ResultCallback;

import java.util.List;

import max.main.FragmentEvent;
import max.main.android.opt.MAdapter;
import max.main.android.widget.refresh.MRefreshLayout;

import model.SheetListResult;

/**
 * 云端表格列表
 *
 *
 */
public class CloudFragment extends LazyLoadingFragment {

    Element rv_main;
    Element rl_main;
    Element ll_nodata;

    SheetService cloudSpreadManager;
    RefreshManager<CloudAdapter> refreshManager;
    UserManager userAuthManager;

    /**
     * Read by onInit, so setOnlyRead after onInit does not change an adapter or listeners already
     * set up.
     */
    boolean onlyRead = false;

    public CloudFragment(boolean onlyRead) {
        this.onlyRead = onlyRead;
    }

    public CloudFragment() {

    }

    /**
     * When not signed in, nothing is requested and the RefreshManager is left as it was; only the
     * views switch to no-data.
     */
    private void loadData(boolean loading, boolean refresh) {
        if (userAuthManager.isAuth()) {
            load(loading, refresh);
        } else {
            ll_nodata.visible(View.VISIBLE);
            rl_main.visible(View.GONE);
        }
    }

    public boolean isOnlyRead() {
        return onlyRead;
    }

    public void setOnlyRead(boolean onlyRead) {
        this.onlyRead = onlyRead;
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_cloud;
    }

    /**
     * A refresh loads page 1. A failure, or a null or empty first page, shows the no-data view; a
     * non-empty list or a next page keeps the list. The loading dialog closes only if this call
     * opened it.
     */
    void load(boolean loading, boolean refresh) {
        if (loading) {
            appContext.openLoading();
        }
        // Unlike a load-more, a refresh resets the page to 1 first; the refresh flag is also
        // passed to loadSheetPage as its third argument.
        if (refresh) {
            refreshManager.setPage(1);
        }

        cloudSpreadManager.loadSheetPage(refreshManager.getPage(), refreshManager.getPageSize(), refresh, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (loading) {
                    appContext.closeLoading();
                }
                // After unBind the page has gone and there is no list to fill.
                if (ll_nodata == null) {
                    return;
                }

                if (result.isSuccess()) {
                    List list = result.getDataAs(List.class);
                    if (!refresh || list != null && list.size() > 0) {
                        ll_nodata.visible(View.GONE);
                        rl_main.visible(View.VISIBLE);
                    } else {
                        ll_nodata.visible(View.VISIBLE);
                        rl_main.visible(View.GONE);
                    }

                    refreshManager.onLoadSuccess(refresh, list);
                } else {
                    ll_nodata.visible(View.VISIBLE);
                    rl_main.visible(View.GONE);
                    refreshManager.onLoadError(refresh);
                }
            }
        });
    }

    @Override
    public void onInit(FragmentEvent e) {
        cloudSpreadManager = SheetService.create(appContext);
        userAuthManager = UserManager.create(appContext);

        JPFooterView footerView = new JPFooterView(appContext.getContext());

        rv_main.toRecyclerView().setLayoutManager(new LinearLayoutManager(appContext.getContext()));

        // Pages hold 200 sheets. Load-more fetches the next page and pull-to-refresh reloads page
        // 1, neither showing the loading dialog.
        refreshManager = appContext.createRefreshManager(CloudAdapter.class, rv_main, 200, new RefreshManager.RefreshListener() {
            @Override
            public void onLoadMore(RefreshManager manager) {
                load(false, false);
            }

            @Override
            public void onRefresh(RefreshManager manager) {
                load(false, true);
            }
        }, footerView);

        refreshManager.getAdapter().setOnlyRead(isOnlyRead());

        JPHeaderView headerView = new JPHeaderView(appContext.getContext());
        rl_main.toView(MRefreshLayout.class).setCustomHeaderView(headerView);

        // Tapping the no-data view retries the whole check-and-load with the loading dialog.
        ll_nodata.click(element -> loadData(true, true));

        loadData(true, true);

        // In read-only mode no item click or edit-mode listeners are set here.
        if (!isOnlyRead()) {
            refreshManager.getAdapter().setOnItemClickListener(new MAdapter.OnItemClickListener<SheetListResult>() {
                @Override
                public void onItemClick(int postion, SheetListResult item) {
                    // In edit mode a tap passes the row position to actionChecked; otherwise the
                    // tap opens the sheet's id in SpreadEditActivity.
                    if (refreshManager.getAdapter().isEditMode()) {
                        refreshManager.getAdapter().actionChecked(postion);
                    } else {
                        SpreadEditActivity.openCloudId(appContext, item.getId());
                    }
                }
            });
            // In edit mode (long press on a row's ⋯) the nav bar offers the multi-select actions.
            CloudAdapter adapter = refreshManager.getAdapter();
            // The host must be a BaseActivity, since getBaseActivity returns null otherwise. The
            // right text is "编辑" in edit mode and empty outside it, and its click handler is
            // replaced on each change.
            adapter.setOnSetEditModeListener(editMode -> {
                getBaseActivity().getNavBar().setRightText(editMode ? "编辑" : "");
                getBaseActivity().getNavBar().setRightTextClickListener(event -> showEditActions(adapter));
            });
            // Once clearing finishes, edit mode is left, whatever the count.
            adapter.setOnClearFinishListener(count -> adapter.setEditMode(false));
        }
    }

    /**
     * Kept as a field because each item handler dismisses it; it is assigned before show, so it is
     * set by the time any item is tapped.
     */
    ActionSheetDialog editSheet;

    void showEditActions(CloudAdapter adapter) {
        // Each item dismisses the sheet first and then calls checkedAll, shareFile, clearFiles or
        // setEditMode(false) on the adapter.
        ActionSheetDialog.Builder builder = ActionSheetDialog.builder(appContext);
        builder.addItem("全选", v -> { editSheet.dismiss(); adapter.checkedAll(); });
        builder.addItem("分享", v -> { editSheet.dismiss(); adapter.shareFile(); });
        builder.addItem("删除", v -> { editSheet.dismiss(); adapter.clearFiles(); });
        builder.addItem("完成", v -> { editSheet.dismiss(); adapter.setEditMode(false); });
        editSheet = builder.create();
        editSheet.show();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // On each return, reloads page 1 without the dialog if signed in.
        loadData(false, true);
    }

    /**
     * Leaving the list leaves edit mode, which also clears its nav bar action.
     */
    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
        refreshManager.getAdapter().setEditMode(false);
    }
}
