/*
 * Shows recommended articles in a two-column grid on the home screen, with a link to the full
 * list. A layout attribute picks a type, and that type sets the title. load() or one of its
 * overloads records the category and asks ArticleService for it. On success it fills the adapter,
 * shows the link when four or more items arrive, and tells an optional listener whether anything
 * came back. The link opens ArticleListActivity with the current title and the last category
 * loaded.
 */
package com.valsanor.xlsxedu.app.view.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.ArticleService;

import listener.LoadCallback;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.main.ArticleListActivity;
import com.valsanor.xlsxedu.app.adapter.main.RecomendAdapter;
import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.model.response.unmix.ArticleModel;

import callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import max.main.android.opt.BaseRecyclerAdapter;
import max.main.android.widget.BaseView;

public class HomeRecommendView extends BaseView {

    /**
     * Read from the recommendType attribute; the value 3 switches load() to another category and
     * sends type -1.
     */
    int mType = 0;
    Element rvRecommends, titleText, llAllLesson;
    RecomendAdapter adapter;
    /**
     * Last category passed to load(cat, type); the all-lessons link forwards it.
     */
    String currentCate = "149";
    LoadCallback onLoadListener;

    /**
     * Attributes are not read here, so mType stays 0 and the title is never set by this
     * constructor.
     */
    public HomeRecommendView(Context context) {
        super(context);
    }

    public HomeRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initArrts(attrs);
    }

    public HomeRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initArrts(attrs);
    }

    void init() {
        adapter = new RecomendAdapter(max);
        adapter.setDataSource(new ArrayList<ArticleModel>());
        rvRecommends.toView(RecyclerView.class).setAdapter(adapter);
        // With nested scrolling off, the grid scrolls along with its parent container instead of
        // on its own.
        rvRecommends.toView(RecyclerView.class).setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        rvRecommends.toRecyclerView().setLayoutManager(gridLayoutManager);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ArticleModel>() {
            @Override
            public void onItemClick(int index, ArticleModel data) {

            }
        });
        llAllLesson.click(v -> {
            ArticleListActivity.open(titleText.text(), -1, currentCate);
        });
    }

    /**
     * Runs from the constructors that take attributes. A null TypedArray leaves mType at 0, and
     * the link starts hidden until a load returns enough items.
     */
    void initArrts(AttributeSet attrs) {
        TypedArray ta = max.obtainStyledAttr(attrs, R.styleable.HomeRecommendView);
        if (ta != null) {
            mType = ta.getInt(R.styleable.HomeRecommendView_recommendType, 0);
        }
        titleText.text(ArticleModel.getRecommendTypeName(mType));
        llAllLesson.visible(View.GONE);
    }

    /**
     * Example: mType 3 loads category "153" with type -1; any other mType loads "149" with mType
     * as the type.
     */
    void load() {
        String category = "149";
        int type = mType;
        if (mType == 3) {
            category = "153";
            type = -1;
        }
        load(category, type);
    }

    void load(String cat, int type) {
        currentCate = cat;
        ArticleService.create(max).loadCategory(cat, type, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                // A failed result does nothing: the grid keeps its old items and the listener is
                // not called.
                if (result.isSuccess()) {
                    List list = result.getDataAs(List.class);
                    boolean hasData = false;
                    if (list != null && list.size() > 0) {
                        hasData = true;
                        // Example: 3 items hide the link and 5 show it; an empty or null list
                        // leaves the link as it was.
                        llAllLesson.visible(list.size() >= 4 ? View.VISIBLE : View.GONE);
                    }
                    // The listener is told before the adapter is refreshed.
                    if (onLoadListener != null) {
                        onLoadListener.onLoaded(max.element(HomeRecommendView.this), hasData);
                    }
                    adapter.setDataSource(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Differs from load(cat, int) only by its String second argument. A non-empty copy replaces
     * the title, and mType 3 still maps to type -1, but the category is the caller's.
     */
    void load(String cat, String copy) {
        if (max.util().getStringUtil().isNotEmpty(copy)) {
            if (titleText != null) {
                titleText.text(copy);
            }
        }
        int type = mType;
        if (mType == 3) {
            type = -1;
        }
        load(cat, type);
    }

    @Override
    public int onLayout() {
        return R.layout.view_home_recommend;
    }

    @Override
    public void onInit() {
        init();
    }

    public void setOnLoadListener(LoadCallback listener) {
        this.onLoadListener = listener;
    }

}
