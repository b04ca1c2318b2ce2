/*
 * Wraps four server reads. fetchByKey and fetchPage use authenticated GETs, and fetchPage parses a
 * list of PayOrderModel. fetchFeatured and fetchCachedList call the encrypted endpoint and parse
 * lists of OrderRemindModel or CachedItemModel, and a decryption failure becomes callBackError.
 * fetchCachedList first serves whatever the local cache holds for its url.
 */
package app.account;

import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.base.BaseApiManager;

import callback.ResultCallback;
import api.ApiPaths;
import framework.Decryption;
import max.main.AppContext;
import model.CachedItemModel;
import model.OrderRemindModel;
import model.PayOrderModel;

public class ResourceQueryManager extends BaseApiManager {

    private ResourceQueryManager(AppContext app) {
        super(app);
    }

    public static ResourceQueryManager create(AppContext app) {
        return new ResourceQueryManager(app);
    }

    private void handleResult(ResultCallback callback, ApiResult apiResultModel) {
        this.responseAuthAction(callback, apiResultModel);
    }

    public void fetchByKey(String key, ResultCallback callback) {
        this.authGet(max.util().string().format(ApiPaths.QUERY_BY_KEY, key), result -> handleResult(callback, result));
    }

    /**
     * page and size are formatted into the path in that order.
     */
    public void fetchPage(int page, int size, final ResultCallback callback) {
        this.authGet(max.util().string().format(ApiPaths.PAY_ORDER_PAGE, page, size), new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResultModel) {
                responseAuthResultList(callback, PayOrderModel.class, apiResultModel);
            }
        });
    }

    public void fetchFeatured(final ResultCallback callback) {
        // This request skips the authenticated GET used above. Its decrypted reply goes through
        // responseResultList rather than the auth variants.
        this.decryptGet(ApiPaths.ORDER_REMIND, new Decryption.DecryptCallback() {
            @Override
            public void onFailure(Decryption.DecryptResult decryptResult) {
                callBackError(callback);
            }

            @Override
            public void onSuccess(Decryption.DecryptResult decryptResult) {
                responseResultList(callback, OrderRemindModel.class, decryptResult);
            }
        });
    }

    public void fetchCachedList(final ResultCallback callback) {
        final String url = ApiPaths.CACHED_ITEMS;
        // Any cached list is delivered to the callback now. The returned flag records whether that
        // happened, and it is handed to responseResultList with the url once the network reply
        // arrives.
        boolean cached = this.responseCacheResultList(callback, CachedItemModel.class, url);
        final boolean fCached = cached;
        this.decryptGet(url, new Decryption.DecryptCallback() {
            @Override
            public void onFailure(Decryption.DecryptResult decryptResult) {
                callBackError(callback);
            }

            @Override
            public void onSuccess(Decryption.DecryptResult decryptResult) {
                responseResultList(callback, CachedItemModel.class, url, fCached, decryptResult);
            }
        });
    }

}
