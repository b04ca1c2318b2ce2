// Stand-in for cn.sharesdk.onekeyshare.OnekeyShare (ShareSDK's share sheet; not served by Maven
// Central). No share platform can be reached here: show() never shares and ends in onError.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    private final HashMap<String, Object> params = new HashMap<>();
    private PlatformActionListener callback;

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setImageData(Bitmap imageData) {
        params.put("imageData", imageData);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Opens no share sheet, unlike ShareSDK's OnekeyShare, which shows one; the error is reported
     * with a null platform.
     */
    public void show(Context context) {
        if (callback != null) {
            callback.onError(null, Platform.ACTION_SHARE, new IllegalStateException("sharing is not available: " + params.get("title")));
        }
    }
}
