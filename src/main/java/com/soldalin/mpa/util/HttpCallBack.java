package com.soldalin.mpa.util;

import org.apache.http.Header;

/**
 * The older version's HTTP answer: the body text with the response headers, or the failure text.
 */
public interface HttpCallBack {
    void onSuccess(String result, Header[] headers);

    void onFailed(String result);
}
