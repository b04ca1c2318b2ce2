/*
 * Turns an image URI into an uploaded avatar. ProfileManager.uploadAvatar hands this work to the
 * app's task runner. run decodes and compresses the bitmap, onFinish uploads it as JPEG, and
 * AvatarUrlCallback writes the returned URL into the profile.
 */
package app.account;

import android.graphics.Bitmap;
import android.net.Uri;

import app.feature.ImageUploader;
import callback.ResultCallback;
import util.AsyncTask.AsyncTaskWork;

class AvatarUploadTask implements AsyncTaskWork {
    /**
     * Package-visible, like callback, so AvatarUrlCallback can reach the manager and the caller's
     * callback.
     */
    final ProfileManager profileManager;
    private final Uri uri;
    final ResultCallback callback;

    AvatarUploadTask(ProfileManager profileManager, Uri uri, ResultCallback callback) {
        this.profileManager = profileManager;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void onFinish(Object result) {
        if (result != null) {
            ImageUploader.create(profileManager.appContext).uploadImage((Bitmap) result, Bitmap.CompressFormat.JPEG, new AvatarUrlCallback(this));
        } else {
            profileManager.callBackError(callback);
        }
    }

    @Override
    public Object run() {
        Bitmap bitmap = profileManager.appContext.util().bitmap().fromUri(profileManager.appContext.getContext(), uri);
        if (bitmap != null) {
            return profileManager.appContext.util().bitmap().compress(bitmap, 256, 128, 80.0);
        }
        // A URI whose bitmap cannot be loaded yields null, and onFinish then reports a plain error
        // without uploading anything.
        return null;
    }
}
