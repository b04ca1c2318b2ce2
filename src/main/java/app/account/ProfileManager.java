/*
 * Manages the signed-in user's profile: password and profile edits, account stats, messages,
 * notifications, avatar upload and link templating. Edits are validated locally and stop at the
 * first failing rule with an error callback, so no request is sent. Requests that do go out are
 * checked twice, first for transport success and then for the success flag in the parsed body.
 * Avatar upload hands off to AvatarUploadTask, which ends by calling updateProfile with only the
 * avatar set.
 */
package app.account;

import android.net.Uri;

import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.base.BaseApiManager;
import com.valsanor.xlsxedu.model.prop.AuthResultModel;

import java.util.HashMap;

import callback.ResultCallback;
import validate.InputValidator;
import response.ResponseParser;
import max.main.AppContext;
import model.UserStats;
import api.ApiPaths;
import app.feature.AppConfigManager;

public class ProfileManager extends BaseApiManager {
    private ProfileManager(AppContext appContext) {
        super(appContext);
    }

    public static ProfileManager create(AppContext appContext) {
        return new ProfileManager(appContext);
    }


    /**
     * Checks run in a fixed order: old password present, new password present, confirmation
     * matches, then the password rule. For example, an empty new password reports the
     * missing-password message even if the confirmation also differs.
     */
    public void changePassword(String oldPassword, String password, String confirmPassword, final ResultCallback callback) {
        HashMap<String, String> postData = new HashMap<>();
        if (appContext.util().string().isEmpty(oldPassword)) {
            callBackError(callback, "你好像没有输入原始密码奥！");
            return;
        }
        if (appContext.util().string().isEmpty(password)) {
            callBackError(callback, "你好像没有输入新密码奥！");
            return;
        }
        if (!password.equals(confirmPassword)) {
            callBackError(callback, "两次输入的新密码不一致");
            return;
        }
        if (!InputValidator.isPassword(password)) {
            callBackError(callback, "新密码的长度必须大于6位");
            return;
        }
        postData.put("old_password", oldPassword);
        postData.put("password", password);
        // Password changes post to the same UPDATE_PROFILE endpoint as profile edits, sending
        // old_password alongside the new one.
        authPost(ApiPaths.UPDATE_PROFILE, postData, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    ResponseParser parser = result.getDataAs(ResponseParser.class);
                    if (parser.isSuccess()) {
                        callBackSuccess(callback);
                    } else {
                        callBackError(callback, parser.getMessage());
                    }
                } else {
                    callBackError(callback, result.getMessage());
                }
            }
        });

    }


    /**
     * The success payload is parsed as UserStats and handed to the callback; a rejected body
     * passes its message instead.
     */
    public void getAccountInfo(final ResultCallback callback) {
        authGet(ApiPaths.ACCOUNT_INFO, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    ResponseParser parser = result.getDataAs(ResponseParser.class);
                    if (parser.isSuccess()) {
                        UserStats stats = parser.getDataAs(UserStats.class);
                        callBackSuccessResult(callback, stats);
                    } else {
                        callBackError(callback, parser.getMessage());
                    }
                } else {
                    callBackError(callback, result.getMessage());
                }
            }
        });
    }

    public void fetchMessages(String type, String lastId, final ResultCallback callback) {
        // type and lastId fill the MESSAGES path template in that order. callBackMessage then
        // judges the parsed body, so only transport failure is handled here.
        authGet(appContext.util().string().format(ApiPaths.MESSAGES, type, lastId), new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    ResponseParser parser = result.getDataAs(ResponseParser.class);
                    callBackMessage(callback, parser);
                } else {
                    callBackError(callback, result.getMessage());
                }
            }
        });
    }

    public void fetchNotifications(final ResultCallback callback) {
        authGet(ApiPaths.NOTIFICATION_LIST, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    ResponseParser parser = result.getDataAs(ResponseParser.class);
                    callBackMessage(callback, parser);
                } else {
                    callBackError(callback, result.getMessage());
                }
            }
        });
    }

    /**
     * Fills placeholders in a link template. {TOKEN} and {USER_ID} are replaced only when the
     * stored auth carries them, so for a signed-out user they stay literal; {CHANNEL} and {APP_ID}
     * are always replaced. Example: "p?t={TOKEN}&c={CHANNEL}" with token abc and channel web
     * becomes "p?t=abc&c=web". Empty input returns null.
     */
    public String expandUrl(String link) {
        if (appContext.util().string().isNotEmpty(link)) {
            AuthResultModel authResultModel = UserManager.create(appContext).getAuthResult();
            if (authResultModel != null) {
                if (authResultModel.getUserAuth() != null) {
                    link = link.replace("{TOKEN}", authResultModel.getUserAuth().getToken());
                }
                if (authResultModel.getUser() != null) {
                    link = link.replace("{USER_ID}", authResultModel.getUser().getId());
                }
            }
            link = link.replace("{CHANNEL}", AppConfigManager.create(appContext).getChannel());
            link = link.replace("{APP_ID}", "1");
            return link;
        } else {
            return null;
        }
    }

    /**
     * Sends only the fields that are non-empty, so a null argument is left out of the request;
     * AvatarUrlCallback relies on this to send just the avatar. If every field is empty, an empty
     * form is still posted.
     */
    public void updateProfile(String avatar, String nickname, String mobile, String email, String password, String confirmPassword, final ResultCallback callback) {
        HashMap<String, String> postData = new HashMap<>();
        if (appContext.util().string().isNotEmpty(avatar)) {
            postData.put("avatar", avatar);
        }
        if (appContext.util().string().isNotEmpty(nickname)) {
            postData.put("nickname", nickname);
        }
        if (appContext.util().string().isNotEmpty(mobile)) {
            // The phone is put into the map before it is validated, but an invalid value returns
            // early, so the map is never sent.
            postData.put("phone", mobile);
            if (!InputValidator.isPhone(mobile)) {
                callBackError(callback, "请输入正确的手机号");
                return;
            }
        }

        if (appContext.util().string().isNotEmpty(email)) {
            postData.put("email", email);
            if (!InputValidator.isEmail(email)) {
                callBackError(callback, "请输入正确的邮箱");
                return;
            }
        }
        // confirmPassword is compared only when a new password is given. An empty password skips
        // both checks and is not sent.
        if (appContext.util().string().isNotEmpty(password)) {
            if (!password.equals(confirmPassword)) {
                callBackError(callback, "两次输入的密码不一致");
                return;
            }
            if (!InputValidator.isPassword(password)) {
                callBackError(callback, "密码长度必须大于6位");
                return;
            }
            postData.put("password", password);
        }

        authPost(ApiPaths.UPDATE_PROFILE, postData, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    ResponseParser parser = result.getDataAs(ResponseParser.class);
                    if (parser.isSuccess()) {
                        callBackSuccess(callback);
                    } else {
                        callBackError(callback, parser.getMessage());
                    }
                } else {
                    callBackError(callback, result.getMessage());
                }
            }
        });
    }

    /**
     * Returns at once. The result arrives later through callback after decoding, upload and
     * profile update, or as an error from whichever of those steps fails.
     */
    public void uploadAvatar(final Uri uri, final ResultCallback callback) {
        appContext.util().task().run(new AvatarUploadTask(this, uri, callback));
    }
}
