/*
 * Edits the signed-in user's profile through one ProfileManager created in onInit. The avatar
 * comes from a gallery pick returned to onActivityResult. The nickname and the three password
 * boxes are sent by their own buttons. Every change opens the loading view and ends in saved,
 * which refreshes the stored user and redraws the fields.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.content.Intent;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.model.prop.UserModel;

import app.account.ProfileManager;
import app.account.UserManager;

/**
 * Profile editor: avatar (picked from the gallery), nickname and password. After each change the
 * stored user is refreshed, so the account page shows the new profile.
 */
public class SettingUserActivity extends BaseActivity {

    /**
     * The request code for the image picker; onActivityResult checks it so that only that result
     * triggers an upload.
     */
    static final int REQUEST_AVATAR = 1;

    Element iv_avatar, et_nickname, btn_save_nickname, et_old_password, et_password, et_repassword, btn_save_password;

    /**
     * Set in onInit before any handler can fire; the click handlers and onActivityResult all use
     * it.
     */
    ProfileManager profileManager;

    public static void open() {
        BaseActivity.open(SettingUserActivity.class);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_setting_user;
    }

    @Override
    protected void onInit() {
        showNavBar("个人资料", true);
        profileManager = ProfileManager.create(appContext);
        showUser();

        iv_avatar.click((e) -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_AVATAR);
        });
        btn_save_nickname.click((e) -> {
            openLoading();
            // Only the nickname argument is filled; the other five arguments are passed as null.
            profileManager.updateProfile(null, et_nickname.text(), null, null, null, null, this::saved);
        });
        btn_save_password.click((e) -> {
            openLoading();
            // All three password boxes are sent exactly as typed. No comparison is made here.
            profileManager.changePassword(et_old_password.text(), et_password.text(), et_repassword.text(), this::saved);
        });
    }

    /**
     * Does nothing if no user is stored, so the fields keep their layout defaults.
     */
    void showUser() {
        UserModel user = UserManager.create(appContext).getUser();
        if (user != null) {
            iv_avatar.loadImageFadeIn(user.getAvatar(), true);
            et_nickname.text(user.getNickName());
        }
    }

    /**
     * The one callback for avatar, nickname and password changes. Each of them opens the loading
     * view first, so every path here must close it. On success, loading closes only after the user
     * info refresh returns, and the refreshed flag is not checked before the fields are redrawn.
     */
    void saved(ApiResult result) {
        if (result.isSuccess()) {
            UserManager.create(appContext).refreshUserInfo((refreshed) -> {
                closeLoading();
                appContext.toast("修改成功");
                showUser();
            });
        } else {
            closeLoading();
            appContext.toast(result.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a code other than RESULT_OK, or null data, so nothing is
        // uploaded. Only a returned URI starts the upload.
        if (requestCode == REQUEST_AVATAR && resultCode == RESULT_OK && data != null) {
            openLoading();
            profileManager.uploadAvatar(data.getData(), this::saved);
        }
    }
}
