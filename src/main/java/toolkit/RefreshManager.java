package toolkit;

import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import max.main.FragmentEvent;
import max.main.android.opt.BaseRecyclerAdapter;

/**
 * Pages a list: its adapter on the RecyclerView, the enclosing refresh layout's pull-down
 * (page 1) and pull-up (the next page) handed to the listener, each answer put in the list.
 * getPage() is the page to load; a failed next page is given back.
 */
public class RefreshManager<A extends BaseRecyclerAdapter> {

    public interface RefreshListener {
        void onLoadMore(RefreshManager manager);

        void onRefresh(RefreshManager manager);
    }

    public interface Listener extends RefreshListener {
    }

    final A adapter;
    final int pageSize;
    int page = 1;
    boolean loadComplete;
    XRefreshView refreshView;

    public RefreshManager(A adapter, FragmentEvent recycler, int pageSize, RefreshListener listener, View footer) {
        this.adapter = adapter;
        this.pageSize = pageSize;
        adapter.setFooterView(footer);
        RecyclerView recyclerView = recycler.toRecyclerView();
        recyclerView.setAdapter(adapter);
        for (ViewParent p = recyclerView.getParent(); p != null && refreshView == null; p = p.getParent()) {
            if (p instanceof XRefreshView) {
                refreshView = (XRefreshView) p;
            }
        }
        if (refreshView != null) {
            refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
                @Override
                public void onRefresh(boolean isPullDown) {
                    setPage(1);
                    setLoadComplete(false);
                    listener.onRefresh(RefreshManager.this);
                }

                @Override
                public void onLoadMore(boolean isSilence) {
                    if (loadComplete) {
                        refreshView.stopLoadMore();
                    } else {
                        page++;
                        listener.onLoadMore(RefreshManager.this);
                    }
                }
            });
        }
    }

    public A getAdapter() {
        return adapter;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setLoadComplete(boolean loadComplete) {
        this.loadComplete = loadComplete;
        if (refreshView != null) {
            refreshView.setLoadComplete(loadComplete);
        }
    }

    /**
     * A refresh replaces the list, a next page is appended; fewer than a page means the end.
     */
    @SuppressWarnings("unchecked")
    public void onLoadSuccess(boolean isRefresh, List data) {
        List list = data == null ? new ArrayList() : data;
        if (isRefresh) {
            adapter.setDataSource(list);
        } else {
            adapter.getDataSource().addAll(list);
        }
        setLoadComplete(list.size() < pageSize);
        stop();
        adapter.notifyDataSetChanged();
    }

    public void updateData(boolean isRefresh, List data) {
        onLoadSuccess(isRefresh, data);
    }

    public void onLoadError(boolean isRefresh) {
        if (!isRefresh) {
            page--;
        }
        stop();
    }

    void stop() {
        if (refreshView != null) {
            refreshView.stopRefresh();
            refreshView.stopLoadMore();
        }
    }
}
