/*
 * Wraps each screen's layout in a full-screen FrameLayout holding a vertical column: a nav bar of
 * height appContext.px(48), hidden at first, above the inflated page, which takes the remaining
 * height. setContentView must run before any nav bar method, because it creates navBar and assigns
 * appContext, which the NavBar constructor itself reads. Shared helpers cover opening screens from
 * static code, a two-press back exit, loading indicators, storage-permission checks, and a VIP
 * gate that either runs an action or shows VipRemindDialog.
 */
package com.valsanor.xlsxedu.app.activity.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsanor.xlsxedu.app.dialog.main.VipRemindDialog;
import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.model.prop.UserModel;

import app.account.UserManager;
import app.feature.AppConfigManager;
import callback.ResultCallback;
import max.main.AppContext;
import max.main.FragmentEvent;

/**
 * The app's screen: the page of onLayout() under the app's own nav bar, with the shared checks.
 */
public abstract class BaseActivity extends AnimatedActivity {

    protected AppContext appContext;

    FrameLayout fullContent;
    NavBar navBar;
    boolean pressBackTwiceFinishApp;
    long backPressedAt;

    /**
     * Puts the page under the nav bar (hidden until showNavBar) inside a full-screen root.
     */
    @Override
    public void setContentView(int layout) {
        // appContext is null until this runs, and NavBar's constructor below reads appContext.px,
        // so this assignment must come first.
        appContext = max;
        fullContent = new FrameLayout(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        navBar = new NavBar();
        column.addView(navBar.bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, appContext.px(48)));
        // Inflating with column as parent but attach false resolves the layout's params against a
        // LinearLayout. Height 0 with weight 1 gives the page all the height left below the bar.
        column.addView(LayoutInflater.from(this).inflate(layout, column, false),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        fullContent.addView(column);
        // The frame, not the column, becomes the content, so views later added to getFullContent
        // stack over both bar and page.
        super.setContentView(fullContent);
    }

    public ViewGroup getFullContent() {
        return fullContent;
    }

    /**
     * Uses the current BaseActivity from curr_max when there is one, so the animated start
     * applies; otherwise it falls back to curr_max.startActivity with 0.
     */
    public static void open(Class<? extends Activity> activity) {
        BaseActivity current = curr_max.getActivity(BaseActivity.class);
        if (current != null) {
            current.startActivityAnimate(activity);
        } else {
            curr_max.startActivity(activity, 0);
        }
    }

    public void showNavBar(String title) {
        showNavBar(title, false);
    }

    /**
     * back only toggles the left arrow; the bar is shown either way.
     */
    public void showNavBar(String title, boolean back) {
        navBar.title.setText(title);
        navBar.left.setVisibility(back ? View.VISIBLE : View.GONE);
        navBar.bar.setVisibility(View.VISIBLE);
    }

    public void hideNavBar() {
        navBar.bar.setVisibility(View.GONE);
    }

    public NavBar getNavBar() {
        return navBar;
    }

    /**
     * An icon of 0 hides the icon through setRightIcon, yet the click listener is still attached.
     */
    public void showNavBarRightButton(int icon, FragmentEvent.ClickListener listener) {
        navBar.setRightIcon(icon);
        appContext.element(navBar.rightIcon).click(listener);
    }

    public void setPressBackTwiceFinishApp(boolean pressBackTwiceFinishApp) {
        this.pressBackTwiceFinishApp = pressBackTwiceFinishApp;
    }

    @Override
    public void onBackPressed() {
        // Example: with the flag on, a first press at time T toasts and stores T. A second press
        // at T+1500 is within 2000 ms and falls through to super. A press at T+2500 restarts the
        // cycle instead. backPressedAt starts at 0, so the first press always takes the toast
        // branch.
        if (pressBackTwiceFinishApp && System.currentTimeMillis() - backPressedAt > 2000) {
            backPressedAt = System.currentTimeMillis();
            appContext.toast("再按一次退出程序");
            return;
        }
        super.onBackPressed();
    }

    public void openLoading() {
        appContext.openLoading();
    }

    public void closeLoading() {
        appContext.closeLoading();
    }

    public void loadListImage(FragmentEvent image, String url) {
        image.loadImage(url);
    }

    /**
     * Answers success at once when storage access is granted, else shows the reason and asks.
     */
    public void gainStoragePermissions(String message, ResultCallback callback) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean granted = true;
        for (String permission : permissions) {
            // &= keeps granted true only when every permission in the array is granted.
            granted &= checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            // Success is reported synchronously, before this method returns.
            callback.onResult(ApiResult.success());
        } else {
            appContext.toast(message);
            // In this branch the callback's result comes from AppConfigManager's permission
            // request.
            AppConfigManager.create(appContext).requestPermissions(permissions, callback);
        }
    }

