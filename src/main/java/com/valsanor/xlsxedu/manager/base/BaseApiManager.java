/*
 * A base for API managers that sends requests through the AppContext, encrypts query strings and
 * bodies, and reports outcomes to a ResultCallback as ApiResult values. For token-authenticated
 * calls, authRequest asks UserManager to check auth. TokenAuthCallback then puts the token into
 * the URL and issues the request, and RequestResponseCallback wraps the parsed ResponseParser in a
 * success ApiResult. Subclasses unpack that wrapper with the responseAuth methods. The response
 * and responseCache methods instead parse a raw DecryptResult themselves, and can save or read a
 * cached copy by key.
 */
package com.valsanor.xlsxedu.manager.base;

import app.account.UserManager;

import framework.Decryption.DecryptCallback;
import framework.Decryption.DecryptResult;
import framework.Decryption.HttpMethod;

import callback.ResultCallback;

import response.ResponseParser;

import max.main.AppContext;
import max.main.AppRuntime;

import java.util.HashMap;
import java.util.Map;

public class BaseApiManager {

    /**
     * All three names point to the same context. The no-argument constructor leaves them null and
     * skips onInitManager, so calls that use the context fail until a subclass sets them.
     */
    public AppContext context, appContext, max;

    public BaseApiManager() {

    }

    public BaseApiManager(AppContext context) {
        this.context = appContext = max = context;
        onInitManager();
    }

    /**
     * Hook called once from the context constructor, after the fields are set; empty here.
     */
    protected void onInitManager() {

    }

    /**
     * Every auth overload passes encrypt true, so the URL query is always encrypted. The GET
     * overloads send no body, and only the overloads with a cache argument enable caching.
     */
    public void authGet(String url, ResultCallback callback) {
        authRequest(url, true, HttpMethod.GET, null, null, false, callback);
    }

    public void authGet(String url, HashMap<String, String> params, ResultCallback callback) {
        authRequest(url, true, HttpMethod.GET, params, null, false, callback);
    }

    public void authGet(String url, boolean cache, ResultCallback callback) {
        authRequest(url, true, HttpMethod.GET, null, null, cache, callback);
    }

    public void authGet(String url, boolean cache, HashMap<String, String> params, ResultCallback callback) {
        authRequest(url, true, HttpMethod.GET, params, null, cache, callback);
    }

    public void authPost(String url, HashMap<String, String> body, ResultCallback callback) {
        authRequest(url, true, HttpMethod.POST, null, body, false, callback);
    }

    public void authPost(String url, HashMap<String, String> params, HashMap<String, String> body, ResultCallback callback) {
        authRequest(url, true, HttpMethod.POST, params, body, false, callback);
    }

    /**
     * Nothing is sent until the auth check answers. The callback then gets either a success
     * ApiResult wrapping a ResponseParser, or an error.
     */
    public void authRequest(String url, boolean encrypt, HttpMethod method, Map<String, String> params, Map<String, String> body, boolean cache, ResultCallback callback) {
        UserManager.create(context).checkAuth(new TokenAuthCallback(this, url, encrypt, cache, callback, method, params, body));
    }

