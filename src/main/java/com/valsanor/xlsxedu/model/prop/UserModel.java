/*
 * Holds a user's profile as read-only data: each getter returns its field unchanged, and with no
 * setters or constructor the fields keep their defaults (null, 0, false) unless something outside
 * the class fills them.
 */
package com.valsanor.xlsxedu.model.prop;

public class UserModel {

    private String id;
    private String nickname;
    private String mobile;
    private String email;
    private String avatar;
    private int coin;
    /**
     * These five membership flags are independent; no method combines them, so a caller must test
     * each flag it cares about.
     */
    private boolean vip;
    private boolean nvip;
    private boolean forever_vip;
    private boolean normal_forever_vip;
    private boolean supreme_forever_vip;
    /**
     * Kept as the raw string; nothing in this class parses it into a date.
     */
    private String vip_time;

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCoin() {
        return coin;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isNvip() {
        return nvip;
    }

    public boolean isForeverVip() {
        return forever_vip;
    }

    public boolean isNormalForeverVip() {
        return normal_forever_vip;
    }

    public boolean isSupreForeverVip() {
        return supreme_forever_vip;
    }

    public String getVipTime() {
        return vip_time;
    }
}
