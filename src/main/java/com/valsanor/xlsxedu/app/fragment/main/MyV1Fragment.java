/*
 * Drives the account page of the main screen. onInit creates the user and navigation managers,
 * pads the header by the status bar height, and registers every click handler through init before
 * the first render. updateUserInfo picks between the signed-in view (userDataInView) and the
 * visitor view (vistor) using isAuth. When signed in, it also fires a counts request and a user
 * refresh whose callbacks render again. Those callbacks check tvUserName for null, because unBind
 * clears all the view fields.
 */
package com.valsanor.xlsxedu.app.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.main.AboutActivity;
import com.valsanor.xlsxedu.app.activity.main.CoinChangeActivity;
import com.valsanor.xlsxedu.app.activity.main.CoinRechargeActivity;
import com.valsanor.xlsxedu.app.activity.main.CoinTaskActivity;
import com.valsanor.xlsxedu.app.activity.main.CollectionActivity;
import com.valsanor.xlsxedu.app.activity.main.LessonPlayHistoryActivity;
import com.valsanor.xlsxedu.app.activity.main.LoginActivity;
import com.valsanor.xlsxedu.app.activity.main.MyOrderActivity;
import com.valsanor.xlsxedu.app.activity.main.SettingActivity;
import com.valsanor.xlsxedu.app.activity.main.SettingUserActivity;
import com.valsanor.xlsxedu.app.activity.main.VipActivity;
import com.valsanor.xlsxedu.app.fragment.base.LazyLoadingFragment;
import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.model.prop.UserModel;

import callback.ResultCallback;

import app.account.UserManager;
import app.account.CustomerServiceHelper;
import app.account.NavigationManager;
import app.account.ProfileManager;
import app.account.ShareManager;

import app.feature.StatsManager;

import max.main.FragmentEvent;

import model.UserStats;

public class MyV1Fragment extends LazyLoadingFragment {

    /**
     * Set in onInit and read by every login-gated click and by updateUserInfo, so updateUserInfo
     * must not run before onInit.
     */
    UserManager userAuthManager;
    NavigationManager sliderManager;


    /**
     * Given a top padding equal to the status bar height in onInit, so the header content starts
     * below the status bar.
     */
    Element ll_header_info_box;


    Element ll_header_box;

    Element iv_user_action_icon;

    //用户信息
    Element rlUserInfo;

    Element ll_action_coin_recharge;

    Element rl_action_coin_recharge;

    Element ivAvatar;

    Element vip_image;

    Element ll_vip_image_box;


    Element tvUserName;

    Element ivVip;

    Element tvVip;

    /**
     * Hidden in the signed-in view and shown, with the binding hint, in the visitor view.
     */
    Element tvUserDescript;

    Element tvAppVersion;

    /**
     * Visible only in the signed-in view. vistor hides it.
     */
    Element llVip;

    Element ll_action_coin_change;

    Element rl_action_coin_change;



    Element rl_action_task;

    Element rl_action_myorder;

    Element rl_action_history;

    Element rl_action_share_app;

    Element rl_action_store_review;

    Element rl_action_fankui;

    Element rl_action_setting;

    Element ll_header_action_creator;

    Element rl_action_about;

    Element rl_action_vip;

    /**
     * Shows the user's coin count as plain digits, and "0" for visitors.
     */
    Element tv_my_gold;

    Element tv_my_collect;

    Element tv_my_post;

    Element ll_share_app;

    Element ll_header_action_gold;

    Element ll_header_action_collection;

    /**
     * Shows the remaining coins when signed in and a fixed prompt for visitors.
     */
    Element tv_coin_recharge;


    /**
     * The order matters: the managers must exist before updateUserInfo calls isAuth, and init
     * registers the click handlers before the first render.
     */
    @Override
    public void onInit(FragmentEvent fragmentEvent) {
        this.userAuthManager = UserManager.create(appContext);
        this.sliderManager = NavigationManager.create(appContext);


        ll_header_info_box.paddingTop(appContext.statusHeight());

        this.init();
        this.updateUserInfo();
        // The share row is always shown once the first render is done.
        ll_share_app.visible(View.VISIBLE);
    }

    /**
     * Gives the layout resource whose views the binder looks up.
     */
    @Override
    public int onLayout() {
        return R.layout.fragment_my_v1;
    }

    /**
     * Registers each click handler once. The login-gated rows open their page only when
     * requireLogin returns true. The history, share, feedback, review, setting and about rows open
     * with no login check.
     */
    void init(){
        // The version is shown with a "V" prefix, so a version string of 2.1.0 shows as "V2.1.0".
        tvAppVersion.text("V"+appContext.appVersion());

        // 金币充值
        ll_header_action_gold.click((e) -> {
            if(userAuthManager.requireLogin()){
                CoinRechargeActivity.open();
            }
        });
        // vip 开通
        rl_action_vip.click((e) -> {
            if(userAuthManager.requireLogin()){
                VipActivity.open();
            }
        });
        // Opens the same recharge page as the header gold action, with the same login gate.
        rl_action_coin_recharge.click((e) -> {
            if(userAuthManager.requireLogin()){
                CoinRechargeActivity.open();
            }
        });

        // 我的收藏
        ll_header_action_collection.click((e) -> {
            if(userAuthManager.requireLogin()){
                CollectionActivity.open();
            }
        });

        // 任务中心
        rl_action_task.click((e)->{
            if(userAuthManager.requireLogin()){
                CoinTaskActivity.open();
            }
        });

        rl_action_coin_change.click((e) -> {
            if(userAuthManager.requireLogin()){
                CoinChangeActivity.open();
            }
        });


        // 我的订单
        rl_action_myorder.click((e)->{
            if(userAuthManager.requireLogin()){
                MyOrderActivity.open();
            }
        });


        // 我的足迹
        rl_action_history.click((e)->{
            // Reports an entry event before the history page opens. This row needs no login.
            StatsManager
                    .create(appContext)
                    .reportFirstEntry("19","点击我的页面观看历史");
            //页面切换
            LessonPlayHistoryActivity.open();
        });


        //分享应用
        rl_action_share_app.click(e -> {
            // The share result is ignored, so a failed share changes nothing on this page.
            ShareManager.create(appContext).shareApp(new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {

                }
            });
        });

