package com.soldalin.mpa.ui.widget.jsbridge;

/**
 * Where handlers for page calls are registered by name.
 */
public interface JsHandlerRegistry {
    void registerHandler(String handlerName, BridgeHandler handler);
}
