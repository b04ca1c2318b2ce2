/*
 * Reads the signed-in account's info and uploads a new avatar. fetchAuthInfo makes one
 * authenticated GET and passes the reply through responseAuthAction. uploadAvatar hands an
 * AvatarUploadTask to the app's async runner. In run, the task loads, scales and PNG-encodes the
 * picture. In onFinish, it posts the picture as a base64 data URI, and AvatarUploadCallback parses
 * the reply as SheetResult. If any step yields null, the caller gets callBackError and no request
 * is sent.
 */
package app.account;

import android.graphics.Bitmap;
import android.net.Uri;

import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.base.BaseApiManager;

import callback.ResultCallback;
import api.ApiPaths;
import max.main.AppContext;
import model.SheetResult;
import util.AsyncTask;

import java.util.HashMap;

public class AuthInfoManager extends BaseApiManager {

    public AuthInfoManager(AppContext app) {
        super(app);
    }

    public static AuthInfoManager create(AppContext app) {
        return new AuthInfoManager(app);
    }

    public void fetchAuthInfo(final ResultCallback callback) {
        this.authGet(ApiPaths.AUTH_INFO, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResultModel) {
                responseAuthAction(callback, apiResultModel);
            }
        });
    }

    /**
     * Returns at once. The callback fires later, either with the upload reply or with an error
     * when the picture could not be read or converted.
     */
    public void uploadAvatar(final Uri path, final ResultCallback callback) {
        max.util().asyncTask().execute(new AvatarUploadTask(this, path, callback));
    }

    class AvatarUploadTask implements AsyncTask.AsyncTaskWork {
        final AuthInfoManager manager;
        final Uri uri;
        final ResultCallback callback;

        AvatarUploadTask(AuthInfoManager manager, Uri uri, ResultCallback callback) {
            this.manager = manager;
            this.uri = uri;
            this.callback = callback;
        }

        @Override
        public Object run() {
            // A null bitmap here, from a Uri that could not be loaded, skips straight to return
            // null, which onFinish turns into an error.
            Bitmap image = manager.max.util().bitmap().load(manager.max.getContext(), uri);
            if (image != null) {
                image = manager.max.util().bitmap().scale(image, 1080, 100, 80.0);
                if (image != null) {
                    // The bitmap is compressed to PNG bytes and then to base64 text. That string
                    // is the result object, and onFinish casts it back to String.
                    return manager.max.util().base64().encode(manager.max.util().image().toBytes(image, Bitmap.CompressFormat.PNG));
                }
            }
            return null;
        }

        @Override
        public void onFinish(Object result) {
            if (result != null) {
                String type = "image";
                String base64 = (String) result;
                String url = ApiPaths.IMAGE_UPLOAD;
                HashMap<String, String> data = new HashMap<>();
                // The "data:image/png;base64," prefix matches the PNG format chosen in run, so the
                // server receives a complete data URI under the key "image".
                data.put(type, "data:image/png;base64," + base64);
                manager.authPost(url, data, new AvatarUploadCallback(this));
            } else {
                manager.callBackError(callback);
            }
        }

        class AvatarUploadCallback implements ResultCallback {
            final AvatarUploadTask task;

            AvatarUploadCallback(AvatarUploadTask task) {
                this.task = task;
            }
            @Override
            public void onResult(ApiResult apiResultModel) {
                task.manager.responseAuthResult(task.callback, SheetResult.class, apiResultModel);
            }
        }
    }


}
