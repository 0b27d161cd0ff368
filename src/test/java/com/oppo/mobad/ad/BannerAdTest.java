/*
 * Checks what the banner ad reports to its listener when no ad can be served. Each load records
 * the listener's callbacks in order, and the tests compare that record as text.
 */
package com.oppo.mobad.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.oppo.mobad.listener.IBannerAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The OPPO banner picks a network from the ad strategy; the stand-in's manager has none. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    /**
     * Builds a banner on a fresh activity and returns the callbacks recorded by the end of
     * construction. Callbacks arriving later are not part of the compared text. The ad view must
     * still be null, since nothing was served.
     */
    private static List<String> load(String posId) {
        List<String> events = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAd ad = new BannerAd(activity, posId, new IBannerAdListener() {
            public void onAdFailed(String msg) { events.add("failed " + msg); }
            public void onVerify(int code, String msg) { events.add("verify " + code); }
        });
        assertNull(ad.getAdView());
        return events;
    }

    @Test
    public void withoutStrategyTheBannerReportsNoStrategyAndFails() {
        // A non-empty position id reaches onVerify with code 1 first, then onAdFailed.
        assertEquals("[verify 1, failed unknown error.]", load("banner-1").toString());
    }

    @Test
    public void emptyPositionIdFailsWithoutVerifying() {
        assertEquals("[failed unknown error.]", load("").toString());
    }
}
