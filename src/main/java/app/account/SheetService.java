/*
 * Manages cloud spreadsheets: upload, rename, save, delete, existence checks, listings, detail and
 * raw file download, plus the product list. Most calls fill an ApiPaths template, send it with
 * authGet or authPost and pass the reply to a BaseApiManager response helper. Cached loaders first
 * try a result stored under the same URL and pass the helper the negated hit flag. File contents
 * travel as Base64 data URIs: importLocalFile reads a local file on a worker task and passes it to
 * uploadSheet, while saveFile hands the same work to FileUploader.
 */
package app.account;

import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.app.activity.main.SpreadEditActivity;
import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.base.BaseApiManager;

import callback.ResultCallback;

import util.FileNameUtil;

import max.main.AppContext;

import framework.Decryption.DecryptCallback;
import framework.Decryption.DecryptResult;

import forms.SheetCreateForm;
import forms.SheetForm;

import results.ProductListResult;
import results.SheetAddResult;
import model.SheetListResult;
import model.SheetResult;
import results.BannerResult;

import api.ApiPaths;

import utils.StringUtil;
import util.AsyncTask.AsyncTaskFinish;
import util.AsyncTask.AsyncTaskWork;

import java.util.List;

public class SheetService extends BaseApiManager {
	
	public SheetService(AppContext context) {
		super(context);
	}
	
	public static SheetService create(AppContext context) {
		return new SheetService(context);
	}
	
	public void loadBanner() {
		authGet(ApiPaths.SHEET_BANNER, new ResultCallback() {
			@Override
			public void onResult(ApiResult result) {
				
			}
		});
	}
	
	/**
	 * 上传表格
	 */
	public void uploadSheet(SheetForm form, ResultCallback callback) {
		// The checks stop at the first failure: empty name, then empty type, then a type missing
		// from SHEET_FILE_TYPES after upper-casing, so "xlsx" and "XLSX" are treated alike.
		if(appContext.util().str().isEmpty(form.getName())) {callBackError(callback, "请输入名称"); return;}
		if(appContext.util().str().isEmpty(form.getFileType())) {callBackError(callback, "请选择文件类型"); return;}
		if(!ApiPaths.SHEET_FILE_TYPES.contains(form.getFileType().toUpperCase())) {callBackError(callback, "无法识别文件类型"); return;}
		String url = ApiPaths.SHEET_UPLOAD;
		// The prefix is added only when content is present, and the form is changed in place; type
		// "XLS" gives data:excel/xls;base64, before the data.
		if(appContext.util().str().isNotEmpty(form.getFile()))
			form.setFile("data:excel/"+form.getFileType().toLowerCase()+";base64,"+form.getFile());
		authPost(url, form.toParams(), new ResultCallback() {
			@Override
			public void onResult(ApiResult result) {
				responseAuthResult(callback, SheetResult.class, result);
			}
		});
	}
	
	/**
	 * 删除表格
	 */
	public void deleteSheets(List<String> ids, ResultCallback callback) {
		// The ids are joined with commas into one URL, so ["a","b"] becomes "a,b".
		String url = appContext.util().str().format(ApiPaths.SHEET_DELETE, StringUtil.instance().join(ids, ","));
		authGet(url, new ResultCallback() {
			@Override
			public void onResult(ApiResult result) {
				responseAuthAction(callback, result);
			}
		});
	}
	
	/**
	 * 查询同名表格是否存在
	 */
	public void checkSheetExists(String name, String type, ResultCallback callback) {
		String url = appContext.util().str().format(ApiPaths.SHEET_EXISTS, name, type);
		authGet(url, new ResultCallback() {
			@Override
			public void onResult(ApiResult result) {
				responseAuthResult(callback, SheetAddResult.class, result);
			}
		});
	}
	
	/**
	 * 获取 账户的 Banner
	 */
	public void loadSheetIndex(boolean isCache, ResultCallback callback) {
		// isCache drives both the local cache read and authGet's second argument.
		String url = ApiPaths.SHEET_INDEX;
		boolean isCallBackResponse = false;
		if(isCache) 
			isCallBackResponse = responseCacheResult(callback, BannerResult.class, url);
		boolean isCallBackResponse2 = isCallBackResponse;
		authGet(url, isCache, new ResultCallback() {
			@Override
			public void onResult(ApiResult result) {
				responseAuthResult(callback, BannerResult.class, !isCallBackResponse2, result);
			}
		});
	}
	
