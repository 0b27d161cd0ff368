/*
 * Contract for platform handlers: share an entity under a chosen action, or log in.
 */
package com.soldalin.socialshare;

import com.soldalin.socialshare.c.Platform;
import com.soldalin.socialshare.model.ShareEntity;

public interface ShareHandler {

    void share(ShareEntity entity, Platform.PlatformAction mExtra, ShareCallback mCallback);

    void login(ShareCallback callback);
}
