package com.soldalin.mpa.ui.widget.jsbridge;

/**
 * Decides a page's SSL error.
 */
public interface SslErrorHandler {
    void cancel();
}
