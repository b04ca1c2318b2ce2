/*
 * Forwards the upload reply to the uploader's SheetService, which reports it to the caller's
 * original callback through responseAuthAction.
 */
package app.account;

import com.valsanor.xlsxedu.manager.base.ApiResult;

import callback.ResultCallback;

class FileUploadCallback implements ResultCallback {
	final FileUploader uploader;
	FileUploadCallback(FileUploader uploader) {
		this.uploader = uploader;
	}
	@Override
	public void onResult(ApiResult result) {
		uploader.service.responseAuthAction(uploader.callback, result);
	}
}
