/*
 * Hosts a CloudFragment in its container plus a button that opens SpreadCreateActivity. It sets
 * the nav bar title "最近", hides the left icon and sets the right icon to 0, both on init and on
 * each return to view.
 */
package com.valsanor.xlsxedu.app.fragment.main;

import androidx.fragment.app.FragmentTransaction;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.main.SpreadCreateActivity;
import com.valsanor.xlsxedu.app.fragment.base.LazyLoadingFragment;

import max.main.FragmentEvent;

/**
 * 最近
 *
 *
 */
public class HomeTabCurrentFragment extends LazyLoadingFragment {
    Element main;
    Element ll_create_excel;

    private void initNav() {
        getBaseActivity().showNavBar("最近", false);
        getBaseActivity().getNavBar().hideLeftIcon();
        getBaseActivity().getNavBar().setRightIcon(0);
    }

    @Override
    public void onInit(FragmentEvent e) {
        initNav();

        // The child is created with the no-argument constructor, so onlyRead is false and rows can
        // be opened and edited.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.main, new CloudFragment());
        transaction.commit();

        ll_create_excel.click(element -> SpreadCreateActivity.open(appContext));
    }

    @Override
    public int onLayout() {
        return R.layout.fragment_home_tab_current;
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        initNav();
    }
}
