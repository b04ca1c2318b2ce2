/*
 * Sends user feedback text with an authenticated POST, adding the signed-in user's name, phone and
 * email when a user is present.
 */
package app.account;

import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.base.BaseApiManager;
import com.valsanor.xlsxedu.model.prop.UserModel;

import callback.ResultCallback;
import api.ApiPaths;
import max.main.AppContext;

import java.util.HashMap;

public class FeedbackManager extends BaseApiManager {

    private FeedbackManager(AppContext app) {
        super(app);
    }

    public static FeedbackManager create(AppContext app) {
        return new FeedbackManager(app);
    }

    private void handleResult(ResultCallback callback, ApiResult apiResultModel) {
        this.responseAuthAction(callback, apiResultModel);
    }

    public void submitFeedback(String content, final ResultCallback callback) {
        HashMap<String, String> data = new HashMap<>();
        data.put("content", content);

        // This check runs before any network call, so blank input fails with an error message and
        // authPost is never reached.
        if (max.util().string().isEmpty(content)) {
            callBackError(callback, "请输入意见反馈内容");
            return;
        }

        UserModel user = UserManager.create(max).getUser();
        if (user != null) {
            data.put("name", user.getNickName());
            data.put("phone", user.getMobile());
            data.put("email", user.getEmail());
        }

        // The path is formatted with "1", and the reply reaches the caller through handleResult,
        // which uses responseAuthAction.
        this.authPost(max.util().string().format(ApiPaths.FEEDBACK, "1"), data, result -> handleResult(callback, result));
    }

}
