// Stand-in for the Baidu mobads ad SDK: no ad.
package com.baidu.mobads;

public interface AdViewListener {
    void onAdFailed(String reason);
}