    /**
     * Offers the app's settings page to turn storage access on; after runs either way.
     */
    public void confirmEnableStoragePermission(Runnable after) {
        // after runs from both buttons. On 去设置 it runs right after the settings intent is started,
        // not when the user comes back.
        appContext.confirm("提示", "需要开启存储权限，您可在设置 > 应用 > 权限中开启。", "去设置", "取消", () -> {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
            after.run();
        }, after::run);
    }

    public void checkExcelFreeUse(Runnable run) {
        checkExcelFreeUse(run, false);
    }

    public void checkExcelFreeUse(Runnable run, boolean finish) {
        checkExcelFreeUse(run, finish, "开通VIP才可以使用此功能！");
    }

    /**
     * Runs run only for a signed-in VIP user (isVip or isNvip, as SpreadEditActivity.showRemind
     * tests). Anyone else gets the VIP prompt with the message; with finish true, closing it also
     * closes this screen.
     */
    public void checkExcelFreeUse(Runnable run, boolean finish, String message) {
        UserModel user = UserManager.create(appContext).getUser();
        // A null user, meaning nobody is signed in, gets the prompt just like a non-VIP user.
        if (user != null && (user.isVip() || user.isNvip())) {
            run.run();
            return;
        }
        VipRemindDialog dialog = new VipRemindDialog(appContext, message);
        if (finish) {
            // Finishes the screen on any dismissal of the dialog, whatever closed it.
            dialog.setOnDismissListener(d -> finish());
        }
        dialog.show();
    }

    /**
     * The app's title bar: back on the left, the title, a text or an icon action on the right.
     */
    public class NavBar {
        /**
         * Fields initialise in declaration order before the constructor body, and text() needs
         * only BaseActivity.this, so all views exist when NavBar() lays them out.
         */
        final LinearLayout bar = new LinearLayout(BaseActivity.this);
        final TextView left = text("‹", 28);
        final TextView title = text("", 18);
        final TextView rightText = text("", 15);
        final ImageView rightIcon = new ImageView(BaseActivity.this);

        NavBar() {
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setBackgroundColor(Color.WHITE);
            bar.setVisibility(View.GONE);
            // The arrow goes through onBackPressed, so the two-press exit rule applies to it too.
            left.setOnClickListener(v -> onBackPressed());
            title.setGravity(Gravity.CENTER);
            rightText.setVisibility(View.GONE);
            rightIcon.setVisibility(View.GONE);
            // The left arrow and right icon are side-by-side squares and the title takes weight 1
            // of the rest. When rightText is visible it adds width on the right, so the title
            // shifts off-centre.
            int side = appContext.px(48);
            bar.addView(left, new LinearLayout.LayoutParams(side, side));
            bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            bar.addView(rightText);
            bar.addView(rightIcon, new LinearLayout.LayoutParams(side, side));
        }

        TextView text(String text, int sp) {
            TextView view = new TextView(BaseActivity.this);
            view.setText(text);
            view.setTextSize(sp);
            view.setTextColor(Color.BLACK);
            view.setGravity(Gravity.CENTER);
            return view;
        }

        /**
         * Also makes the text visible; nothing in this class hides it again.
         */
        public void setRightText(String text) {
            rightText.setText(text);
            rightText.setVisibility(View.VISIBLE);
        }

        public void setRightTextClickListener(FragmentEvent.ClickListener listener) {
            appContext.element(rightText).click(listener);
        }

        public void hideLeftIcon() {
            left.setVisibility(View.GONE);
        }

        public void setRightIcon(int icon) {
            rightIcon.setImageResource(icon);
            // Passing 0 hides the icon; any other resource id shows it.
            rightIcon.setVisibility(icon == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
