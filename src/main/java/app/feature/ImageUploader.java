/*
 * Uploads a bitmap as a base64 data URI. The compression and encoding run in the background work
 * step, and the encrypted POST starts from onFinish once the encoded string is ready. The reply is
 * parsed into UploadResult and handed to the callback; every failure before the request ends in
 * callBackError.
 */
package app.feature;

import android.graphics.Bitmap;

import framework.Decryption;

import com.valsanor.xlsxedu.manager.base.BaseApiManager;

import callback.ResultCallback;

import util.AsyncTask;

import max.main.AppContext;

import request.UploadRequest;

import model.UploadResult;

import api.ApiPaths;

public class ImageUploader extends BaseApiManager {
    public ImageUploader(AppContext context) {
        super(context);
    }

    public static ImageUploader create(AppContext context) {
        return new ImageUploader(context);
    }

    /**
     * The format chosen here decides both the byte encoding and the MIME type declared in the data
     * URI.
     */
    public void uploadImage(Bitmap bmp, Bitmap.CompressFormat format, ResultCallback callback) {
        context.util().threads().execute(new AsyncTask.AsyncTaskWork() {
            @Override
            public Object run() {
                if (bmp != null) {
                    Bitmap bitmap = context.util().images().compress(bmp, 1080, 128, 80.0);
                    if (bitmap != null) {
                        byte[] data = context.util().bitmaps().toBytes(bitmap, format);
                        String dat = context.util().codec().encodeBase64(data);
                        return dat;
                    }
                }
                // A null input bitmap or a failed compression returns null, so onFinish reports an
                // error without making a request.
                return null;
            }

            @Override
            public void onFinish(Object result) {

                if (result != null) {
                    String data = (String) result;
                    // Every format except PNG is labelled "jpg", whatever encoding was actually
                    // used.
                    String imgType = format == Bitmap.CompressFormat.PNG ? "png" : "jpg";
                    String path = ApiPaths.uploadImagePath;
                    UploadRequest req = new UploadRequest(context);
                    // The result has the form "data:image/png;base64,<encoded bytes>".
                    req.setFile("data:image/" + imgType + ";base64,"+data);

                    decryptPost(path, req.build(), new Decryption.DecryptCallback() {
                        @Override
                        public void onError(Decryption.DecryptResult result) {
                            callBackError(callback);
                        }

                        @Override
                        public void onSuccess(Decryption.DecryptResult result) {
                            responseResult(callback, UploadResult.class, result);
                        }
                    });
                } else {
                    callBackError(callback);
                }
            }
        });
    }
}
