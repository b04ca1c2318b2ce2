/*
 * Single-method callback through which operations hand back their ApiResult, for success and
 * failure alike.
 */
package callback;

import com.valsanor.xlsxedu.manager.base.ApiResult;

public interface ResultCallback {

    void onResult(ApiResult result);
}
