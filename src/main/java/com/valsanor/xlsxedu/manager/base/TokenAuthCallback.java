/*
 * Carries the settings of one authenticated request until the token check answers, then builds the
 * URL and sends the request.
 */
package com.valsanor.xlsxedu.manager.base;

import framework.Decryption.HttpMethod;

import com.valsanor.xlsxedu.model.prop.UserAuthModel;

import callback.ResultCallback;

import java.util.Map;

class TokenAuthCallback implements ResultCallback {

    final BaseApiManager manager;
    final ResultCallback callback;
    final String path;
    final boolean cache, encrypt;
    final HttpMethod method;
    final Map params, body;

    TokenAuthCallback(BaseApiManager manager, String path, boolean encrypt, boolean cache, ResultCallback callback, HttpMethod method, Map params, Map body) {
        this.manager = manager;
        this.path = path;
        this.encrypt = encrypt;
        this.cache = cache;
        this.callback = callback;
        this.method = method;
        this.params = params;
        this.body = body;
    }

    @Override
    public void onResult(ApiResult result) {
        if (result.isSuccess()) {
            UserAuthModel token = result.getDataAs(UserAuthModel.class);
            // Example: a path containing {TOKEN} gets the token string in its place; a path
            // without it is sent as is.
            String url = path.replace("{TOKEN}", token.getToken());
            // This local shadows the callback field only inside this branch; the else branch below
            // still reports to the caller's callback.
            RequestResponseCallback callback = new RequestResponseCallback(this);
            if(encrypt){
                url = manager.encryptUrl(url);
            }
            // Only GET, POST and PUT send anything. Any other method sends no request, and the
            // caller's callback is never invoked. GET ignores body.
            if (method == HttpMethod.GET) {
                manager.context.get(url, params, callback);
            }
            if (method == HttpMethod.POST) {
                // Bodies for POST and PUT go through encryptBody whatever the encrypt flag says.
                manager.context.post(url, params, manager.encryptBody(body), callback);
            }
            if (method == HttpMethod.PUT) {
                manager.context.put(url, params, manager.encryptBody(body), callback);
            }
        } else {
            manager.callBackError(callback, result.getMessage());
        }
    }
}
