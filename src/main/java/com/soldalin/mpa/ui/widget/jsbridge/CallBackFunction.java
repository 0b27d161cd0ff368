package com.soldalin.mpa.ui.widget.jsbridge;

public interface CallBackFunction {
    /**
     * The reply payload is passed as a plain string.
     */
    void onCallBack(String data);
}
