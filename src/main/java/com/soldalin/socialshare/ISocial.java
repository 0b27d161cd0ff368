/*
 * Common entry point for a social platform, covering sharing, login and payment, each reporting
 * its outcome through a ResultListener.
 */
package com.soldalin.socialshare;

import com.soldalin.socialshare.c.Platform;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.socialshare.model.ShareEntity;

public interface ISocial {

    void share(ShareEntity shareEntity, Platform.PlatformAction extra, ResultListener callback);

    void login(ResultListener callback);

    void pay(Platform.PlatformAction extra, PayParams payParams, ResultListener callback);
}
