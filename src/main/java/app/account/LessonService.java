/*
 * Loads one lesson as a LessonModel and picks the request by sign-in state: authGet with
 * LESSON_DETAIL_AUTH when signed in, decryptGet with LESSON_DETAIL otherwise. Each path can first
 * answer from the cache stored under its own URL. It then passes the negated cache flag to the
 * response helper.
 */
package app.account;

import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.base.BaseApiManager;
import com.valsanor.xlsxedu.model.response.unmix.LessonModel;

import callback.ResultCallback;

import max.main.AppContext;

import framework.Decryption.DecryptCallback;
import framework.Decryption.DecryptResult;

import api.ApiPaths;

import app.feature.AppConfigManager;

public class LessonService extends BaseApiManager {
	/**
	 * Created once in the constructor and reused for every sign-in check.
	 */
	UserManager accountManager;
	public LessonService(AppContext appContext) {
		super(appContext);
		accountManager = UserManager.create(appContext);
	}
	
	public static LessonService create(AppContext appContext) {
		return new LessonService(appContext);
	}
	
	/**
	 * 获取课程
	 */
	public void loadLesson(String id, boolean isCache, ResultCallback callback) {
		AppConfigManager configManager = AppConfigManager.create(appContext);
		if(accountManager.isAuth()) { 
			String url = appContext.util().str().format(ApiPaths.LESSON_DETAIL_AUTH, 
				id, appContext.appVersion(), configManager.getChannel());
			boolean isCallBackResponse = false;
			if(isCache)
				isCallBackResponse = responseCacheResult(callback, LessonModel.class, url);
			// A final copy so the anonymous callback can capture it; the original is reassigned
			// when isCache is true.
			final boolean isCallBackResponse2 = isCallBackResponse;
			authGet(url, true, new ResultCallback() {
				@Override
				public void onResult(ApiResult result) {
					responseAuthResult(callback, LessonModel.class, !isCallBackResponse2, result);
				}
			});
		} else {
			String url = appContext.util().str().format(ApiPaths.LESSON_DETAIL, 
				id, appContext.appVersion(), configManager.getChannel());
			boolean isCallBackResponse = false;
			if(isCache)
				isCallBackResponse = responseCacheResult(callback, LessonModel.class, url);
			final boolean isCallBackResponse2 = isCallBackResponse;
			decryptGet(url, new DecryptCallback() {
				@Override
				public void onFailure(DecryptResult result) {
					callBackError(callback);
				}
				@Override
				public void onSuccess(DecryptResult result) {
					// This overload also receives the url, unlike responseAuthResult in the
					// signed-in branch.
					responseCacheResult(callback, LessonModel.class, url, !isCallBackResponse2, result);
				}
			});
		}
	}
}
