/*
 * Login screen offering username and password login, third-party login, links to the privacy and
 * user agreements, and a switch to registration. Both login buttons require the agreement checkbox
 * to be ticked; otherwise they reveal the gouxuantongyi hint and stop, and tapping the checkbox or
 * its label hides the hint again. Successful login or third-party registration finishes the
 * screen, while failures toast the server message. Loading is opened before each request and
 * closed in every callback branch.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import app.account.UserManager;
import app.feature.AppConfigManager;
import auth.ThirdAuthManager;
import listener.AuthCallback;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.model.prop.ThirdAuthResultModel;

import callback.ResultCallback;

import java.util.Arrays;

import max.main.FragmentEvent;

public class LoginActivity extends BaseActivity {
    Element
            btnRegist,
            etUsername,
            etPassword,
            btnLogin,
            btnLoginWechat,
            cb_agree,
            textView1,
            rule,
            user,
            gouxuantongyi,
            rl_privacy;

    public static void open() {
        BaseActivity.open(LoginActivity.class);
    }

    UserManager userAuthManager;

    @Override
    protected int onLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_NOTHING keeps the layout from resizing or panning when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    protected void onInit() {

        showNavBar("", true);

        // The hint starts hidden and appears only after a login attempt without agreement.
        rl_privacy.visible(View.VISIBLE);
        gouxuantongyi.visible(View.GONE);

        getNavBar().setRightText("注册");
        getNavBar().setRightTextClickListener(new FragmentEvent.ClickListener() {
            @Override
            public void onClick(FragmentEvent param) {
                // Finishing first means back from registration does not return to this login
                // screen.
                finish();
                RegisterActivity.open(max);
            }
        });
        this.userAuthManager = UserManager.create(max);
        btnLogin.click(new FragmentEvent.ClickListener() {
            @Override
            public void onClick(FragmentEvent param) {
                if (!cb_agree.toView(CheckBox.class).isChecked()) {
                    gouxuantongyi.visible(View.VISIBLE);
                    return;
                }

                // Both values go to UserManager.login as typed, empty ones included.
                String username = etUsername.text();
                String password = etPassword.text();

                openLoading();
                userAuthManager.login(username, password, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        closeLoading();
                        if (result.isSuccess()) {
                            finish();
                        } else {
                            max.toast(result.getMessage());
                        }
                    }
                });
            }
        });
        btnLoginWechat.click(new FragmentEvent.ClickListener() {
            @Override
            public void onClick(FragmentEvent fragmentEvent) {
                if(!cb_agree.toView(CheckBox.class).isChecked())
                {
                    gouxuantongyi.visible(View.VISIBLE);
                    return;
                }

                // Without the app, an alert is shown and no loading is opened.
                if (!AppConfigManager.create(max).isWechatInstalled()) {
                    max.alert("检测到您没有安装微信，无法使用微信登陆。");
                    return;
                }

                 auth("Wechat");
            }
        });
        btnRegist.click(new FragmentEvent.ClickListener() {
            @Override
            public void onClick(FragmentEvent fragmentEvent) {
                finish();
                RegisterActivity.open(max);
            }
        });


        rule.click(param -> {
            AppConfigManager.create(max).showPrivacyPolicy();
        });

        user.click(param -> {
            AppConfigManager.create(max).showUserPrivacy();
        });


        // The label tap hides the hint and then forwards a click to the checkbox.
        textView1.click(param -> {
            gouxuantongyi.visible(View.GONE);
            cb_agree.click();
        });

        cb_agree.click(param -> {
            gouxuantongyi.visible(View.GONE);
        });


    }

    /**
     * 第三方授权登录
     */
    void auth(final String type) {
        // Loading opened here is closed in every branch: after register for result 1, and at once
        // for 0 (cancelled) or any other code (error).
        openLoading();

        ThirdAuthManager.create(max).authorize(type, new AuthCallback() {
            @Override
            public void onAuthResult(int result, ThirdAuthResultModel resultModel) {
                // Result 1 means authorized: the unionid, name and icon from the provider are
                // registered through UserManager.register under the type string.
                if (result == 1) {
                    if (type.equals("QQ")) {
                        String icon = resultModel.getIcon();
                        if (max.util().str().isNotEmpty(icon)) {
                            // 将头像地址的最后一段替换为240
                            String[] paths = resultModel.getIcon().split("/");

                            String[] path = new String[paths.length - 1];

                            int m = 0;

                            for (String p : paths) {
                                path[m] = p;

                                m++;

                                // Stops once path is full, so the final segment is dropped.
                                if (m == path.length) {
                                    break;
                                }
                            }

                            icon = max.util().str().join(Arrays.asList(path), "/");

                            resultModel.setIcon(icon + "/240");
                        }
                    }
                    UserManager.create(max).register(type, resultModel.getUnionid(), resultModel.getName(), resultModel.getIcon(), new ResultCallback() {
                        @Override
                        public void onResult(ApiResult result) {
                            closeLoading();

                            if (result.isSuccess()) {
                                finish();
                            } else {
                                max.toast(result.getMessage());
                            }
                        }
                    });
                } else if (result == 0) {
                    closeLoading();

                    max.toast("取消授权");
                } else {
                    closeLoading();

                    max.toast("授权错误");
                }
            }
        });
    }
}
