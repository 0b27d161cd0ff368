// Stand-in for ShareSDK: nothing is shared.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
