/*
 * Places a CategoryListFragment for category 149 in fl_main and sets the "课程" nav bar on init and
 * on each return to view.
 */
package com.valsanor.xlsxedu.app.fragment.main;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.fragment.base.LazyLoadingFragment;

import max.main.FragmentEvent;

/**
 * 课程
 *
 *
 */
public class HomeTabLessonFragment extends LazyLoadingFragment {

    @Override
    public int onLayout() {
        return R.layout.fragment_hometab_lesson;
    }

    @Override
    public void onInit(FragmentEvent e) {
        appContext.replaceFragment(R.id.fl_main, CategoryListFragment.instance(149));
        initNav();
    }

    /**
     * Needs a BaseActivity host. The title is shown with false passed, the left icon is hidden and
     * the right icon is set to 0.
     */
    void initNav() {
        getBaseActivity().showNavBar("课程", false);
        getBaseActivity().getNavBar().hideLeftIcon();
        getBaseActivity().getNavBar().setRightIcon(0);
    }


    @Override
    public void onUserVisible() {
        super.onUserVisible();
        initNav();
    }
}
