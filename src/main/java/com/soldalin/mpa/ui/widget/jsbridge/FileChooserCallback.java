package com.soldalin.mpa.ui.widget.jsbridge;

/**
 * Receives the files picked for a page's file input.
 */
public interface FileChooserCallback<T> {
    void onReceiveValue(T value);
}
