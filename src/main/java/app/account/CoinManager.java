/*
 * Fetches store settings and grade lists from the server with authenticated GETs. fetchStoreConfig
 * formats a key into the store path and passes the reply through responseAuthAction.
 * fetchGradeList formats a type number into the grade path, unwraps the reply with ResponseParser
 * and, when store features are off, strips the store grade before handing the list back. The
 * public wrappers fix the argument: type 1 or 3 for grade lists, and the key "store_grade" for the
 * store config.
 */
package app.account;

import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.base.BaseApiManager;

import app.feature.AppConfigManager;
import callback.ResultCallback;
import api.ApiPaths;
import max.main.AppContext;
import model.CloudUser;
import model.GradeModel;
import response.ResponseParser;

import java.util.List;

public class CoinManager extends BaseApiManager {

    public CoinManager(AppContext app) {
        super(app);
        UserManager.create(max);
    }

    public static CoinManager create(AppContext app) {
        return new CoinManager(app);
    }

    public void fetchStoreConfig(String key, final ResultCallback callback) {
        this.authGet(max.util().string().format(ApiPaths.STORE_CONFIG, key), new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResultModel) {
                responseAuthAction(callback, apiResultModel);
            }
        });
    }

    /**
     * Errors come from two levels. A failed request reports the ApiResult message. A request that
     * succeeded but whose payload parser failed reports the parser's message instead.
     */
    void fetchGradeList(int type, final ResultCallback callback) {
        this.authGet(max.util().string().format(ApiPaths.GRADE_LIST, type), new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResultModel) {
                if (apiResultModel.isSuccess()) {
                    ResponseParser dataParser = apiResultModel.getDataAs(ResponseParser.class);
                    if (dataParser.isSuccess()) {
                        List<GradeModel> gradeList = dataParser.getList(GradeModel.class);
                        CloudUser config = AppConfigManager.create(max).getConfig();
                        // A missing config counts as store disabled. With the store off, keys
                        // [basic, store_grade, pro] come back as [basic, pro]. If several items
                        // carry "store_grade", only the last one seen in the loop is removed.
                        if (config == null || !config.isStoreEnabled()) {
                            GradeModel gradeItem = null;
                            for (GradeModel grade : gradeList) {
                                if (grade.getKey().equals("store_grade")) {
                                    gradeItem = grade;
                                }
                            }
                            if (gradeItem != null) {
                                gradeList.remove(gradeItem);
                            }
                        }
                        // The list is delivered unchanged when the store is enabled.
                        callBackSuccessResult(callback, gradeList);
                    } else {
                        callBackError(callback, dataParser.getMessage());
                    }
                } else {
                    callBackError(callback, apiResultModel.getMessage());
                }
            }
        });
    }

    public void fetchBasicGrades(ResultCallback callback) {
        this.fetchGradeList(1, callback);
    }

    public void fetchAdvancedGrades(ResultCallback callback) {
        this.fetchGradeList(3, callback);
    }

    public void fetchStoreGrade(ResultCallback callback) {
        this.fetchStoreConfig("store_grade", callback);
    }

}
