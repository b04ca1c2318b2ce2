package app.account;

import com.valsanor.xlsxedu.manager.base.BaseApiManager;

import callback.ResultCallback;
import framework.Decryption.DecryptCallback;
import framework.Decryption.DecryptResult;
import max.main.AppContext;
import api.ApiPaths;

/**
 * An item's detail as the given class: answered from the cache first when asked, then from the
 * network (the flag of the network answer is true only when the cache did not answer).
 */
public class DetailManager extends BaseApiManager {

    public DetailManager(AppContext appContext) {
        super(appContext);
    }

    public static DetailManager create(AppContext appContext) {
        return new DetailManager(appContext);
    }

    public void fetchDetail(String id, boolean useCache, Class clazz, ResultCallback callback) {
        String url = appContext.util().str().format(ApiPaths.RESOURCE_DETAIL, id);
        boolean isCallBackResponse = useCache && responseCacheResult(callback, clazz, url);
        decryptGet(url, new DecryptCallback() {
            @Override
            public void onFailure(DecryptResult result) {
                callBackError(callback);
            }

            @Override
            public void onSuccess(DecryptResult result) {
                responseCacheResult(callback, clazz, url, !isCallBackResponse, result);
            }
        });
    }
}
