// Stand-in for ShareSDK: nothing is shared.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
