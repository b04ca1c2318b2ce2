/*
 * Handles the raw response of an authenticated request for its TokenAuthCallback, reading that
 * callback's manager, caller callback and settings.
 */
package com.valsanor.xlsxedu.manager.base;

import framework.Decryption.DecryptCallback;
import framework.Decryption.DecryptResult;

import response.ResponseParser;

class RequestResponseCallback implements DecryptCallback {

    final TokenAuthCallback tokenCallback;

    RequestResponseCallback(TokenAuthCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onFailure(DecryptResult result) {
        // The failure details are discarded; the caller gets a bare error ApiResult.
        tokenCallback.manager.callBackError(tokenCallback.callback);
    }

    @Override
    public void onSuccess(DecryptResult result) {
        // Reports success even when the parsed response failed, by wrapping the parser itself, so
        // the responseAuth methods must check the inner status. The cache key is the path before
        // the token was filled in.
        ResponseParser parser = ResponseParser.parse(tokenCallback.manager.context, result.getBody());
        if(tokenCallback.cache && parser.isSuccess()){
            parser.saveCache(tokenCallback.path);
        }
        tokenCallback.manager.callBackSuccessResult(tokenCallback.callback, parser);
    }
}
