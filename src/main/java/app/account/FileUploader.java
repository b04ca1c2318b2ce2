/*
 * A background job that reads a sheet file and Base64-encodes it in run. In onFinish it adds the
 * encoded data to the parameters as a data URI and posts it to uploadUrl through the owning
 * SheetService. run returns null on any exception, and onFinish reports a null as a read failure
 * without posting.
 */
package app.account;

import callback.ResultCallback;

import util.AsyncTask.AsyncTaskWork;

class FileUploader implements AsyncTaskWork {
	final SheetService service;
	final java.io.File file;
	final java.util.HashMap params;
	final String uploadUrl;
	final String fileType;
	final long lastTime;
	final long oldLastTime;
	final ResultCallback callback;
	public FileUploader(SheetService service, java.io.File file, java.util.HashMap params, String fileType, long lasttime, long oldlasttime, String uploadUrl, ResultCallback callback) {
		this.service = service;
		this.file = file;
		this.params = params;
		this.fileType = fileType;
		this.lastTime = lasttime;
		this.oldLastTime = oldlasttime;
		this.uploadUrl = uploadUrl;
		this.callback = callback;
	}
	@Override
	public void onFinish(Object result) {
		if(result != null) {
			String fileData = (String) result;
			// For example, fileType "XLSX" yields data:excel/xlsx;base64, followed by the encoded
			// bytes.
			params.put("file", "data:excel/"+fileType.toLowerCase()+";base64,"+fileData);
			params.put("lasttime", String.valueOf(lastTime));
			// oldlasttime is sent only when positive, while lasttime is always sent, even as "0".
			if(oldLastTime > 0)
				params.put("oldlasttime", String.valueOf(oldLastTime));
			service.authPost(uploadUrl, params, new FileUploadCallback(this));
		} else {
			service.callBackError(callback, "文件读取失败");
		}
	}
	@Override
	public Object run() {
		try {
			java.io.FileInputStream in = new java.io.FileInputStream(file);
			String fileData = service.appContext.util().base64().encode(
				service.appContext.util().io().readBytes(in));
			return fileData;
		} catch (Exception e) {e.printStackTrace();}
		return null;
	}
}
