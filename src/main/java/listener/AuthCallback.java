package listener;

import com.valsanor.xlsxedu.model.prop.ThirdAuthResultModel;

/**
 * result: 1 authorized (with the model), 0 cancelled, -1 failed.
 */
public interface AuthCallback {

    void onAuthResult(int result, ThirdAuthResultModel model);
}
