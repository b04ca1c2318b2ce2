/*
 * Shows the app version below a nav bar with a back arrow. onInit writes to tv_version, so the
 * binder must have filled it before onInit runs.
 */
package com.valsanor.xlsxedu.app.activity.main;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;

/**
 * 关于我们: the app name (from the layout) and its version.
 */
public class AboutActivity extends BaseActivity {

    Element tv_version;

    public static void open() {
        BaseActivity.open(AboutActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void onInit() {
        showNavBar("关于我们", true);
        // The shown text is the version string with a leading V.
        tv_version.text("V" + appContext.appVersion());
    }
}
