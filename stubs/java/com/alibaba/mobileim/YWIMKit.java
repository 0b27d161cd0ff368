// Stand-in for the Alibaba OpenIM (YW) SDK: IM is not available; no chat opens.
package com.alibaba.mobileim;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;

public class YWIMKit {
    private final IYWLoginService loginService = new IYWLoginService() {
        @Override
        public void login(YWLoginParam param, final IWxCallback callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onError(-1, "IM not available"));
        }

        @Override
        public void logout(final IWxCallback callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess());
        }
    };

    YWIMKit() {
    }

    public IYWLoginService getLoginService() {
        return loginService;
    }

    /** No chat page: null (callers ask only after a successful login, which never happens). */
    public Intent getChattingActivityIntent(EServiceContact contact) {
        return null;
    }
}
