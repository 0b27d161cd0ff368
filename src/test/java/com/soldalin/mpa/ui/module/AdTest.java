/*
 * Opens the app's ad screens under Robolectric, where no ad loads, and checks that neither hangs.
 * GDTAdActivity must finish within five seconds. RewardAdHelper must still call its completion
 * callback and post exactly one AdVideoEvent on the default EventBus.
 */
package com.soldalin.mpa.ui.module;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.model.event.AdVideoEvent;
import com.soldalin.mpa.util.RewardAdHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own ad screens and the reward lock, against ad stand-ins that have no ad. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @Test
    public void gdtAdScreenClosesWhenThereIsNoAd() {
        // The intent carries the screen's action, and setClass also names the component that
        // Robolectric builds.
        Intent intent = new Intent("MOLI_GDTAdActivity").setClass(RuntimeEnvironment.getApplication(), GDTAdActivity.class);
        Activity screen = Robolectric.buildActivity(GDTAdActivity.class, intent).setup().get();
        AppRun.waitUntil(screen::isFinishing, 5_000);
    }

    /** Records AdVideoEvent, the event that grants what the reward video unlocks. */
    public static class RewardListener {
        /**
         * Counts events so the test can demand exactly one reward, not just at least one.
         */
        int rewards;

        /**
         * EventBus finds subscriber methods by this annotation, and the method must be public.
         */
        @Subscribe
        public void onReward(AdVideoEvent event) {
            rewards++;
        }
    }

    @Test
    public void withNoRewardVideoTheRewardIsGrantedAndTheCallerGoesOn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RewardListener listener = new RewardListener();
        EventBus.getDefault().register(listener);
        // A one-element array lets the lambda set the flag, since captured locals must be
        // effectively final.
        boolean[] completed = new boolean[1];
        try {
            RewardAdHelper.showRewardAd(activity, () -> completed[0] = true);
            AppRun.waitUntil(() -> completed[0], 5_000);
            assertEquals(1, listener.rewards);
        } finally {
            // Unregistering in finally keeps the listener off the shared default bus even when the
            // wait or the assertion fails.
            EventBus.getDefault().unregister(listener);
        }
    }
}
