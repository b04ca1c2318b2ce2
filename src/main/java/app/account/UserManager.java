/*
 * Owns sign-in state. The AuthResultModel held in PropertyStore is the shared state: login and
 * register save it, token verification updates its UserAuth, user refreshes update its User, and
 * logout or a failed verification clear it. Every read goes back to PropertyStore rather than a
 * field. Remote calls use decryptGet or decryptPost and report through the ResultCallback helpers
 * of the base manager.
 */
package app.account;

import com.valsanor.xlsxedu.app.activity.main.LoginActivity;
import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.base.BaseApiManager;
import com.valsanor.xlsxedu.model.prop.AuthResultModel;
import com.valsanor.xlsxedu.model.prop.UserAuthModel;
import com.valsanor.xlsxedu.model.prop.UserModel;

import app.feature.AppConfigManager;
import app.feature.PropertyStore;
import framework.Decryption.DecryptCallback;
import framework.Decryption.DecryptResult;
import callback.ResultCallback;
import validate.InputValidator;
import response.ResponseParser;
import max.main.AppContext;
import max.main.AppRuntime;
import request.RegisterRequest;
import request.BindAccountRequest;
import api.ApiPaths;

public class UserManager extends BaseApiManager {

    public UserManager(AppContext appContext) {
        super(appContext);
    }

    public static UserManager create(AppContext appContext) {
        return new UserManager(appContext);
    }

    private void saveAuthResult(AuthResultModel authResultModel) {
        PropertyStore.create(appContext).setCurrentAuthResult(authResultModel);
    }

