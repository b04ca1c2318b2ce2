/*
 * Builds the coin task list from two server requests, one for basic tasks and one for advanced
 * tasks. Each reply goes through showGrades, which inflates one row per task into its own box.
 * Only two task keys get a working button: the store-rating task calls rateInStore, and the invite
 * task starts a share. The stored rated flag in PropertyStore is read both to label the rating
 * button and to stop a second claim.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import app.account.CoinManager;
import app.account.ShareManager;
import app.feature.PropertyStore;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.manager.base.ApiResult;

import java.util.List;

import max.main.FragmentEvent;

import model.GradeModel;

/**
 * The task centre: basic and advanced tasks that earn study coins. Inviting friends shares the
 * invite link; rating the app opens the store and claims the reward once.
 */
public class CoinTaskActivity extends BaseActivity {

    public static void open() {
        BaseActivity.open(CoinTaskActivity.class);
    }

    Element giv_user, ll_basic, ll_advanced;

    @Override
    protected int onLayout() {
        return R.layout.activity_coin_task;
    }

    @Override
    protected void onInit() {
        showNavBar("任务中心", true);
        giv_user.toGoldInfoView().showUserInfo();
        // The two fetches are independent and each callback fills only its own box, so the replies
        // can arrive in either order.
        CoinManager.create(appContext).fetchBasicGrades(result -> showGrades(ll_basic, result));
        CoinManager.create(appContext).fetchAdvancedGrades(result -> showGrades(ll_advanced, result));
    }

    /**
     * On failure only the message is toasted and the box is left untouched. On success, rows are
     * appended to the box and never cleared, so calling this twice for the same box would list the
     * tasks twice.
     */
    void showGrades(Element box, ApiResult result) {
        if (!result.isSuccess()) {
            appContext.toast(result.getMessage());
            return;
        }
        ViewGroup parent = box.toView(ViewGroup.class);
        // The data is read as a raw List and iterated as GradeModel, so the reply is assumed to
        // hold GradeModel items.
        List<GradeModel> grades = result.getDataAs(List.class);
        for (GradeModel grade : grades) {
            // The row is inflated against the parent without attaching it (false), so it takes the
            // parent's layout params; it is added explicitly at the end of the loop.
            FragmentEvent row = appContext.layoutInflateResId(R.layout.adapter_coin_task, parent, false);
            row.find(R.id.tv_name).text(grade.getName());
            row.find(R.id.tv_coin).text("+" + grade.getCoin() + " 学习币");
            FragmentEvent btnTask = row.find(R.id.btn_task);
            // Keys are compared exactly. A task with key "store_grade" gets the rating button,
            // "invate" gets the invite share, and any other key has its button hidden (GONE).
            if ("store_grade".equals(grade.getKey())) {
                // The label comes from the local flag when the row is built: "已完成" if already
                // rated, otherwise "去评分".
                btnTask.text(PropertyStore.create(appContext).isAppStoreRated() ? "已完成" : "去评分");
                // The lambda captures this row's button, so rateInStore relabels the same button
                // that was tapped.
                btnTask.click(v -> rateInStore(btnTask));
            } else if ("invate".equals(grade.getKey())) {
                btnTask.click(v -> ShareManager.create(appContext).shareInvite(shareResult -> appContext.toast(shareResult.getMessage())));
            } else {
                btnTask.visible(View.GONE);
            }
            parent.addView(row.toView());
        }
    }

    void rateInStore(FragmentEvent btnTask) {
        // Once the flag is set, later taps do nothing, so the reward is requested at most once per
        // stored flag.
        if (PropertyStore.create(appContext).isAppStoreRated()) {
            return;
        }
        startActivityAnimate(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appContext.packageName())));
        CoinManager.create(appContext).fetchStoreGrade(result -> {
            if (result.isSuccess()) {
                // The flag is saved only when the claim succeeds. A failed claim leaves it unset,
                // so the user can tap again. The user panel is reloaded to show the new coin
                // balance.
                PropertyStore.create(appContext).setAppStoreRated(true);
                btnTask.text("已完成");
                giv_user.toGoldInfoView().reload();
            }
            // The server message is toasted whether or not the claim succeeded.
            appContext.toast(result.getMessage());
        });
    }
}
