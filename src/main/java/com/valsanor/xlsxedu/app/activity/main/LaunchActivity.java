/*
 * Splash screen that waits briefly, refreshes remote configuration to pick the preference key that
 * records privacy agreement, and then either opens MainActivity or first shows the agreement
 * dialog. onInit schedules the delayed work; the config callback chooses the key, checks
 * PropertyStore and calls openActivity. MobSDK initialisation, the start report and open-time
 * recording all live in openActivity, so they run only after agreement is stored or was already
 * present. The isFinish flag, set on back press, stops the delayed step if the user left during
 * the wait.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;

import app.feature.AppConfigManager;
import app.feature.PropertyStore;
import app.feature.StatsManager;

import com.gyf.barlibrary.ImmersionBar;
import com.mob.MobSDK;
import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.activity.base.AnimatedActivity;
import com.valsanor.xlsxedu.app.dialog.main.AgreeUserPrivacyDialog;
import com.valsanor.xlsxedu.manager.base.ApiResult;

import callback.ResultCallback;
import max.main.android.activity.MaxActivity;
import model.CloudUser;
import util.AsyncTask;

public class LaunchActivity extends MaxActivity {
    /**
     * Animation id passed to startActivity when MainActivity is opened.
     */
    final int LAUNCH_ANIMATE = 5;

    /**
     * Read once when the 500 ms delay ends, so leaving the splash during the wait skips both the
     * config refresh and navigation.
     */
    boolean isFinish = false;
    /**
     * True only when an active network exists and reports itself available; no active network
     * gives false.
     */
    boolean isNetworkAvailable(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null) {
            return cm.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) { //判断该Activity是不是任务栈的根Activity
            Intent intent = getIntent();
            String action = intent.getAction();
            // A launcher start while the task already has other activities finishes here,
            // returning the user to the existing task instead of stacking a second splash.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        ImmersionBar.with(this)
                .transparentBar()
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_launch;
    }

    @Override
    public void onBackPressed() {
        isFinish = true;
        super.onBackPressed();
    }

    @Override
    protected void onInit() {
        ImmersionBar.with(this)
                .transparentBar()
                .statusBarDarkFont(true)
                .init();
        // All network work waits 500 ms; the callback checks isFinish before doing anything.
        max.util().async().delay(500L, new AsyncTask.AsyncTaskFinish() {
            @Override
            public void onFinish() {
                if (isFinish) return;

                final AppConfigManager appConfigManager = AppConfigManager.create(max);
                appConfigManager.refreshConfig(true, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        // Default key, kept when the refresh fails, returns no CloudUser, or
                        // returns an empty key; e.g. a successful result whose key is "K" switches
                        // the lookup to "K".
                        String privacyKey = "APP_PROP_AGREE_USER_PRIVACY_20250923";

                        if (result.isSuccess()) {
                            final CloudUser cloudUser = result.getDataAs(CloudUser.class);

                            if (cloudUser != null) {
                                privacyKey = cloudUser.getPrivacyKey();

                                if (max.util().str().isEmpty(privacyKey)) {
                                    privacyKey = "APP_PROP_AGREE_USER_PRIVACY_20250923";
                                }
                            }
                        }

                        // Static transition type set on AnimatedActivity before either path opens
                        // another screen.
                        AnimatedActivity.setAnimateType(8);

                        final PropertyStore appPropManager = PropertyStore.create(max);

                        // A true value under the chosen key skips the dialog; agreement is written
                        // only under that same key, so a different key from the server is checked
                        // on its own.
                        if (appPropManager.getBooleanProp(privacyKey)) {
                            openActivity();
                        } else {
                            final AgreeUserPrivacyDialog dialog = new AgreeUserPrivacyDialog(max);
                            // Effectively final copy for the anonymous listener, needed because
                            // privacyKey is reassigned above.
                            final String finalKey = privacyKey;
                            dialog.setOnAgreeListener(new AgreeUserPrivacyDialog.OnAgreeListener() {
                                @Override
                                public void onResult(boolean success) {
                                    if (success) {
                                        // Stored before navigating so the next launch with the
                                        // same key skips the dialog.
                                        appPropManager.setBooleanProp(finalKey, true);
                                        openActivity();
                                    } else {
                                        // Declining closes the splash without opening MainActivity
                                        // or initialising MobSDK.
                                        finish();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    }
                });
            }
        });
    }

    void openActivity() {
        max.finishActivity(0);
        MobSDK.init(this);
        // Privacy grant reported to MobSDK right after init, and only on this agreed path.
        MobSDK.submitPolicyGrantResult(true);
        StatsManager.create(max).reportAppStart();
        PropertyStore.create(max).recordOpenTime();
        max.startActivity(MainActivity.class, LAUNCH_ANIMATE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back on the splash clears the privacy-agreed flag; the key still goes to super, so
            // normal back handling follows.
            AppConfigManager.create(max).setPrivacyAgreed(false);
        }
        return super.onKeyDown(keyCode, event);
    }
}
