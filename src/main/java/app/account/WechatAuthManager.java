/*
 * Signs in through the Wechat platform of ShareSDK and reports the result to an AuthCallback.
 * login stores the callback in a static field and, inside the app's async runner, configures the
 * platform and calls authorize. The platform listener turns complete, cancel and error into
 * Handler messages 1, 0 and -1. WechatHandler converts those into onAuthResult codes, building a
 * ThirdAuthResultModel from the platform's stored data on success. After delivering a result it
 * clears the static callback, so later messages are ignored.
 */
package app.account;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.valsanor.xlsxedu.manager.base.BaseApiManager;
import com.valsanor.xlsxedu.model.prop.ThirdAuthResultModel;

import auth.AuthProvider;
import listener.AuthCallback;
import max.main.AppContext;
import max.main.Utils;
import util.AsyncTask;

import java.util.HashMap;

/**
 * 微信登录
 */
public class WechatAuthManager extends BaseApiManager implements AuthProvider {

    /**
     * Static and overwritten by each login with the requested platform name. buildAuthResult
     * copies it into the auth type.
     */
    public static String platformName = "Wechat";

    /**
     * Created with the default Handler constructor, so messages are handled on the looper of the
     * thread that constructed this manager.
     */
    WechatHandler handler = new WechatHandler();
    static AuthCallback authCallback;

    public WechatAuthManager(AppContext app) {
        super(app);
    }

    /**
     * Returns null when the platform is null or its authorization is not valid, and the handler
     * reports that as -1. For the Wechat platform the union id comes from the stored "unionid"
     * entry. Other platforms reuse the user id.
     */
    static ThirdAuthResultModel buildAuthResult(Platform platform) {
        if (platform != null && platform.isAuthValid()) {
            PlatformDb db = platform.getDb();
            ThirdAuthResultModel authResultModel = new ThirdAuthResultModel();
            authResultModel.setUid(db.getUserId());
            authResultModel.setToken(db.getToken());
            if (platform.getName().equals(Wechat.NAME)) {
                authResultModel.setUnionid(db.get("unionid"));
            } else {
                authResultModel.setUnionid(db.getUserId());
            }
            authResultModel.setIcon(db.getUserIcon());
            authResultModel.setName(db.getUserName());
            authResultModel.setAuthType(platformName);
            return authResultModel;
        }
        return null;
    }

    @Override
    public void login(String name, AuthCallback authCallback) {
        this.authCallback = authCallback;
        Utils.getInstance().asyncTask().execute(new AsyncTask.AsyncTaskWork() {
            @Override
            public Object run() {
                Platform platform = ShareSDK.getPlatform(platformName = name);
                platform.SSOSetting(false);
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                        // The platform object travels in msg.obj so the handler can read its
                        // stored token and user data.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = p;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        handler.sendEmptyMessage(-1);
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        handler.sendEmptyMessage(0);
                    }
                });
                platform.authorize();
                return null;
            }

            @Override
            public void onFinish(Object result) {

            }
        });
    }

    static class WechatHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Each branch returns early when no callback is waiting, which also skips the
                    // reset at the end.
                    if (authCallback == null) {
                        return;
                    }
                    Platform p = (Platform) msg.obj;
                    ThirdAuthResultModel authResult = buildAuthResult(p);
                    if (authResult != null) {
                        authCallback.onAuthResult(1, authResult);
                    } else {
                        authCallback.onAuthResult(-1, authResult);
                    }
                    break;
                case 0:
                    if (authCallback == null) {
                        return;
                    }
                    authCallback.onAuthResult(0, null);
                    break;
                default:
                    if (authCallback == null) {
                        return;
                    }
                    authCallback.onAuthResult(-1, null);
                    break;
            }
            // Clearing here means only the first result after a login reaches the callback.
            authCallback = null;
        }
    }

}
