// Stand-in for ShareSDK's sample ShareContentCustomizeCallback, which apps keep as their own source: customizes nothing.
package cn.sharesdk;

import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
}
