/*
 * Second stage of UserManager.refreshUserInfo. It receives the outcome of checkAuth and, on
 * success, uses the returned token and the stored third-party type to request user details, which
 * UserInfoCallback stores. The first branch catches a success with no stored auth, where
 * getThirdType below would throw a NullPointerException.
 */
package app.account;

import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.model.prop.UserAuthModel;

import callback.ResultCallback;
import api.ApiPaths;

class TokenCheckCallback implements ResultCallback {
    /**
     * Package-visible, like callback, so UserInfoCallback can reach the manager and the caller's
     * callback.
     */
    final UserManager userManager;
    final ResultCallback callback;

    TokenCheckCallback(UserManager userManager, ResultCallback callback) {
        this.userManager = userManager;
        this.callback = callback;
    }

    @Override
    public void onResult(ApiResult result) {
        if (result.isSuccess() && userManager.getAuthResult() == null) {
            userManager.callBackWarning(callback, "您还没有登录~");
        } else if (result.isSuccess()) {
            UserAuthModel userAuthModel = result.getDataAs(UserAuthModel.class);
            String token = userAuthModel.getToken();
            String thirdType = userManager.getAuthResult().getThirdType();
            String apiUrl = userManager.appContext.util().string().format(ApiPaths.BIND_THIRD_PARTY, token, thirdType);
            userManager.decryptGet(apiUrl, new UserInfoCallback(this));
        } else {
            userManager.callBackError(callback, result.getMessage());
        }
    }
}
