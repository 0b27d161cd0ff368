// Stand-in for ShareSDK: nothing is shared.
package cn.sharesdk.onekeyshare;

public interface ShareContentCustomizeCallback {
}