	/**
	 * 显示表格列表
	 */
	public void loadSheetPage(int page, int size, boolean isCache, ResultCallback callback) {
		String url = appContext.util().str().format(ApiPaths.SHEET_PAGE, page, size);
		boolean isCallBackResponse = false;
		if(isCache) 
			isCallBackResponse = responseCacheResultList(callback, SheetListResult.class, url);
		boolean isCallBackResponse2 = isCallBackResponse;
		authGet(url, isCache, new ResultCallback() {
			@Override
			public void onResult(ApiResult result) {
				responseAuthResultList(callback, SheetListResult.class, !isCallBackResponse2, result);
			}
		});
	}
	
	/**
	 * 获取表格的内容
	 */
	public void loadSheetDetail(String id, boolean isCache, ResultCallback callback) {
		String url = appContext.util().str().format(ApiPaths.SHEET_DETAIL, id);
		boolean isCallBackResponse = false;
		if(isCache) 
			isCallBackResponse = responseCacheResult(callback, SheetListResult.class, url);
		boolean isCallBackResponse2 = isCallBackResponse;
		authGet(url, isCache, new ResultCallback() {
			@Override
			public void onResult(ApiResult result) {
				responseAuthResult(callback, SheetListResult.class, !isCallBackResponse2, result);
			}
		});
	}
	
	/**
	 * Same as loadSheetDetail, except that authGet's second argument comes from isOnline while
	 * isCache still governs the local cache read.
	 */
	public void loadSheetDetailOnline(String id, boolean isCache, boolean isOnline, ResultCallback callback) {
		String url = StringUtil.instance().format(ApiPaths.SHEET_DETAIL, id);
		boolean isCallBackResponse = false;
		if(isCache) 
			isCallBackResponse = responseCacheResult(callback, SheetListResult.class, url);
		boolean isCallBackResponse2 = isCallBackResponse;
		authGet(url, isOnline, new ResultCallback() {
			@Override
			public void onResult(ApiResult result) {
				responseAuthResult(callback, SheetListResult.class, !isCallBackResponse2, result);
			}
		});
	}
	
	/**
	 * 下载表格
	 */
	public void downloadSheet(String fileUrl, ResultCallback callback) {
		// An empty URL fails at once and no request is sent.
		if(appContext.util().str().isEmpty(fileUrl))  {callBackError(callback, "数据读取失败"); return;}
		// Appending the current timestamp as v makes each request URL differ from the previous
		// one.
		appContext.get(fileUrl+"?v="+appContext.util().date().timestamp(), new DecryptCallback() {
			@Override
			public void onFailure(DecryptResult result) {
				callBackError(callback);
			}
			@Override
			public void onSuccess(DecryptResult result) {
				// An empty body counts as a failure, so a success always carries a non-empty
				// string.
				if(appContext.util().str().isNotEmpty(result.getBody())) {
					callBackSuccessResult(callback, result.getBody());
				} else 
					callBackError(callback, "数据读取失败");
			}
		});
	}
	
	/**
	 * 获取产品列表
	 */
	public void loadProducts(ResultCallback callback) {
		Class<ProductListResult> tClass = ProductListResult.class;
		String url = ApiPaths.PRODUCT_LIST;
		// The cache is always consulted here, since there is no isCache parameter.
		boolean isCallBackResponse = responseCacheResultList(callback, tClass, url);
		decryptGet(url, new DecryptCallback() {
			@Override
			public void onFailure(DecryptResult result) {
				callBackError(callback);
			}
			
			@Override
			public void onSuccess(DecryptResult result) {
				responseResultList(callback, ProductListResult.class, url, isCallBackResponse, result);
			}
		});
	}
	
