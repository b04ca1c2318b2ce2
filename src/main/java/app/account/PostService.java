/*
 * Likes, unlikes and lists posts through authenticated requests. Like and unlike send the id as a
 * post_id form field and report through responseAuthAction. The list is parsed as PostListResult.
 */
package app.account;

import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.base.BaseApiManager;
import com.valsanor.xlsxedu.model.response.unmix.ArticleModel;

import callback.ResultCallback;

import max.main.AppContext;

import results.PostListResult;

import api.ApiPaths;

import app.feature.AppConfigManager;

import java.util.HashMap;

public class PostService extends BaseApiManager {
	public PostService(AppContext context) {
		super(context);
	}
	
	public static PostService create(AppContext context) {
		return new PostService(context);
	}
	
	public void likeArticle(ArticleModel model, ResultCallback callback) {
		// Delegates by the article's id, so model must not be null.
		likePost(model.getId(), callback);
	}
	
	public void likePost(String id, ResultCallback callback) {
		UserManager accountManager = UserManager.create(appContext);
		// When requireLogin returns false the method returns without touching the callback, so the
		// caller gets no result at all.
		if(!accountManager.requireLogin()) return;
		
		HashMap<String, String> params = new HashMap<>();
		params.put("post_id", id);
		authPost(ApiPaths.POST_LIKE, params, new ResultCallback() {
			@Override
			public void onResult(ApiResult result) {
				responseAuthAction(callback, result);
			}
		});
	}
	
	/**
	 * 获取文章
	 */
	public void loadPosts(int page, int rows, ResultCallback callback) {
		// No cache lookup is made here; every call sends a request.
		String url = appContext.util().str().format(ApiPaths.POST_LIST, page, rows);
		authGet(url, new ResultCallback() {
			@Override
			public void onResult(ApiResult result) {
				responseAuthResultList(callback, PostListResult.class, result);
			}
		});
	}
	
	/**
	 * Unlike likePost, no login check runs before the request.
	 */
	public void unlikePost(String id, ResultCallback callback) {
		AppConfigManager manager = AppConfigManager.create(appContext);
		manager.getConfig();
		
		HashMap<String, String> params = new HashMap<>();
		params.put("post_id", id);
		authPost(ApiPaths.POST_UNLIKE, params, new ResultCallback() {
			@Override
			public void onResult(ApiResult result) {
				responseAuthAction(callback, result);
			}
		});
	}
}
