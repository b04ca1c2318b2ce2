/*
 * Final stage of refreshUserInfo. It parses the decrypted reply, stores the returned user in the
 * saved auth result and hands the user to the caller's callback. A rejected body passes the server
 * message; a decryption failure gives an error with no message.
 */
package app.account;

import com.valsanor.xlsxedu.model.prop.UserModel;

import framework.Decryption.DecryptCallback;
import framework.Decryption.DecryptResult;
import response.ResponseParser;

class UserInfoCallback implements DecryptCallback {
    private final TokenCheckCallback owner;

    UserInfoCallback(TokenCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(DecryptResult decryptResult) {
        ResponseParser parser = ResponseParser.parse(owner.userManager.appContext, decryptResult.getData());
        if (parser.isSuccess()) {
            UserModel user = parser.getDataAs(UserModel.class);
            // updateUser writes only when a saved auth result exists, so the callback still
            // receives the user even if auth was cleared meanwhile.
            owner.userManager.updateUser(user);
            owner.userManager.callBackSuccessResult(owner.callback, user);
        } else {
            owner.userManager.callBackError(owner.callback, parser.getMessage());
        }
    }

    @Override
    public void onFailure(DecryptResult decryptResult) {
        owner.userManager.callBackError(owner.callback);
    }
}
