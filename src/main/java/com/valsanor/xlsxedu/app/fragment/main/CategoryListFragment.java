/*
 * Shows a paged article list for one category, with pull-to-refresh and load-more. The static
 * instance methods set categoryId, type and layout mode before the fragment is shown. onInit then
 * picks a linear or two-column staggered layout, builds the RefreshManager that owns paging and
 * the adapter, and starts the first load. Every request goes through load, which asks
 * ArticleService for the manager's current page and hands the result back to the manager.
 */
package com.valsanor.xlsxedu.app.fragment.main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import toolkit.RefreshManager;

import com.andview.refreshview.XRefreshView;
import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.adapter.main.ArtcileListAdapter;
import com.valsanor.xlsxedu.app.fragment.base.LazyLoadingFragment;
import com.valsanor.xlsxedu.app.view.main.JPFooterView;
import com.valsanor.xlsxedu.app.view.main.JPHeaderView;
import com.valsanor.xlsxedu.manager.base.ApiResult;

import app.account.ArticleService;

import callback.ResultCallback;

import java.util.List;

import max.main.FragmentEvent;
import max.main.android.widget.refresh.MRefreshLayout;

/**
 * 分类列表
 *
 */
public class CategoryListFragment extends LazyLoadingFragment {

    /**
     * The one-argument form leaves type at -1 and staggeredGrid false; for example, instance(7)
     * gives categoryId 7, type -1 and a linear list.
     */
    public static CategoryListFragment instance(int categoryId) {
        return instance(categoryId, -1);
    }

    public static CategoryListFragment instance(int categoryId, int type) {
        CategoryListFragment fragment = new CategoryListFragment();
        fragment.categoryId = categoryId;
        fragment.type = type;
        return fragment;
    }

    /**
     * The grid form also fixes type at -1.
     */
    public static CategoryListFragment instance(int categoryId, boolean staggeredGrid) {
        CategoryListFragment fragment = new CategoryListFragment();
        fragment.categoryId = categoryId;
        fragment.staggeredGrid = staggeredGrid;
        fragment.type = -1;
        return fragment;
    }

    public static CategoryListFragment instance(int categoryId, int type, boolean staggeredGrid) {
        CategoryListFragment fragment = new CategoryListFragment();
        fragment.categoryId = categoryId;
        fragment.staggeredGrid = staggeredGrid;
        fragment.type = type;
        return fragment;
    }


    int categoryId;   //分类id
    Element rvList;
    Element rl_list;
    ArticleService articleManager;
    RefreshManager<ArtcileListAdapter> refreshManager;
    /**
     * Handed to the RefreshManager in onInit; a change after onInit does not reach the manager
     * already built.
     */
    int pagesize = 10;
    boolean staggeredGrid = false;
    int type;
    boolean hideHits = false;

    View customer_view_header;
    OnSetCustomerHeaderViewListener onSetCustomerHeaderViewListener;

    public int getCategoryId() {
        return categoryId;
    }

    /**
     * 下拉刷新埋点
     */
    OnRefreshCustomerHeaderViewListener onRefreshCustomerHeaderViewListener;

    public Element getListView() {
        return rvList;
    }

    public void setCustomerHeaderLayout(int resId) {
        customerHeaderLayout = resId;
    }

    /**
     * onInit reads this once, so it must be set before onInit runs; 0 means no custom header.
     */
    int customerHeaderLayout;

    public void load(boolean loading, boolean refresh) {
        load(loading, refresh, true);
    }

