/*
 * Loads one resource by id by delegating to DetailManager.fetchDetail with ResourceModel as the
 * target type, passing the cache flag and callback through as given.
 */
package app.account;

import com.valsanor.xlsxedu.manager.base.BaseApiManager;
import com.valsanor.xlsxedu.model.response.unmix.ResourceModel;

import callback.ResultCallback;
import max.main.AppContext;

public class ResourceDetailManager extends BaseApiManager {

    public ResourceDetailManager(AppContext app) {
        super(app);
    }

    public static ResourceDetailManager create(AppContext app) {
        return new ResourceDetailManager(app);
    }

    public void fetchResource(String id, boolean useCache, ResultCallback callback) {
        DetailManager.create(max).fetchDetail(id, useCache, ResourceModel.class, callback);
    }

}
