/*
 * Uses R.layout.view_lazy as the lazy-loading layout for every subclass; its onUserVisible only
 * calls the parent.
 */
package com.valsanor.xlsxedu.app.fragment.base;

import com.valsanor.xlsxedu.R;

/**
 * 延迟加载Fragment
 *
 */
public abstract class LazyLoadingFragment extends BaseFragment {

    @Override
    public int getLazyLoadingLayout() {
        return R.layout.view_lazy;
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }
}
