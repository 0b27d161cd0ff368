/*
 * Wraps one WebToHome object behind a getter, with no setter to replace it.
 */
package com.soldalin.mpa.model.event;

import com.soldalin.mpa.model.WebToHome;

public class WebToHomeEvent {

    private WebToHome mWebToHome;

    public WebToHomeEvent(WebToHome webToHome) {
        mWebToHome = webToHome;
    }

    public WebToHome getWebToHome() {
        return mWebToHome;
    }
}
