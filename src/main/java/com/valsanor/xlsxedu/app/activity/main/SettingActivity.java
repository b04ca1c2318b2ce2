/*
 * Ties each setting row to a store or manager call. The cache checkbox reads and writes the cache
 * flag in PropertyStore, the two rows open documents through AppConfigManager, and logout goes
 * through UserManager and then closes the page.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.view.View;
import android.widget.CompoundButton;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;

import app.account.UserManager;
import app.feature.AppConfigManager;
import app.feature.PropertyStore;

/**
 * 系统设置: the request cache switch, the privacy policy and user agreement, and sign out (shown
 * only while signed in).
 */
public class SettingActivity extends BaseActivity {

    Element cb_cache, rl_action_privacy, rl_action_agreement, btn_logout;

    public static void open() {
        BaseActivity.open(SettingActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onInit() {
        showNavBar("系统设置", true);

        CompoundButton cache = cb_cache.toView(CompoundButton.class);
        // The stored value is applied before the listener is attached, so setting the initial
        // state does not write it straight back.
        cache.setChecked(PropertyStore.create(appContext).isCacheEnabled());
        cache.setOnCheckedChangeListener((button, checked) -> PropertyStore.create(appContext).setCacheEnabled(checked));

        rl_action_privacy.click((e) -> AppConfigManager.create(appContext).showPrivacyPolicy());
        rl_action_agreement.click((e) -> AppConfigManager.create(appContext).showUserPrivacy());

        // One UserManager is created here and used both for the visibility check and inside the
        // logout handler.
        UserManager userManager = UserManager.create(appContext);
        // Visibility is decided once in onInit. Signing in or out elsewhere while this page is
        // open does not update it.
        btn_logout.visible(userManager.isAuth() ? View.VISIBLE : View.GONE);
        btn_logout.click((e) -> {
            userManager.logout();
            appContext.toast("已退出登录");
            finish();
        });
    }
}