        // 使用反馈
        rl_action_fankui.click((e) -> {
            CustomerServiceHelper.create(appContext).openCustomerService();
        });

        //商店评分
        rl_action_store_review.click(e -> {
            Uri uri = Uri.parse("market://details?id=" + appContext.packageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Adds the new-task flag so the store app opens in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getBaseActivity().startActivityAnimate(intent);
        });

        // 系统设置
        rl_action_setting.click((e) -> {
            SettingActivity.open();
        });
        // 关于我们
        rl_action_about.click((e) -> {
            AboutActivity.open();
        });

        // 内容创造者
        this.ll_header_action_creator.click((e) -> {
            // Only the login check runs here; this click opens no page.
            userAuthManager.requireLogin();
        });
    }


    /**
     * Shows the action icon and the VIP row before looking at the user. These stay shown even if
     * getUser returns null, in which case nothing else changes.
     */
    void userDataInView() {
        iv_user_action_icon.visible(View.VISIBLE);
        llVip.visible(View.VISIBLE);

        UserModel user = this.userAuthManager.getUser();
        if (user != null) {

            ivAvatar.loadImageFadeIn(user.getAvatar(), true);

            tvUserName.text(user.getNickName());
            // The description is hidden in this view but its text is still set.
            tvUserDescript.visible(View.GONE);
            tvUserDescript.text(appContext.stringResId(R.string.user_description));
            tv_my_gold.text(user.getCoin() + "");
            // A user with 12 coins shows "12" in tv_my_gold and "剩余 12个" here.
            tv_coin_recharge.text("剩余 "+user.getCoin() + "个");

            // vip_image is hidden only in the VIP branch. Nothing here sets it back to visible for
            // a non-VIP user.
            if (user.isVip()) {
                this.vip_image.visible(View.GONE);
                this.ivVip.image(R.mipmap.icon_yes_vip);
                // Lifetime VIP users get a fixed text; other VIP users get the string resource.
                if (user.isForeverVip()) {
                    tvVip.text("尊贵的永久VIP用户");
                } else {
                    tvVip.text(appContext.stringResId(R.string.vip_description));
                }
            } else {
                this.ivVip.image(R.mipmap.icon_no_vip);
                tvVip.text(appContext.stringResId(R.string.vip_kt_description));
            }

            // The VIP row gets a listener with an empty body, so clicks on it do nothing.
            llVip.click(new FragmentEvent.ClickListener() {
                @Override
                public void onClick(FragmentEvent event) {

                }
            });

            // In the signed-in view, the user row opens profile settings. vistor registers a login
            // page opener on the same row instead.
            rlUserInfo.click(new FragmentEvent.ClickListener() {
                @Override
                public void onClick(FragmentEvent event) {
                    SettingUserActivity.open();
                }
            });
        }

    }

    /**
     * Resets the page to the visitor state: default avatar, login prompt, all counts "0" and the
     * coin prompt in place of the balance.
     */
    void vistor() {
        iv_user_action_icon.visible(View.GONE);
        llVip.visible(View.GONE);
        tvUserDescript.visible(View.VISIBLE);

        ivAvatar.image(R.mipmap.avatar_default);

        tvUserName.text("点击登录/注册");
        tv_my_collect.text("0");
        tv_my_post.text("0");
        tv_my_gold.text("0");
        tv_coin_recharge.text("可用于解锁课程");
        tvUserDescript.text(appContext.stringResId(R.string.my_binddesp));

        rlUserInfo.click(new FragmentEvent.ClickListener() {
            @Override
            public void onClick(FragmentEvent event) {
                LoginActivity.open();
            }
        });

    }

    /**
     * Safe to call again from outside to render the page anew. It returns early when the binder
     * has not bound the views yet or has already cleared them.
     */
    public void updateUserInfo() {

        if (tvUserName == null) {
            return;
        }

        if (this.userAuthManager.isAuth()) {

            // Renders the cached user at once, before either request returns.
            userDataInView();

            //加载收藏数和发帖数
            ProfileManager.create(this.appContext)
                    .getAccountInfo(result -> {
                        // On failure, the collection and post counts keep whatever they showed
                        // before; after unBind there is nothing to show them in.
                        if (result.isSuccess() && tvUserName != null) {
                            // Only the collection and post counts come from this result. The coin
                            // count comes from the user model.
                            UserStats body = result.getDataAs(UserStats.class);
                            tv_my_collect.text(body.getCollectionCount() + "");
                            tv_my_post.text(body.getPostCount() + "");
                        }
                    });

            // A successful refresh renders from the user model again through userDataInView, which
            // reads getUser once more.
            userAuthManager.refreshUserInfo(new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    // An error result shows its message and leaves the current view as it is. Any
                    // other non-success result falls back to the visitor view. After unBind
                    // nothing is shown.
                    if (tvUserName == null) {
                        return;
                    }
                    if (result.isSuccess()) {
                        userDataInView();
                    } else if (result.isError()) {
                        appContext.toast(result.getMessage());
                    } else {
                        //默认情况下
                        vistor();
                    }
                }
            });

        } else {
            // A visitor gets the visitor view and no network requests are made.
            vistor();
        }
    }
}
