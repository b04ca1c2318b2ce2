/*
 * Carries the account details a third-party sign-in returns, filled in one field at a time through
 * setters. Of its six fields, uid, token and authType can be set but have no getter in this class,
 * while unionid, icon and name can be both set and read.
 */
package com.valsanor.xlsxedu.model.prop;

/**
 * What a third-party platform (ShareSDK) hands back after authorization.
 */
public class ThirdAuthResultModel {

    private String uid;
    private String token;
    private String unionid;
    private String icon;
    private String name;
    private String authType;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }
}