    /**
     * Verifies the token and, on success, answers with the stored UserAuth, which verifyToken has
     * just refreshed. Any failure, or no stored auth, clears the saved auth so isAuth turns false,
     * and reports an expiry message.
     */
    private void validateAuth(UserAuthModel userAuthModel, final ResultCallback callback) {
        verifyToken(userAuthModel.getToken(), new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                AuthResultModel authResultModel = getAuthResult();
                if (result.isSuccess() && authResultModel != null) {
                    UserAuthModel userAuth = authResultModel.getUserAuth();
                    callBackSuccessResult(callback, userAuth);
                } else {
                    clearAuth();
                    callBackError(callback, "账号已经过期，请重新登录~");
                }
            }
        });
    }

    /**
     * Replaces only the UserAuth part of the stored result and writes it back. With a null
     * argument or nothing stored it does nothing, so it cannot create a login.
     */
    private void updateUserAuth(UserAuthModel userAuthModel) {
        if (userAuthModel != null) {
            AuthResultModel model = getAuthResult();
            if (model != null) {
                model.setUserAuth(userAuthModel);
                PropertyStore.create(appContext).setCurrentAuthResult(model);
            }
        }
    }

    private void clearAuth() {
        PropertyStore.create(appContext).clearAuthResult();
    }

    /**
     * Package-visible for UserInfoCallback. It follows the same rules as updateUserAuth, but for
     * the User part.
     */
    final void updateUser(UserModel userModel) {
        if (userModel != null) {
            AuthResultModel model = getAuthResult();
            if (model != null) {
                model.setUser(userModel);
                PropertyStore.create(appContext).setCurrentAuthResult(model);
            }
        }
    }

    /**
     * Unlike checkToken, this parses the reply itself and saves the returned UserAuth before
     * reporting success.
     */
    private void verifyToken(String token, final ResultCallback callback) {
        String verifyApi = appContext.util().string().format(ApiPaths.VERIFY_TOKEN, token);
        decryptGet(verifyApi, new DecryptCallback() {
            @Override
            public void onSuccess(DecryptResult decryptResult) {
                ResponseParser parser = ResponseParser.parse(appContext, decryptResult.getData());
                if (parser.isSuccess()) {
                    UserAuthModel userAuthModel = parser.getDataAs(UserAuthModel.class);
                    updateUserAuth(userAuthModel);
                    callBackSuccess(callback);
                } else {
                    callBackError(callback, parser.getMessage());
                }
            }

            @Override
            public void onFailure(DecryptResult decryptResult) {
                callBackError(callback);
            }
        });
    }


    /**
     * Inputs are checked locally first: the user name must be a phone number or email, and the
     * password must pass the password rule. Credentials and channel are filled into the LOGIN path
     * template. A successful reply replaces the stored auth result before the callback sees it.
     */
    public void login(String userName, String password, final ResultCallback callback) {
        if (!InputValidator.isPhoneOrEmail(userName)) {
            callBackError(callback, "手机号或邮箱格式不正确");
            return;
        }
        if (!InputValidator.isPassword(password)) {
            callBackError(callback, "密码格式不正确");
            return;
        }
        String apiUrl = appContext.util().string().format(ApiPaths.LOGIN, userName, password, "1", AppConfigManager.create(appContext).getChannel());
        decryptGet(apiUrl, new DecryptCallback() {
            @Override
            public void onSuccess(DecryptResult decryptResult) {
                ResponseParser parser = ResponseParser.parse(appContext, decryptResult.getData());
                if (parser.isSuccess()) {
                    AuthResultModel authResultModel = parser.getDataAs(AuthResultModel.class);
                    saveAuthResult(authResultModel);
                    callBackSuccessResult(callback, authResultModel);
                } else {
                    callBackError(callback, parser.getMessage());
                }
            }

            @Override
            public void onFailure(DecryptResult decryptResult) {
                callBackError(callback);
            }
        });
    }

    /**
     * Fields are sent as given, with sex set to 0, and the server's parsed message reports any
     * rejection. A success is saved exactly like a login.
     */
    public void register(String email, String password, String confirmPassword, String avatar, final ResultCallback callback) {
        RegisterRequest requestModel = new RegisterRequest(appContext);
        requestModel.setPassword(password);
        requestModel.setConfirmPassword(confirmPassword);
        requestModel.setAvatar(avatar);
        requestModel.setSex(0);
        requestModel.setEmail(email);
        decryptPost(ApiPaths.REGISTER, requestModel.toParams(), new DecryptCallback() {
            @Override
            public void onSuccess(DecryptResult decryptResult) {
                ResponseParser parser = ResponseParser.parse(appContext, decryptResult.getData());
                if (parser.isSuccess()) {
                    AuthResultModel authResultModel = parser.getDataAs(AuthResultModel.class);
                    saveAuthResult(authResultModel);
                    callBackSuccessResult(callback, authResultModel);
                } else {
                    callBackError(callback, parser.getMessage());
                }
            }

            @Override
            public void onFailure(DecryptResult decryptResult) {
                callBackError(callback);
            }
        });
    }

    /**
     * Only the presence of a stored auth result counts. When it is missing, the login screen is
     * opened and a toast shown before returning false.
     */
    public boolean requireLogin() {
        if (isAuth()) {
            return true;
        }
        LoginActivity.open();
        appContext.toast("您还没有登录，请先去登录账号！");
        return false;
    }

    /**
     * Read from PropertyStore on each call; null when nothing is stored.
     */
    public AuthResultModel getAuthResult() {
        return PropertyStore.create(appContext).getCurrentAuthResult();
    }


    /**
     * Three outcomes: no stored auth gives a warning; a due auth goes straight to full
     * verification; otherwise checkToken runs first, and only its failure falls back to
     * validateAuth. Both success paths carry the UserAuth, which TokenCheckCallback reads as its
     * result data.
     */
    public void checkAuth(final ResultCallback callback) {
        final AuthResultModel authResultModel = PropertyStore.create(appContext).getCurrentAuthResult();
        if (authResultModel != null) {
            if (authResultModel.isAuthDue()) {
                validateAuth(authResultModel.getUserAuth(), callback);
            } else {
                String token = authResultModel.getUserAuth().getToken();
                checkToken(token, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        if (result.isSuccess()) {
                            // Answers with the UserAuth read before the call; unlike the verify
                            // path, nothing is written back here.
                            callBackSuccessResult(callback, authResultModel.getUserAuth());
                        } else {
                            validateAuth(authResultModel.getUserAuth(), callback);
                        }
                    }
                });
            }
        } else {
            callBackWarning(callback, "您还没有登录~");
        }
    }

    /**
     * Null when no auth result is stored or it holds no user.
     */
    public UserModel getUser() {
        AuthResultModel model = PropertyStore.create(appContext).getCurrentAuthResult();
        if (model != null) {
            return model.getUser();
        }
        return null;
    }

    /**
     * Only the stored model's presence decides the result; the User checks below only choose which
     * debug line is logged.
     */
    public boolean isAuth() {
        appContext.util().log().debug(UserManager.class, "isAuth====");
        AuthResultModel model = PropertyStore.create(appContext).getCurrentAuthResult();
        if (model != null) {
            if (model.getUser() != null) {
                appContext.util().log().debug(UserManager.class, "isAuth====authResultModel.getUser()!=null");
                appContext.util().log().debug(UserManager.class, "isAuth====authResultModel.getUser()=" + AppRuntime.get().json().toJson(model.getUser()));
            } else {
                appContext.util().log().debug(UserManager.class, "isAuth====authResultModel.getUser()=null");
            }
            appContext.util().log().debug(UserManager.class, "isAuth====authResultModel!=null");
        } else {
            appContext.util().log().debug(UserManager.class, "isAuth====authResultModel=null");
        }
        return model != null;
    }

    public void bindAccount(String email, String password, String confirmPassword, String openId, final ResultCallback callback) {
        long openTime = PropertyStore.create(appContext).getOpenTime();
        // no stored open time: use the current time instead
        if (openTime == 0) {
            openTime = appContext.util().time().now();
        }
        // The open time is formatted into the ACCOUNT_BIND path before validation runs, but failed
        // checks still return before any request is made.
        String apiUrl = appContext.util().string().format(ApiPaths.ACCOUNT_BIND, openTime);
        BindAccountRequest requestModel = new BindAccountRequest(appContext);
        requestModel.setOpenId(openId);
        requestModel.setEmail(email);
        requestModel.setPassword(password);
        // Checks run in order: account format, password rule, then confirmation match. So a short
        // password that also mismatches reports the length message.
        if (!InputValidator.isPhoneOrEmail(requestModel.getEmail())) {
            callBackError(callback, "请输入正确的手机号码或者邮箱");
            return;
        }
        if (!InputValidator.isPassword(password)) {
            callBackError(callback, "密码长度必须大于6位");
            return;
        }
        if (!password.equals(confirmPassword)) {
            callBackError(callback, "两次输入的密码不一致");
            return;
        }
        decryptPost(apiUrl, requestModel.toParams(), new DecryptCallback() {
            @Override
            public void onSuccess(DecryptResult decryptResult) {
                ResponseParser parser = ResponseParser.parse(appContext, decryptResult.getData());
                if (parser.isSuccess()) {
                    // Success passes the server's message through callBackSuccess rather than a
                    // model, and binding leaves the stored auth untouched.
                    callBackSuccess(callback, parser.getMessage());
                } else {
                    callBackError(callback, parser.getMessage());
                }
            }

            @Override
            public void onFailure(DecryptResult decryptResult) {
                callBackError(callback);
            }
        });
    }

    /**
     * Clears only local state; no request is sent.
     */
    public void logout() {
        clearAuth();
    }


    /**
     * Chains checkAuth into TokenCheckCallback and then UserInfoCallback. The callback finally
     * receives either the refreshed user or the first error met along the way.
     */
    public void refreshUserInfo(final ResultCallback callback) {
        checkAuth(new TokenCheckCallback(this, callback));
    }

    /**
     * responseAction interprets the decrypted reply, and a decryption failure gives an error with
     * no message; nothing is stored.
     */
    public void checkToken(String token, final ResultCallback callback) {
        String checkTokenApi = appContext.util().string().format(ApiPaths.CHECK_TOKEN, token);
        decryptGet(checkTokenApi, new DecryptCallback() {
            @Override
            public void onSuccess(DecryptResult decryptResult) {
                responseAction(callback, decryptResult);
            }

            @Override
            public void onFailure(DecryptResult decryptResult) {
                callBackError(callback);
            }
        });
    }
}
