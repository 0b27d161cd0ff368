package com.soldalin.socialshare;

import com.soldalin.socialshare.base.Platform;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.socialshare.model.ShareEntity;

public interface ISocial {

    /**
     * The outcome of share, login and pay is delivered through the given ResultListener.
     */
    void share(ShareEntity shareEntity, Platform.Extra extra, ResultListener callback);

    void login(ResultListener callback);

    void pay(Platform.Extra extra, PayParams payParams, ResultListener callback);
}
