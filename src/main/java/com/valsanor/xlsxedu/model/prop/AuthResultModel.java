package com.valsanor.xlsxedu.model.prop;

/**
 * The sign-in state: LOGIN/REGISTER's answer, kept as a property.
 */
public class AuthResultModel {

    private UserModel user;
    private UserAuthModel user_auth;
    private String third_type;

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public UserAuthModel getUserAuth() {
        return user_auth;
    }

    public void setUserAuth(UserAuthModel userAuth) {
        this.user_auth = userAuth;
    }

    public String getThirdType() {
        return third_type;
    }

    /**
     * True once the token has expired: it must then be renewed (VERIFY_TOKEN) before use.
     */
    public boolean isAuthDue() {
        return System.currentTimeMillis() >= user_auth.expire_time;
    }
}
