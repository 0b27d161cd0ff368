package com.soldalin.mpa.ui.widget.jsbridge;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What the bridge web view reports to its owner: navigation, title, progress, SSL errors, file
 * choosing and requests the owner may answer with a local file.
 */
public abstract class BridgeWebListener {

    public void openFileChooser(FileChooserCallback<Uri[]> filePathCallback) {
    }

    public void onPageStarted(String url, Bitmap favicon) {
    }

    /** Asset file holding the page side of the bridge; injected when a page finishes. */
    public String getBridgeJsName() {
        return "bridge.js";
    }

    /** Returns true when the owner handled the URL itself. */
    public boolean shouldOverrideUrl(BridgeWebListener view, String url, boolean isRedirect) {
        return false;
    }

    public void onReceivedTitle(String title) {
    }

    /** Path of a local file to answer the request with, or null to load it normally. */
    public String interceptRequest(String path) {
        return null;
    }

    public void onProgressChanged(int progress) {
    }

    public void onSslError(String url, String errorMsg, SslErrorHandler sslErrorHandler) {
    }

    public void onPageFinished(String url) {
    }
}
