// Stand-in for the Tencent QQ open SDK (tauth): every login and share is cancelled.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;
}
