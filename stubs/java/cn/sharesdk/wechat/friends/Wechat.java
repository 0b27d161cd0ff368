// Stand-in for ShareSDK: nothing is shared.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
