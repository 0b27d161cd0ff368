/*
 * Single entry point for setting up ads with a context and a debug flag.
 */
package com.soldalin.mpa.ad;

import android.content.Context;

public interface AdInitializer {
    void init(Context context, boolean isDebug);
}
