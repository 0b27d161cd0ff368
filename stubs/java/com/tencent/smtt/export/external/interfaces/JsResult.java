// Stand-in for the Tencent X5 (TBS) JsResult: answers the page's dialog through android.webkit.JsResult.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void cancel();

    void confirm();
}