	/**
	 * 重命名表格
	 */
	public void renameSheet(String id, String name, String description, ResultCallback callback) {
		String url = appContext.util().str().format(ApiPaths.SHEET_RENAME, id);
		// Name and description travel as form parameters; the id goes in the URL.
		SheetCreateForm form = new SheetCreateForm(appContext);
		form.setName(name);
		form.setDescription(description);
		authPost(url, form.toParams(), new ResultCallback() {
			@Override
			public void onResult(ApiResult result) {
				responseAuthAction(callback, result);
			}
		});
	}
	
	public void saveFile(String id, String file, String fileType, long lasttime, long oldlasttime, ResultCallback callback) {
		// Checked before touching the file system because FileUploader lower-cases fileType when
		// it builds the data URI.
		if(fileType == null) {
			callBackError(callback, "文件类型不正确");
			return;
		}
		String url = appContext.util().str().format(ApiPaths.SHEET_SAVE, id);
		// Left empty here; FileUploader fills in file, lasttime and oldlasttime once the file has
		// been read.
		java.util.HashMap params = new java.util.HashMap();
		
		// 上传
		java.io.File f = new java.io.File(file);
		if(!f.exists()) {
			callBackError(callback, "保存失败，文件不存在");
			return;
		}
		// Reading and encoding happen in FileUploader.run; the upload starts from its onFinish.
		appContext.util().thread().run(new FileUploader(this, f, params, fileType, lasttime, oldlasttime, url, callback));
	}
	
	public void loadRecentSheets(ResultCallback callback) {
		// Page 1 with up to 200 entries, answered from the cache first when possible.
		loadSheetPage(1, 200, true, callback);
	}
	
	public void openCloudSheet(final String filePath) {
		UserManager accountManager = UserManager.create(appContext);
		// Returns silently when login is refused; the import runs only through the Runnable given
		// to checkExcelFreeUse.
		if(!accountManager.requireLogin()) return;
		
		BaseActivity baseActivity = appContext.getActivity(BaseActivity.class);
		baseActivity.checkExcelFreeUse(new Runnable() {
			@Override
			public void run() {
				importLocalFile(filePath);
			}
		}, false, "开通VIP才可以上传到云表格中并打开编辑！");
	}
	
	void importLocalFile(final String filePath) {
		// For "report.xlsx" the type becomes "XLSX", matching the upper-case check in uploadSheet.
		String fileType = FileNameUtil.getExtension(filePath).toUpperCase();
		String fileName = FileNameUtil.getBaseName(filePath);
		final SheetForm form = new SheetForm(appContext);
		form.setName(fileName);
		form.setFileType(fileType);
		form.setTime(appContext.util().date().now());
		
		// The loading indicator opened here is closed in each outcome below: read failure, upload
		// failure and upload success.
		appContext.openLoading();
		appContext.util().thread().run(new AsyncTaskWork() {
			@Override
			public Object run() {
				try {
					java.io.FileInputStream in = new java.io.FileInputStream(filePath);
					String fileData = appContext.util().base64().encode(
						appContext.util().io().readBytes(in));
					return fileData;
				} catch (java.io.FileNotFoundException e) {e.printStackTrace();}
				return null;
			}
			@Override
			public void onFinish(Object result) {
				if(result != null) {
					// The raw Base64 string is stored, and uploadSheet adds the data-URI prefix.
					form.setFile((String) result);
					SheetService.create(appContext).uploadSheet(form, new ResultCallback() {
						@Override
						public void onResult(ApiResult result) {
							if(result.isSuccess()) {
								appContext.closeLoading();
								// The editor opens 200 ms after loading closes, using the id read
								// from the upload reply as a SheetResult.
								appContext.util().thread().delay(200L, new AsyncTaskFinish() {
									@Override
									public void onFinish() {
										SheetResult sheetResult = result.getDataAs(SheetResult.class);
										String id = sheetResult.getId();
										SpreadEditActivity.openCloudId(appContext, id);
									}
								});
							} else {
								appContext.toast(result.getMessage());
								appContext.closeLoading();
							}
						}
					});
				} else {
					appContext.toast("文件解析失败");
					appContext.closeLoading();
				}
			}
		});
	}
}
