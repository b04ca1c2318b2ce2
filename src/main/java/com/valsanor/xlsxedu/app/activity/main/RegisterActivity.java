/*
 * Registration screen. The register button requires the agreement checkbox, then calls bindAccount
 * with the username, password and confirmation; on success it logs in with the same credentials
 * and closes the screen. The loading dialog opened before the request is closed on every branch,
 * and a failure at either step toasts the server message. The nav bar's right text finishes this
 * screen and opens LoginActivity, the two links call showPrivacyPolicy and showUserPrivacy, and
 * tapping the label or the checkbox hides the agreement prompt.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.view.View;
import android.widget.CheckBox;

import app.account.UserManager;
import callback.ResultCallback;
import app.feature.AppConfigManager;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.AnimatedActivity;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.manager.base.ApiResult;

import max.main.AppContext;
import max.main.FragmentEvent;

public class RegisterActivity extends BaseActivity {

    public static void open(AppContext initAppContext) {
        initAppContext.getActivity(AnimatedActivity.class).startActivityAnimate(RegisterActivity.class);
    }

    Element btnRegister;
    Element etUsername;
    Element etPassword;
    Element etRepassword;
    Element rule;
    Element user;
    Element cb_agree;
    Element textView1;
    Element ll_form_box;
    Element gouxuantongyi;
    Element rl_privacy;
    UserManager userAuthManager;

    @Override
    protected int onLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void onInit() {
        userAuthManager = UserManager.create(appContext);
        showNavBar("", true);
        // At start the privacy row is shown and the agreement prompt hidden; the prompt reappears
        // only when register is tapped while unchecked.
        rl_privacy.visible(View.VISIBLE);
        gouxuantongyi.visible(View.GONE);
        getNavBar().setRightText("登录");
        getNavBar().setRightTextClickListener(new FragmentEvent.ClickListener() {
            @Override
            public void onClick(FragmentEvent fe) {
                finish();
                LoginActivity.open();
            }
        });
        btnRegister.click(new FragmentEvent.ClickListener() {
            @Override
            public void onClick(FragmentEvent fe) {
                // The keyboard is hidden before the checkbox test, so it also hides when that test
                // fails.
                appContext.inputHide(ll_form_box);
                if (!cb_agree.toView(CheckBox.class).isChecked()) {
                    gouxuantongyi.visible(View.VISIBLE);
                    return;
                }

                openLoading();
                String username = etUsername.text();
                String password = etPassword.text();
                String repassword = etRepassword.text();

                userAuthManager.bindAccount(username, password, repassword, "", new ResultCallback() {

                    @Override
                    public void onResult(ApiResult result) {
                        if (result.isSuccess()) {
                            // Login reuses the just-registered username and password, and
                            // closeLoading runs after either outcome.
                            userAuthManager.login(username, password, new ResultCallback() {
                                @Override
                                public void onResult(ApiResult result) {
                                    if (result.isSuccess()) {
                                        finish();
                                    } else {
                                        appContext.toast(result.getMessage());
                                    }
                                    closeLoading();
                                }
                            });
                        } else {
                            closeLoading();
                            appContext.toast(result.getMessage());
                        }
                    }
                });
            }
        });
        rule.click(v -> AppConfigManager.create(appContext).showPrivacyPolicy());
        user.click(v -> AppConfigManager.create(appContext).showUserPrivacy());
        // A tap on the label hides the prompt before calling click() on the checkbox element.
        textView1.click(v -> {
            gouxuantongyi.visible(View.GONE);
            cb_agree.click();
        });
        cb_agree.click(v -> gouxuantongyi.visible(View.GONE));
    }
}
