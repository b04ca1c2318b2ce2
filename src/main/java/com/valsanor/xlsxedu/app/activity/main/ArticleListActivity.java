/*
 * Hosts CategoryListFragment in fl_main for one category, with the caller's title in the nav bar.
 * open passes title, type and categoryId as intent extras, which onInit reads back.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.content.Intent;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.app.fragment.main.CategoryListFragment;

/**
 * A whole category's articles under a title, in CategoryListFragment.
 */
public class ArticleListActivity extends BaseActivity {

    public static void open(String title, int type, String categoryId) {
        Intent it = new Intent(curr_max.getContext(), ArticleListActivity.class);
        it.putExtra("title", title);
        it.putExtra("type", type);
        it.putExtra("categoryId", categoryId);
        curr_max.getActivity(BaseActivity.class).startActivityAnimate(it);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_article_list;
    }

    @Override
    protected void onInit() {
        showNavBar(getIntent().getStringExtra("title"), true);
        // categoryId travels as a String and is parsed here. Non-numeric text throws
        // NumberFormatException, and a missing extra gives null, which also throws.
        int categoryId = Integer.parseInt(getIntent().getStringExtra("categoryId"));
        // type falls back to -1 when the extra is absent.
        appContext.replaceFragment(R.id.fl_main, CategoryListFragment.instance(categoryId, getIntent().getIntExtra("type", -1)));
    }
}
