package com.soldalin.socialshare;

import com.soldalin.socialshare.model.ShareResult;

/**
 * Outcome of a share, login or payment; result carries the message and, for a login, the
 * account's openid and token.
 */
public interface ShareCallback {
    void onResult(boolean success, ShareResult result);
}
