/*
 * Fetches article data from ApiPaths URL templates and reports it to a ResultCallback, often
 * twice: first from a local cache keyed by the request URL, then from the network. Most loaders
 * follow one pattern. They optionally read the cache and remember whether it answered, then issue
 * decryptGet or authGet. On success they parse the body, store it under the same URL and report
 * through the BaseApiManager callBack helpers. A failed request goes to callBackError, so a caller
 * may see a cached success followed by an error. In loadArticleOfType, whether the user is signed
 * in (checked through UserManager) picks both the URL and the request method.
 */
package app.account;

import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.base.BaseApiManager;
import com.valsanor.xlsxedu.model.response.unmix.ArticleModel;

import callback.ResultCallback;

import response.ResponseParser;

import max.main.AppContext;

import framework.Decryption.DecryptCallback;
import framework.Decryption.DecryptResult;

import results.ArticleListResult;

import api.ApiPaths;

import app.feature.AppConfigManager;

public class ArticleService extends BaseApiManager {
	public ArticleService(AppContext context) {
		super(context);
	}
	
	/**
	 * Static factory; each call returns a new instance built on the given context.
	 */
	public static ArticleService create(AppContext context) {
		return new ArticleService(context);
	}
	
	/**
	 * 获取文章信息
	 */
	public void loadDetail(String id) {
		String url = appContext.util().str().format(ApiPaths.ARTICLE_DETAIL, id);
		decryptGet(url, new DecryptCallback() {
			@Override
			public void onFailure(DecryptResult result) {
				
			}
			@Override
			public void onSuccess(DecryptResult result) {
				
			}
		});
	}
	
	/**
	 * 显示文章列表
	 */
	public void loadArticles(String category, ResultCallback callback) {
		// Passes true for isCache, so the cache is always consulted first.
		loadArticleList(category, true, callback);
	}
	
	/**
	 * 获取文章
	 */
	public void loadArticleList(String categoryId, boolean isCache, ResultCallback callback) {
		// The URL carries the category, app version and channel, so cached entries are kept apart
		// per version and channel as well as per category.
		String url = appContext.util().str().format(ApiPaths.ARTICLE_LIST, categoryId, appContext.appVersion(), AppConfigManager.create(appContext).getChannel());
		boolean isCallBackResponse = false;
		// When isCache is false no cache lookup happens, the flag stays false and the network
		// handler is given true.
		if(isCache) 
			isCallBackResponse = responseCacheResultList(callback, ArticleListResult.class, url);
		// Java inner classes may only read effectively final locals, and isCallBackResponse is
		// assigned twice, so this unchanging copy is what the callback captures.
		boolean isCallBackResponse2 = isCallBackResponse;
		decryptGet(url, new DecryptCallback() {
			@Override
			public void onFailure(DecryptResult result) {
				callBackError(callback);
			}
			
			@Override
			public void onSuccess(DecryptResult result) {
				// The negated cache flag and the url, used as the cache key, are handed on to
				// responseResultList together with the decrypted response.
				responseResultList(callback, ArticleListResult.class, url, !isCallBackResponse2, result);
			}
		});
	}
	
	/**
	 * 获取文章
	 */
	public void loadArticleModels(String categoryId, boolean isCache, ResultCallback callback) {
		// Fixes the model class to ArticleModel; loadArticleOfType lets callers pick another
		// class.
		loadArticleOfType(categoryId, isCache, ArticleModel.class, callback);
	}
	
	/**
	 * tClass is the class passed to parser.getModel and to the cache read, so both sides build the
	 * same type.
	 */
	public void loadArticleOfType(String categoryId, boolean isCache, Class tClass, ResultCallback callback) {
		String url = appContext.util().str().format(ApiPaths.ARTICLE_TYPE, categoryId, appContext.appVersion(), AppConfigManager.create(appContext).getChannel());
		// Signed-in users get ARTICLE_TYPE_AUTH through authGet, others ARTICLE_TYPE through
		// decryptGet; each branch reads the cache under its own URL, so cached data is not shared
		// between the two.
		if(UserManager.create(appContext).isAuth()) {
			String url1 = appContext.util().str().format(ApiPaths.ARTICLE_TYPE_AUTH, categoryId, appContext.appVersion(), AppConfigManager.create(appContext).getChannel());
			boolean isCallBackResponse = false;
			if(isCache) 
				isCallBackResponse = responseCacheResult(callback, tClass, url1);
			boolean isCallBackResponse2 = isCallBackResponse;
			authGet(url1, true, new ResultCallback() {
				@Override
				public void onResult(ApiResult result) {
					String message;
					// Success is checked twice: the request itself, then the payload inside it; a
					// failure at either level ends in callBackError with that level's message.
					if(result.isSuccess()) {
						ResponseParser parser = result.getDataAs(ResponseParser.class);
						if(parser.isSuccess()) {
							callBackSuccessResult(callback, parser.getModel(tClass), !isCallBackResponse2);
							// Returning here skips the shared error call below.
							return;
						}
						message = parser.getMessage();
					} else 
						message = result.getMessage();
					callBackError(callback, message);
				}
			});
		} else {
			boolean isCallBackResponse = false;
			if(isCache) 
				isCallBackResponse = responseCacheResult(callback, tClass, url);
			boolean isCallBackResponse2 = isCallBackResponse;
			decryptGet(url, new DecryptCallback() {
				@Override
				public void onSuccess(DecryptResult result) {
					// The raw body is parsed directly, whereas the signed-in branch gets the
					// parser from result.getDataAs.
					ResponseParser parser = ResponseParser.parse(appContext, result.getBody());
					if(parser.isSuccess()) {
						// 缓存响应
						parser.saveCache(url);
						callBackSuccessResult(callback, parser.getModel(tClass), !isCallBackResponse2);
					} else 
						callBackError(callback, parser.getMessage());
				}
				@Override
				public void onFailure(DecryptResult result) {
					callBackError(callback);
				}
			});
		}
	}
	
