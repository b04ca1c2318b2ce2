/*
 * Sends third-party sign-in to one provider, the WechatAuthManager built in the constructor. Every
 * type string reaches that same provider unchanged.
 */
package auth;

import app.account.WechatAuthManager;

import listener.AuthCallback;

import max.main.AppContext;

/**
 * Third-party sign-in: hands the platform name ("Wechat", ...) to the provider.
 */
public class ThirdAuthManager {

    final AuthProvider provider;

    ThirdAuthManager(AppContext context) {
        provider = new WechatAuthManager(context);
    }

    public static ThirdAuthManager create(AppContext context) {
        return new ThirdAuthManager(context);
    }

    public void authorize(String type, AuthCallback callback) {
        provider.login(type, callback);
    }
}
