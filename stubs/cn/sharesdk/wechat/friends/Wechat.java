// Stand-in for cn.sharesdk.wechat.friends.Wechat (ShareSDK's WeChat platform; not served by Maven
// Central): its name only.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
