// Stand-in for the Alibaba OpenIM (YW) SDK: IM is not available; no chat opens.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onProgress(int progress);

    void onError(int code, String info);
}
