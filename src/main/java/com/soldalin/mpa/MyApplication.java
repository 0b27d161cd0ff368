/*
 * Starts the app through Tinker with every patch type enabled, delegating application logic to
 * com.soldalin.mpa.app.App via TinkerLoader.
 */
package com.soldalin.mpa;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class MyApplication extends TinkerApplication {
    public MyApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.soldalin.mpa.app.App",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
