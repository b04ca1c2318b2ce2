// Stand-in for com.andview.refreshview.XRefreshView (XRefreshView, in the modified form the app
// calls; not served by Maven Central). A vertical layout around one content view: pulling down when
// the content is at its top refreshes, pulling up when it is at its end loads more; the header or
// footer shows until stopRefresh()/stopLoadMore().
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    View header, footer;
    private XRefreshViewListener listener;
    private boolean pullRefresh = true, pullLoad = true, loadComplete, refreshing, loading;
    private int pinnedTime;
    private float downY;
    private final int slop, pullDistance;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new XRefreshViewHeader(context, "正在刷新...");
        footer = new XRefreshViewFooter(context, "正在加载...");
    }

    /** The inflated children are the content: they share the room left by the header and footer. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
        }
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    /** The footer, as the given type. */
    public <T> T getFooterView(Class<T> type) {
        return type.cast(footer);
    }

    /** The header, as the given type. */
    public <T> T getHeaderView(Class<T> type) {
        return type.cast(header);
    }

    public void setCustomHeaderView(View view) {
        header = swap(header, view);
    }

    private View swap(View old, View view) {
        int index = indexOfChild(old);
        if (index >= 0) {
            view.setVisibility(old.getVisibility());
            removeViewAt(index);
            addView(view, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    /** The content never moves with the pull here: the header shows above it. */
    public void setPinnedContent(boolean pinned) {
    }

    /** How long (ms) the header stays after the refresh stops. */
    public void setPinnedTime(int time) {
        pinnedTime = time;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
    }

    public void setEnableScrollPullDown(boolean enable) {
        setPullRefreshEnable(enable);
    }

    public void setEnableScrollPullUp(boolean enable) {
        setPullLoadEnable(enable);
    }

    /** True when every page is loaded: pulling up loads no more. */
    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        stopLoadMore();
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void startRefresh() {
        refreshing = true;
        header.setVisibility(VISIBLE);
        if (listener != null) listener.onRefresh(true);
    }

    public void stopRefresh() {
        refreshing = false;
        postDelayed(() -> {
            if (!refreshing) header.setVisibility(GONE);
        }, pinnedTime);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setVisibility(GONE);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header && getChildAt(i) != footer) return getChildAt(i);
        }
        return null;
    }

    private int pull(float dy) {
        View content = content();
        if (dy > slop && pullRefresh && !refreshing && (content == null || !content.canScrollVertically(-1))) return 1;
        if (dy < -slop && pullLoad && !loadComplete && !loading && (content == null || !content.canScrollVertically(1))) return -1;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && pull(e.getY() - downY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        if (e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(e.getY() - downY) >= pullDistance) {
            int pull = pull(e.getY() - downY);
            if (pull > 0) {
                startRefresh();
            } else if (pull < 0) {
                loading = true;
                footer.setVisibility(VISIBLE);
                if (listener != null) listener.onLoadMore(false);
            }
        }
        return true;
    }
}
