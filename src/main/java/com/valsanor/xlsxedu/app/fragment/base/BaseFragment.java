/*
 * Inflates the layout a subclass names in onLayout, with animation chosen by onAnimated, and once
 * the main element is created binds its views to the fragment and then calls onInit. The
 * visibility hooks only call the parent.
 */
package com.valsanor.xlsxedu.app.fragment.base;

import androidx.fragment.app.FragmentActivity;

import com.valsanor.xlsxedu.app.activity.base.BaseActivity;

import max.main.FragmentEvent;
import max.main.android.fragment.MFragment;

/**
 * 基本页面，无延迟加载功能
 */
public abstract class BaseFragment extends MFragment {

    public abstract int onLayout();

    public abstract void onInit(FragmentEvent event);

    /**
     * 设置是否开启动画
     */
    public boolean onAnimated() {
        return true;
    }

    @Override
    protected void onCreateElement() {
        super.onCreateElement();
        setMainElement(onLayout(), onAnimated(), new MFragment.MainElementCallback() {
            @Override
            public void onCreated(FragmentEvent e) {
                appContext.binder(e.toView(), BaseFragment.this);
                onInit(e);
            }
        });
    }

    /**
     * 封装处理首次加载逻辑
     */
    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
    }

    /**
     * 封装处理可见时逻辑
     */
    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }

    /**
     * 封装处理不可见时逻辑
     */
    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
    }


    /**
     * 获取BaseActivity，为null时表示当前Activity非BaseActivity或继承类
     */
    public BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        // Returns null when the host is not a BaseActivity, and also when getActivity is null,
        // since instanceof is false for null; callers that use the nav bar need a BaseActivity
        // host.
        if (activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        }

        return null;
    }


}
