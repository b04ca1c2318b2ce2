/*
 * Sends order, comment, like and catalog requests and turns each reply into a callback result.
 * Authenticated posts go through authPost and are unwrapped either by helpers in the base manager
 * or, for order creation, by a two-level check: transport success first, then the success flag in
 * the parsed body. Catalog and detail reads use decryptGet, and a decryption failure reports an
 * error with no message.
 */
package app.account;

import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.base.BaseApiManager;

import java.util.HashMap;

import app.feature.StatsManager;
import callback.ResultCallback;
import framework.Decryption.DecryptCallback;
import framework.Decryption.DecryptResult;
import response.ResponseParser;
import max.main.AppContext;
import model.PayOrderModel;
import model.VipProductModel;
import model.HomeItemModel;
import api.ApiPaths;

public class OrderManager extends BaseApiManager {

    public OrderManager(AppContext appContext) {
        super(appContext);
    }

    public static OrderManager create(AppContext appContext) {
        return new OrderManager(appContext);
    }

    public void postComment(String postId, final ResultCallback callback) {
        // When no auth is stored, requireLogin opens the login screen and shows a toast; nothing
        // is posted and this callback is not called.
        if (UserManager.create(appContext).requireLogin()) {
            HashMap<String, String> postData = new HashMap<>();
            postData.put("post_id", postId);
            authPost(ApiPaths.POST_COMMENT, postData, new ResultCallback() {
                @Override
                public void onResult(ApiResult result) {
                    callBackMessage(callback, result);
                }
            });
        }
    }

    /**
     * Shared by likeItem and unlikeItem. Only the endpoint differs, and the item id is sent under
     * the "action" key.
     */
    void authAction(String url, String action, final ResultCallback callback) {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("action", action);
        authPost(url, postData, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                responseAuthAction(callback, result);
            }
        });
    }

    public void likeItem(String id, final ResultCallback callback) {
        authAction(ApiPaths.LIKE_ITEM, id, callback);
    }

    public void unlikeItem(String id, final ResultCallback callback) {
        authAction(ApiPaths.UNLIKE_ITEM, id, callback);
    }

    /**
     * Posts to SUBMIT_AUTH_ACTION and lets responseAuthResult unwrap the reply into a
     * PayOrderModel. Unlike the private three-argument overload, it reports no stats.
     */
    public void submitAction(String action, final ResultCallback callback) {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("action", action);
        authPost(ApiPaths.SUBMIT_AUTH_ACTION, postData, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                responseAuthResult(callback, PayOrderModel.class, result);
            }
        });
    }

    /**
     * A failed request and a request whose body reports failure each log their own stats entry
     * before the error reaches the callback.
     */
    private void submitAction(final String action, String url, final ResultCallback callback) {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("action", action);
        authPost(url, postData, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    ResponseParser responseParser = result.getDataAs(ResponseParser.class);
                    // The transport can succeed while the server still rejects the order, so the
                    // parsed body's own flag decides, and its message is what the caller sees.
                    if (responseParser.isSuccess()) {
                        PayOrderModel orderModel = responseParser.getDataAs(PayOrderModel.class);
                        callBackSuccessResult(callback, orderModel);
                    } else {
                        StatsManager.create(appContext).reportFirstEntry("6006", "创建订单失败");
                        callBackError(callback, responseParser.getMessage());
                    }
                } else {
                    StatsManager.create(appContext).reportFirstEntry("6007", "创建订单加载失败");
                    callBackError(callback, result.getMessage());
                }
            }
        });
    }

    /**
     * The extra url argument makes overload resolution pick the private three-argument
     * submitAction.
     */
    public void submitOrder(String action, final ResultCallback callback) {
        String url = ApiPaths.SUBMIT_ORDER;
        submitAction(action, url, callback);
    }

    /**
     * Both list fetches follow the same pattern. responseResultList parses the decrypted payload
     * into a list of the given model class, and any decryption failure becomes an error with no
     * message.
     */
    public void fetchGroupList(final ResultCallback callback) {
        decryptGet(ApiPaths.VIP_PRODUCT_LIST, new DecryptCallback() {
            @Override
            public void onSuccess(DecryptResult decryptResult) {
                responseResultList(callback, VipProductModel.class, decryptResult);
            }

            @Override
            public void onFailure(DecryptResult decryptResult) {
                callBackError(callback);
            }
        });
    }

    public void fetchHomeList(final ResultCallback callback) {
        decryptGet(ApiPaths.HOME_LIST, new DecryptCallback() {
            @Override
            public void onSuccess(DecryptResult decryptResult) {
                responseResultList(callback, HomeItemModel.class, decryptResult);
            }

            @Override
            public void onFailure(DecryptResult decryptResult) {
                callBackError(callback);
            }
        });
    }

    public void fetchDetail(String id, final ResultCallback callback) {
        // The id is substituted into the DETAIL path template, and the single-object reply is
        // parsed as a PayOrderModel.
        String api = appContext.util().string().format(ApiPaths.DETAIL, id);
        decryptGet(api, new DecryptCallback() {
            @Override
            public void onSuccess(DecryptResult decryptResult) {
                responseResult(callback, PayOrderModel.class, decryptResult);
            }

            @Override
            public void onFailure(DecryptResult decryptResult) {
                callBackError(callback);
            }
        });
    }
}
