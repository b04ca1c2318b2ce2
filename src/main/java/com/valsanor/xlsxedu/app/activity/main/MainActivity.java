/*
 * Sets up the home screen: a nav bar titled from a string resource, press-back-twice exit, and a
 * four-tab bar in which each tab pairs a label, selected and unselected icons, and a fresh
 * fragment. It then asks AppConfigManager for config asynchronously. On success it derives an
 * update state from the returned CloudUser, and for states 1 or 2 it shows a non-cancelable
 * UpdateVersionDialog, closing the activity after dismissal when the state is 2. Start and
 * daily-open stats are reported right after the request is sent, without waiting for its result.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.app.Dialog;
import android.content.DialogInterface;

import callback.ResultCallback;
import app.contract.ItemSpec;
import app.feature.AppConfigManager;
import app.feature.StatsManager;
import model.CloudUser;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.app.dialog.main.UpdateVersionDialog;
import com.valsanor.xlsxedu.app.fragment.main.HomeTabCurrentFragment;
import com.valsanor.xlsxedu.app.fragment.main.HomeTabLessonFragment;
import com.valsanor.xlsxedu.app.fragment.main.HomeTabMainFragment;
import com.valsanor.xlsxedu.app.fragment.main.HomeTabMyFragment;
import com.valsanor.xlsxedu.manager.base.ApiResult;

import java.util.ArrayList;

import max.main.android.widget.tab.MTabBarLayout;

public class MainActivity extends BaseActivity {

    Element tab_bar_main;

    @Override
    protected int onLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onInit() {
        showNavBar(appContext.stringResId(R.string.home_title));
        setPressBackTwiceFinishApp(true);
        ArrayList<ItemSpec> items = new ArrayList<>();
        items.add(new MTabBarLayout.TabItem("最近",
                R.mipmap.tab_icon_resource_selected,
                R.mipmap.tab_icon_resource,
                new HomeTabCurrentFragment()));
        items.add(new MTabBarLayout.TabItem("首页",
                R.mipmap.tab_icon_home_selected,
                R.mipmap.tab_icon_home,
                new HomeTabMainFragment()));
        items.add(new MTabBarLayout.TabItem("课程",
                R.mipmap.tab_icon_book_selected,
                R.mipmap.tab_icon_book,
                new HomeTabLessonFragment()));
        items.add(new MTabBarLayout.TabItem("我的",
                R.mipmap.tab_icon_me_selected,
                R.mipmap.tab_icon_me,
                new HomeTabMyFragment()));
        // tab_bar_main is filled in by the binder, and the order of this list is the order handed
        // to setItems.
        tab_bar_main.toView(MTabBarLayout.class).setItems(items);

        AppConfigManager.create(appContext).fetchConfig(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if(result.isSuccess()) {
                    CloudUser data = result.getDataAs(CloudUser.class);
                    int state = AppConfigManager.create(appContext).checkUpdateState(data);
                    // Any other state value, including 0, shows no dialog.
                    if(state == 1 || state == 2) {
                        Dialog dlg = new UpdateVersionDialog(appContext);
                        // Non-cancelable, so back presses and outside taps cannot dismiss it;
                        // state is effectively final, so the dismiss listener sees the value from
                        // this response.
                        dlg.setCancelable(false);
                        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if(state == 2) {
                                    finish();
                                }
                            }
                        });
                        dlg.show();
                    }
                }
            }
        });
        StatsManager.create(appContext).reportAppStart();
        StatsManager.create(appContext).reportDailyOpen();
    }
}
