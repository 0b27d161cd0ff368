// Stand-in for the Tencent QQ open SDK (tauth): every login and share is cancelled.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
