package com.soldalin.mpa.ui.widget.jsbridge;

/**
 * The answer to one call a page made: respond sends data back to the page's callback.
 */
public interface JsCallback {
    void respond(String data);
}
