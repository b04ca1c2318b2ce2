// Stand-in for cn.sharesdk.framework.PlatformDb (ShareSDK; not served by Maven Central): the stored
// sign-in of a platform, which is always empty here.
package cn.sharesdk.framework;

public class PlatformDb {

    public String get(String key) {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getToken() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getUserName() {
        return null;
    }
}