    /**
     * A null callback is allowed; the result is then simply dropped.
     */
    public void callBack(ResultCallback callback, ApiResult result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public void callBackError(ResultCallback callback) {
        callBack(callback, ApiResult.error());
    }

    public void callBackErrorResult(ResultCallback callback, Object data) {
        callBack(callback, ApiResult.errorData(data));
    }

    public void callBackError(ResultCallback callback, String message) {
        callBack(callback, ApiResult.errorMessage(message));
    }

    /**
     * The payload is null here, unlike the empty string the other factories store. type becomes
     * the code, so only 1, 0 or -1 map to a state.
     */
    public void callBackMessage(ResultCallback callback, int type, String message) {
        callBack(callback, ApiResult.create(null, message, type));
    }

    /**
     * Expects the result's data to be a ResponseParser, as the auth flow produces; a null result
     * becomes a plain error.
     */
    public void callBackMessage(ResultCallback callback, ApiResult result) {
        if (result != null) {
            callBackMessage(callback, result.getDataAs(ResponseParser.class));
        } else {
            callBackError(callback);
        }
    }

    public void callBackMessage(ResultCallback callback, ResponseParser parser) {
        callBack(callback, ApiResult.create(null, parser.getMessage(), parser.getCode()));
    }

    public void callBackSuccess(ResultCallback callback) {
        callBack(callback, ApiResult.success());
    }

    public void callBackSuccess(ResultCallback callback, String message) {
        callBack(callback, ApiResult.successMessage(message));
    }

    public void callBackSuccessResult(ResultCallback callback, Object data) {
        callBack(callback, ApiResult.successData(data));
    }

    public void callBackSuccessResult(ResultCallback callback, Object data, boolean flag) {
        callBack(callback, ApiResult.successFlagged(data, flag));
    }

    public void callBackWarning(ResultCallback callback) {
        callBack(callback, ApiResult.warning());
    }

    public void callBackWarning(ResultCallback callback, String message) {
        callBack(callback, ApiResult.warningMessage(message));
    }

    public void callBackWarningResult(ResultCallback callback, Object data) {
        callBack(callback, ApiResult.warningData(data));
    }

    public void decryptGet(String url, DecryptCallback callback) {
        context.get(encryptUrl(url), callback);
    }

    public void decryptGet(String url, Map<String, String> query, DecryptCallback callback) {
        context.get(encryptUrl(url), query, callback);
    }

    public void decryptPost(String url, Map<String, String> query, DecryptCallback callback) {
        context.post(encryptUrl(url), encryptBody(query), callback);
    }

    public void decryptPost(String url, Map<String, String> query, Map<String, String> body, DecryptCallback callback) {
        context.post(encryptUrl(url), query, encryptBody(body), callback);
    }

    public void decryptPostJson(String url, String body, DecryptCallback callback) {
        context.postJson(encryptUrl(url), encryptJson(body), callback);
    }

    public void decryptPostJson(String url, Map<String, String> query, String body, DecryptCallback callback) {
        context.postJson(encryptUrl(url), query, encryptJson(body), callback);
    }

    /**
     * Turns the map into a query string. When that string is non-empty, it returns a new map whose
     * only entry "args" holds the encrypted string. An empty query or a crypto failure returns the
     * original map, so that request goes out unencrypted.
     */
    public Map<String, String> encryptBody(Map<String, String> body) {
        String input = context.util().getUrlUtil().buildQuery(body);
        if (context.util().getStringUtil().isEmpty(input)) {
            return body;
        } else {
            try {
                String output = AppRuntime.getInstance().getCrypto().encrypt(input, "");
                Map<String, String> newBody = new HashMap<>();
                newBody.put("args", output);
                return newBody;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return body;
    }

    /**
     * On a crypto failure the plain input is returned.
     */
    public String encryptJson(String input) {
        try {
            String output = AppRuntime.getInstance().getCrypto().encrypt(input, "");
            return "{\"args\":\"" + output + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return input;
    }

    /**
     * Splits the URL and returns it unchanged when the split yields a single piece. Otherwise the
     * first piece is kept as the path, only the second piece is encrypted, and the result is the
     * path plus an args query parameter. A crypto failure returns the original URL.
     */
    public String encryptUrl(String url) {
        String[] args = url.split("");
        if (args == null || args.length == 1) {
            return url;
        }
        String ret = null;
        String uri = args[0];
        String body = args[1];
        try {
            String output = AppRuntime.getInstance().getCrypto().encrypt(body, "");
            ret = uri + "?args=" + output;
        } catch (Exception e) {
            e.printStackTrace();
            ret = url;
        }
        return ret;
    }

    /**
     * Reports only bare success or failure; any data in the response is ignored, and a failure
     * carries the server's message.
     */
    public void responseAction(ResultCallback callback, DecryptResult result) {
        ResponseParser res = ResponseParser.parse(context, result.getBody());
        if (res.isSuccess()) {
            callBackSuccess(callback);
        } else {
            callBackError(callback, res.getMessage());
        }
    }

    /**
     * Handles two levels of failure. A failed outer result (auth or transport) gives its own
     * message, while a successful outer result whose parsed response failed gives the server's
     * message. On success the server's message is passed along too.
     */
    public void responseAuthAction(ResultCallback callback, ApiResult result) {
        String message = "";
        if (result.isSuccess()) {
            ResponseParser encryptRes = result.getDataAs(ResponseParser.class);
            boolean success = encryptRes.isSuccess();
            message = encryptRes.getMessage();
            if (success) {
                callBackSuccess(callback, message);
                return;
            }
        } else {
            message = result.getMessage();
        }
        callBackError(callback, message);
    }

    public void responseAuthResult(ResultCallback callback, Class clazz, ApiResult result) {
        responseAuthResult(callback, clazz, false, result);
    }

    /**
     * The flag is carried into the success ApiResult unchanged; turning the response into clazz is
     * left to ResponseParser.getObject.
     */
    public void responseAuthResult(ResultCallback callback, Class clazz, boolean flag, ApiResult result) {
        String message = "";
        if (result.isSuccess()) {
            ResponseParser res = result.getDataAs(ResponseParser.class);
            if (res.isSuccess()) {
                callBackSuccessResult(callback, res.getObject(clazz), flag);
                return;
            }
            message = res.getMessage();
        } else {
            message = result.getMessage();
        }
        callBackError(callback, message);
    }

    public void responseAuthResultList(ResultCallback callback, Class clazz, ApiResult result) {
        responseAuthResultList(callback, clazz, false, result);
    }

    /**
     * Same as responseAuthResult, but builds a list through getList.
     */
    public void responseAuthResultList(ResultCallback callback, Class clazz, boolean flag, ApiResult result) {
        String message = "";
        if (result.isSuccess()) {
            ResponseParser res = result.getDataAs(ResponseParser.class);
            if (res.isSuccess()) {
                callBackSuccessResult(callback, res.getList(clazz), flag);
                return;
            }
            message = res.getMessage();
        } else {
            message = result.getMessage();
        }
        callBackError(callback, message);
    }

    /**
     * Saves the parsed response under cacheKey only on success, then passes cache through as the
     * result's flag.
     */
    public void responseCacheResult(ResultCallback callback, Class clazz, String cacheKey, boolean cache, DecryptResult result) {
        ResponseParser res = ResponseParser.parse(context, result.getBody());
        if (res.isSuccess()) {
            res.saveCache(cacheKey);
            callBackSuccessResult(callback, res.getObject(clazz), cache);
        } else {
            callBackError(callback, res.getMessage());
        }
    }

    /**
     * Serves a cached response without any request. When the cache holds a successful response, it
     * reports success flagged true and returns true. Otherwise it returns false and calls nothing,
     * leaving the caller to decide whether to fetch.
     */
    public boolean responseCacheResult(ResultCallback callback, Class clazz, String cacheKey) {
        boolean flag = false;
        ResponseParser res = ResponseParser.fromCache(context, cacheKey);
        if (res.isSuccess()) {
            callBackSuccessResult(callback, res.getObject(clazz), true);
            flag = true;
        }
        return flag;
    }

    public void responseCacheResultList(ResultCallback callback, Class clazz, String cacheKey, boolean cache, DecryptResult result) {
        ResponseParser res = ResponseParser.parse(context, result.getBody());
        if (res.isSuccess()) {
            res.saveCache(cacheKey);
            callBackSuccessResult(callback, res.getList(clazz), cache);
        } else {
            callBackError(callback, res.getMessage());
        }
    }

    public boolean responseCacheResultList(ResultCallback callback, Class clazz, String cacheKey) {
        boolean flag = false;
        ResponseParser res = ResponseParser.fromCache(context, cacheKey);
        if (res.isSuccess()) {
            callBackSuccessResult(callback, res.getList(clazz), true);
            flag = true;
        }
        return flag;
    }

    /**
     * No caching here; the success result carries flag false, because successData never sets it.
     */
    public void responseResult(ResultCallback callback, Class clazz, DecryptResult result) {
        ResponseParser res = ResponseParser.parse(context, result.getBody());
        if (res.isSuccess()) {
            callBackSuccessResult(callback, res.getObject(clazz));
        } else {
            callBackError(callback, res.getMessage());
        }
    }

    /**
     * Behaves the same as responseCacheResult with the same arguments.
     */
    public void responseResult(ResultCallback callback, Class clazz, String cacheKey, boolean cache, DecryptResult result) {
        ResponseParser res = ResponseParser.parse(context, result.getBody());
        if (res.isSuccess()) {
            res.saveCache(cacheKey);
            callBackSuccessResult(callback, res.getObject(clazz), cache);
        } else {
            callBackError(callback, res.getMessage());
        }
    }

    /**
     * List form of responseResult, with no cache.
     */
    public void responseResultList(ResultCallback callback, Class clazz, DecryptResult result) {
        ResponseParser res = ResponseParser.parse(context, result.getBody());
        if (res.isSuccess()) {
            callBackSuccessResult(callback, res.getList(clazz));
        } else {
            callBackError(callback, res.getMessage());
        }
    }

    public void responseResultList(ResultCallback callback, Class clazz, String cacheKey, boolean cache, DecryptResult result) {
        ResponseParser res = ResponseParser.parse(context, result.getBody());
        if (res.isSuccess()) {
            res.saveCache(cacheKey);
            callBackSuccessResult(callback, res.getList(clazz), cache);
        } else {
            callBackError(callback, res.getMessage());
        }
    }
}
