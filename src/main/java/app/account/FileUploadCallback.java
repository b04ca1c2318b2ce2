package app.account;

import com.valsanor.xlsxedu.manager.base.ApiResult;

import callback.ResultCallback;

/**
 * Passes the save response to the callback that was given to saveFile.
 */
class FileUploadCallback implements ResultCallback {
	final FileUploader service;
	FileUploadCallback(FileUploader service) {
		this.service = service;
	}
	@Override
	public void onResult(ApiResult result) {
		service.service.responseAuthAction(service.callback, result);
	}
}