	/**
	 * 获取文章
	 * @param callback 返回object.getModels
	 */
	public void loadArticlePage(int page, int size, String categoryId, int type, boolean isCache, ResultCallback callback) {
		// Page, size, category and type all go into the URL, so each page is cached separately.
		String url = appContext.util().str().format(ApiPaths.ARTICLE_PAGE, page, size, categoryId, type);
		boolean isCallBackResponse = false;
		if(isCache) 
			isCallBackResponse = responseCacheResultList(callback, ArticleModel.class, url);
		boolean isCallBackResponse2 = isCallBackResponse;
		decryptGet(url, new DecryptCallback() {
			@Override
			public void onSuccess(DecryptResult result) {
				ResponseParser parser = ResponseParser.parse(appContext, result.getBody());
				if(parser.isSuccess()) {
					// 缓存响应
					parser.saveCache(url);
					callBackSuccessResult(callback, parser.getModels(ArticleModel.class), !isCallBackResponse2);
				} else 
					callBackError(callback, parser.getMessage());
			}
			@Override
			public void onFailure(DecryptResult result) {
				callBackError(callback);
			}
		});
	}
	
	/**
	 * 搜索文章
	 */
	public void loadSearch(final String search, final int page, int size, ResultCallback callback) {
		final String url = appContext.util().str().format(ApiPaths.ARTICLE_SEARCH, page, size, search);
		// Only page 1 is read from and written to the cache. A cache hit is reported at once and
		// the network result is reported again on arrival, so for page 1 the callback may fire
		// twice; page 2 fires once.
		if(page == 1) {
			ResponseParser parser = ResponseParser.fromCache(appContext, url);
			if(parser != null && parser.isSuccess()) {
				callBackSuccessResult(callback, parser.getModels(ArticleModel.class));
			}
		}
		decryptGet(url, new DecryptCallback() {
			@Override
			public void onSuccess(DecryptResult result) {
				ResponseParser parser = ResponseParser.parse(appContext, result.getBody());
				if(parser.isSuccess()) {
					if(page == 1)
						parser.saveCache(url);
					callBackSuccessResult(callback, parser.getModels(ArticleModel.class));
				} else 
					callBackError(callback, parser.getMessage());
			}
			@Override
			public void onFailure(DecryptResult result) {
				callBackError(callback);
			}
		});
	}
	
	/**
	 * 分类获取文章
	 */
	public void loadCategory(final String category, final int type, ResultCallback callback) {
		// Unlike the other loaders, the cache is read unconditionally here.
		final String url = appContext.util().str().format(ApiPaths.ARTICLE_CATEGORY, type, category);
		boolean loadNow = false;
		ResponseParser parser = ResponseParser.fromCache(appContext, url);
		// On a cached success the callback gets it immediately and loadNow stays false, so the
		// later network success only refreshes the cache. Without a hit, loadNow becomes true and
		// the network data is delivered.
		if(parser != null && parser.isSuccess()) {
			callBackSuccessResult(callback, parser.getModels(ArticleModel.class));
		} else {
			loadNow = true;
		}
		final boolean loadNow2 = loadNow;
		decryptGet(url, new DecryptCallback() {
			@Override
			public void onSuccess(DecryptResult result) {
				ResponseParser parser = ResponseParser.parse(appContext, result.getBody());
				if(parser.isSuccess()) {
					parser.saveCache(url);
					// Errors are still reported even after cached data was delivered.
					if(loadNow2)
						callBackSuccessResult(callback, parser.getModels(ArticleModel.class));
				} else 
					callBackError(callback, parser.getMessage());
			}
			@Override
			public void onFailure(DecryptResult result) {
				callBackError(callback);
			}
		});
	}
}
