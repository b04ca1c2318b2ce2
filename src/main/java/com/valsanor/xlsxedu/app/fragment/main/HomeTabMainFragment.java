/*
 * Shows a HomeContentView inside a pull-down refresh layout and sets the "首页" nav bar. onInit sets
 * up rl_main as an XRefreshView, loads the content once and then sets a JPHeaderView through
 * MRefreshLayout. Each pull-down reloads the content and ends the refresh after a fixed delay.
 */
package com.valsanor.xlsxedu.app.fragment.main;

import com.andview.refreshview.XRefreshView;
import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.fragment.base.LazyLoadingFragment;
import com.valsanor.xlsxedu.app.view.main.JPHeaderView;
import com.valsanor.xlsxedu.app.view.ui.HomeContentView;

import util.AsyncTask;

import max.main.FragmentEvent;
import max.main.android.widget.refresh.MRefreshLayout;

import widget.RefreshHeaderView;

/**
 * 首页
 *
 *
 */
public class HomeTabMainFragment extends LazyLoadingFragment {


    Element content;
    Element rl_main;


    @Override
    public int onLayout() {
        return R.layout.fragment_hometab_main;
    }

    private void initNav() {
        getBaseActivity().showNavBar("首页", false);
        getBaseActivity().getNavBar().hideLeftIcon();
        getBaseActivity().getNavBar().setRightIcon(0);
    }

    @Override
    public void onInit(FragmentEvent e) {
        initNav();
        XRefreshView xRefreshView = rl_main.toView(XRefreshView.class);
        xRefreshView.setCustomHeaderView(new RefreshHeaderView(appContext.getContext()));
        // Content stays pinned while pulling; pull-up is off, so only a pull-down can start a
        // refresh.
        xRefreshView.setPinnedContent(true);
        xRefreshView.setPinnedTime(500);
        xRefreshView.setEnableScrollPullUp(false);
        xRefreshView.setEnableScrollPullDown(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                content.toView(HomeContentView.class).reload();

                // The indicator stops 500 ms after reload is called, whether or not the reload has
                // finished by then.
                appContext.util().asyncTask().delay(500L, new AsyncTask.AsyncTaskFinish() {
                    @Override
                    public void onFinish() {
                        rl_main.refreshStop();
                    }
                });
            }
        });

        content.toView(HomeContentView.class).reload();

        // This header is set last on the same rl_main view, after the RefreshHeaderView above.
        JPHeaderView headerView = new JPHeaderView(appContext.getContext());
        rl_main.toView(MRefreshLayout.class).setCustomHeaderView(headerView);
    }

    /**
     * The nav bar is set in onInit and again each time the fragment becomes visible.
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();
        initNav();
    }
}
