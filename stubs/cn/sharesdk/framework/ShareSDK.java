// Stand-in for cn.sharesdk.framework.ShareSDK (ShareSDK; not served by Maven Central). No platform
// is configured here, so no app id is known.
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    public static String getDevinfo(String platform, String field) {
        return null;
    }
}
