package model;

import max.main.AppContext;

/**
 * The app config (main/app/get_config).
 */
public class CloudUser {

    private String host;
    private String api_prefix;
    private String min_version;
    private String latest_version;
    private boolean store_enabled;
    private String qq;
    private String wechat_url;
    private boolean unlimited;
    private boolean add_user_count;
    private boolean remind_enabled;
    private String privacy_key;
    private String intro_video_url;
    private String vip_image_url;

    public CloudUser(AppContext context) {
    }

    public String getHost() {
        return host;
    }

    public String getApiPrefix() {
        return api_prefix;
    }

    public String getMinVersion() {
        return min_version;
    }

    public String getLatestVersion() {
        return latest_version;
    }

    public boolean isStoreEnabled() {
        return store_enabled;
    }

    public String getQq() {
        return qq;
    }

    public String getWechatUrl() {
        return wechat_url;
    }

    public boolean isUnlimited() {
        return unlimited;
    }

    public boolean isAddUserCount() {
        return add_user_count;
    }

    public boolean isRemindEnabled() {
        return remind_enabled;
    }

    public String getPrivacyKey() {
        return privacy_key;
    }

    public String getIntroVideoUrl() {
        return intro_video_url;
    }

    public String getVipImageUrl() {
        return vip_image_url;
    }

    /**
     * Whether version now ("1.2.3") is lower than version other; false when either is missing.
     */
    public boolean isOlderThan(String now, String other) {
        if (now == null || other == null || other.isEmpty()) {
            return false;
        }
        String[] a = now.split("\\."), b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].replaceAll("\\D", "0")) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].replaceAll("\\D", "0")) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }
}