    /**
     * hasFromCache is passed straight to loadArticlePage. Load-more passes false, while the first
     * load and pull-to-refresh use the two-argument form, which passes true.
     */
    public void load(boolean loading, boolean refresh, boolean hasFromCache) {
        if (loading) {
            appContext.openLoading();
        }

        // A refresh restarts at page 1 and clears the load-complete flag on both the manager and
        // the XRefreshView before the request is made.
        if (refresh) {
            refreshManager.setPage(1);
            refreshManager.setLoadComplete(false);
            rl_list.toView(XRefreshView.class).setLoadComplete(false);
        }

        articleManager.loadArticlePage(refreshManager.getPage()
                , refreshManager.getPageSize(), categoryId + "", type, hasFromCache, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        // The dialog closes only when this call opened it, and before the result
                        // is checked, so it also closes on failure.
                        if (loading) {
                            appContext.closeLoading();
                        }

                        // Success passes the list to the manager along with the refresh flag; any
                        // failure goes to onLoadError with the same flag.
                        if (result.isSuccess()) {
                            List list = result.getDataAs(List.class);
                            refreshManager.onLoadSuccess(refresh, list);
                        } else {
                            refreshManager.onLoadError(refresh);
                        }
                    }
                });
    }

    @Override
    public void onInit(FragmentEvent e) {
        // A categoryId of 0, the int default when neither a factory nor the setter set it, falls
        // back to 153.
        if (categoryId == 0) {
            categoryId = 153;
        }

        articleManager = ArticleService.create(appContext);
        RecyclerView.LayoutManager layoutManager;

        if (staggeredGrid) {
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
                @Override
                public int getItemViewType(View child) {
                    return super.getItemViewType(child);
                }

                @Override
                public void onScrollStateChanged(int state) {
                    super.onScrollStateChanged(state);
                }
            };


            ((StaggeredGridLayoutManager)layoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        } else {
            layoutManager = new LinearLayoutManager(getContext());
        }

        rvList.toRecyclerView().setLayoutManager(layoutManager);

        // The manager is built around rvList with pagesize rows per page. Load-more fetches the
        // next page with the cache off. Pull-to-refresh first passes the custom header view to its
        // listener, when both are set, and then reloads from page 1.
        refreshManager = appContext.createRefreshManager(ArtcileListAdapter.class
                , rvList, pagesize, new RefreshManager.RefreshListener() {
                    @Override
                    public void onLoadMore(RefreshManager manager) {
                        load(false, false, false);
                    }

                    @Override
                    public void onRefresh(RefreshManager manager) {
                        //处理下拉刷新埋点
                        if (customer_view_header != null && onRefreshCustomerHeaderViewListener != null) {
                            onRefreshCustomerHeaderViewListener.onRefreshCustomerHeaderView(customer_view_header);
                        }
                        load(false, true);
                    }
                }, new JPFooterView(appContext.getContext()));


        // The grid flag matches the layout mode chosen above, while type and tag are always
        // hidden.
        refreshManager.getAdapter().setGrid(staggeredGrid);

        //不显示类型
        refreshManager.getAdapter().setHideType(true);
        //不显示标签
        refreshManager.getAdapter().setHideTag(true);

        //初始化刷新头
        JPHeaderView headerView = new JPHeaderView(appContext.getContext());
        rl_list.toView(MRefreshLayout.class).setCustomHeaderView(headerView);

        // The first load opens the loading dialog, starts from page 1 and is started before any
        // header below is added.
        load(true, true);

        // A custom header layout takes precedence over the grid's default header; with neither,
        // the list has no header. The custom view is reported once to
        // onSetCustomerHeaderViewListener here and kept for later pull-to-refresh calls.
        if(customerHeaderLayout>0){
            FragmentEvent headeEvent = appContext.layoutInflateResId(customerHeaderLayout, rvList.toView(RecyclerView.class), false);
            refreshManager.getAdapter().setHeaderElement(headeEvent);

            if(onSetCustomerHeaderViewListener!=null){
                onSetCustomerHeaderViewListener.onSetCustomerHeaderView(headeEvent.toView());
            }

            customer_view_header = headeEvent.toView();
        }else if (staggeredGrid) {
            FragmentEvent headeEvent = appContext.layoutInflateResId(R.layout.view_jiqiao_list_header, rvList.toView(RecyclerView.class), false);
            refreshManager.getAdapter().setHeaderElement(headeEvent);
        }
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_category_list;
    }


    /**
     * 设置分类ID
     *
     * @param categoryId
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }


    /**
     * 设置是否隐藏点击量
     *
     * @param hideHits
     */
    public void setHideHits(boolean hideHits) {
        this.hideHits = hideHits;
    }


    public void setOnRefreshCustomerHeaderViewListener(OnRefreshCustomerHeaderViewListener onRefreshCustomerHeaderViewListener) {
        this.onRefreshCustomerHeaderViewListener = onRefreshCustomerHeaderViewListener;
    }

    public void setOnSetCustomerHeaderViewListener(OnSetCustomerHeaderViewListener onSetCustomerHeaderViewListener) {
        this.onSetCustomerHeaderViewListener = onSetCustomerHeaderViewListener;
    }

    public interface OnRefreshCustomerHeaderViewListener {
        void onRefreshCustomerHeaderView(View customerHeaderView);
    }

    public interface OnSetCustomerHeaderViewListener {
        void onSetCustomerHeaderView(View customerHeaderView);
    }
}
