/*
 * Final step of an avatar upload. On success it reads the uploaded image URL and saves it through
 * updateProfile with null for every other field, so only the avatar is sent. On failure the
 * original callback gets the server message.
 */
package app.account;

import com.valsanor.xlsxedu.manager.base.ApiResult;

import callback.ResultCallback;
import model.UploadResult;

class AvatarUrlCallback implements ResultCallback {
    private final AvatarUploadTask task;

    AvatarUrlCallback(AvatarUploadTask task) {
        this.task = task;
    }

    @Override
    public void onResult(ApiResult result) {
        if (result.isSuccess()) {
            UploadResult uploadResult = result.getDataAs(UploadResult.class);
            String url = uploadResult.getUrl();
            task.profileManager.updateProfile(url, null, null, null, null, null, task.callback);
        } else {
            task.profileManager.callBackError(task.callback, result.getMessage());
        }
    }
}
