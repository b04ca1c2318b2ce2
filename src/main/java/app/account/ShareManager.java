/*
 * Shares app content through the ShareSDK one-key share sheet and fetches share text from the
 * server. Keyed shares (shareApp, shareInvite) run shareByKey, then fetchShareLink, then
 * shareWith: a loading indicator shows while the encrypted share link is fetched, and then the
 * sheet opens with the returned ShareContentModel. shareArticle and shareBitmap build the sheet
 * from local data. Each sheet reports a success message on completion and an error on error or
 * cancel. The article share first requests the "share_article" store config.
 */
package app.account;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.base.BaseApiManager;
import com.valsanor.xlsxedu.model.prop.UserModel;
import com.valsanor.xlsxedu.model.response.unmix.ArticleModel;

import callback.ResultCallback;
import api.ApiPaths;
import framework.Decryption;
import max.main.AppContext;
import model.ShareContentModel;

import java.util.HashMap;

public class ShareManager extends BaseApiManager {

    public ShareManager(AppContext app) {
        super(app);
    }

    public static ShareManager create(AppContext app) {
        return new ShareManager(app);
    }

    /**
     * Refuses without a request when nobody is signed in. Otherwise the reply is parsed as
     * ShareContentModel.
     */
    public void fetchShareContent(int id, final ResultCallback callback) {
        if (UserManager.create(max).getUser() != null) {
            this.authGet(max.util().string().format(ApiPaths.SHARE_CONTENT, id), new ResultCallback() {
                @Override
                public void onResult(ApiResult apiResultModel) {
                    responseAuthResult(callback, ShareContentModel.class, apiResultModel);
                }
            });
        } else {
            callBackError(callback, "你还没有登录！");
        }
    }

    public void fetchShareLink(String key, final ResultCallback callback) {
        UserModel user = UserManager.create(max).getUser();
        // The path is built with user id 0 and rebuilt with the real id only when a user is signed
        // in, so anonymous calls still make the request.
        String url = max.util().string().format(ApiPaths.SHARE_LINK, 0, key);
        if (user != null) {
            url = max.util().string().format(ApiPaths.SHARE_LINK, user.getId(), key);
        }

        this.decryptGet(url, new Decryption.DecryptCallback() {
            @Override
            public void onFailure(Decryption.DecryptResult decryptResult) {
                callBackError(callback);
            }

            @Override
            public void onSuccess(Decryption.DecryptResult decryptResult) {
                responseResult(callback, ShareContentModel.class, decryptResult);
            }
        });
    }

    public void shareApp(ResultCallback callback) {
        this.shareByKey("app", callback);
    }

    /**
     * Uses the article's title, detail url and excerpt (as both text and comment), plus a fixed
     * remote image url.
     */
    public void shareArticle(ArticleModel article, final ResultCallback callback) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setTitle(article.getTitle());
        oks.setTitleUrl(article.getDetailUrl());
        oks.setUrl(article.getDetailUrl());
        oks.setText(article.getExcerpt());
        oks.setImageUrl("http://res.app.example/upload/20200303/45e20cdebe2d2997fb7964749d30728f.png");
        oks.setCallback(new ShareCallback(this, callback));
        oks.setComment(article.getExcerpt());
        oks.show(max.getContext());
    }

    /**
     * Keeps the manager and the caller's callback so the nested ShareRewardCallback can report
     * through them after the extra request.
     */
    class ShareCallback implements PlatformActionListener {
        final ShareManager manager;
        final ResultCallback callback;

        ShareCallback(ShareManager manager, ResultCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            // The caller hears of success only after this config request returns. Both outcomes
            // report success, and the message mentions the coin reward only when the request
            // succeeded.
            CoinManager.create(manager.max).fetchStoreConfig("share_article", new ShareRewardCallback(this));
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            manager.callBackError(callback, "分享出错");
        }

        @Override
        public void onCancel(Platform platform, int action) {
            manager.callBackError(callback, "取消分享");
        }

        class ShareRewardCallback implements ResultCallback {
            final ShareCallback shareCallback;

            ShareRewardCallback(ShareCallback shareCallback) {
                this.shareCallback = shareCallback;
            }
            @Override
            public void onResult(ApiResult apiResultModel) {
                if (apiResultModel.isSuccess()) {
                    shareCallback.manager.callBackSuccess(shareCallback.callback, "分享成功，学习币已奉上，请查收！");
                } else {
                    shareCallback.manager.callBackSuccess(shareCallback.callback, "分享成功！");
                }
            }
        }
    }

    public void shareInvite(ResultCallback callback) {
        this.shareByKey("invate", callback);
    }

    /**
     * The bitmap is the only content: title and text are fixed strings, and both urls are set to
     * empty strings.
     */
    public void shareBitmap(Bitmap bitmap, final ResultCallback callback) {
        final OnekeyShare oks = new OnekeyShare();

        String title = "我使用Excel电子表格手机版做了一个表格！";
        String text = "我使用Excel电子表格手机版做了一个表格！";
        oks.setTitle(title);
        oks.setTitleUrl("");
        oks.setUrl("");
        oks.setText(text);
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                callBackSuccess(callback, "分享成功！");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                callBackError(callback, "分享出错");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                callBackError(callback, "取消分享");
            }
        });
        oks.setImageData(bitmap);
        oks.setComment(text);
        oks.show(max.getContext());
    }

    public void shareByKey(String key, final ResultCallback callback) {
        // The loading indicator opened here is closed first thing in the callback, before success
        // is checked, so it closes on both paths.
        max.openLoading();
        this.fetchShareLink(key, new ResultCallback() {
            @Override
            public void onResult(ApiResult apiResultModel) {
                max.closeLoading();
                if (apiResultModel.isSuccess()) {
                    ShareContentModel shareContentModel = apiResultModel.getDataAs(ShareContentModel.class);
                    shareWith(shareContentModel, callback);
                } else {
                    // A failed link fetch reports an error without the server's message.
                    callBackError(callback);
                }
            }
        });
    }

    public void shareWith(ShareContentModel shareContentModel, ResultCallback callback) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setTitle(shareContentModel.getTitle());
        // The image is set only when the server sent a non-empty image url.
        if (max.util().string().isNotEmpty(shareContentModel.getImageUrl())) {
            oks.setImageUrl(shareContentModel.getImageUrl());
        }
        // Signed-in users share the url after ProfileManager.expandUrl, and others share the raw
        // url. If the result is null, the title url and url are left unset.
        String targetUrl = shareContentModel.getUrl();
        if (UserManager.create(max).getUser() != null) {
            targetUrl = ProfileManager.create(max).expandUrl(shareContentModel.getUrl());
        }
        if (null != targetUrl) {
            oks.setTitleUrl(targetUrl);
            oks.setUrl(targetUrl);
        }
        oks.setText(shareContentModel.getText());
        oks.setTitle(shareContentModel.getTitle());
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                callBackSuccess(callback, "分享成功！");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                callBackError(callback, "分享出错");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                callBackError(callback, "取消分享");
            }
        });
        oks.show(max.getContext());
    }

}
