/*
 * Handles a string message from the bridge and answers through the given callback.
 */
package com.soldalin.mpa.ui.widget.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

}
