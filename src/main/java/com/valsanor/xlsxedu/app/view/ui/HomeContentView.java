/*
 * Lays out the home page from a layout whose section column holds HomeRecommendView children.
 * reload walks those children in order. For each one it sets a load listener that shows the
 * section or hides it, depending on whether its load found data, and then starts that section's
 * load.
 */
package com.valsanor.xlsxedu.app.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.android.widget.BaseView;

/**
 * The home page: a column of HomeRecommendView sections. A section that loads no items is hidden.
 */
public class HomeContentView extends BaseView {

    Element ll_sections;

    public HomeContentView(Context context) {
        super(context);
    }

    public HomeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int onLayout() {
        return R.layout.view_home_content;
    }

    @Override
    public void onInit() {
    }

    public void reload() {
        ViewGroup sections = ll_sections.toView(ViewGroup.class);
        for (int i = 0; i < sections.getChildCount(); i++) {
            // The cast requires every child of the column to be a HomeRecommendView; any other
            // view throws ClassCastException.
            HomeRecommendView section = (HomeRecommendView) sections.getChildAt(i);
            section.setOnLoadListener((element, hasData) -> element.visible(hasData ? View.VISIBLE : View.GONE));
            section.load();
        }
    }
}
