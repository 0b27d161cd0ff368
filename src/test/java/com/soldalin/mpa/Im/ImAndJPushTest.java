/*
 * Covers two ways into the app from outside its screens. The customer service test registers a
 * plain activity with the IM event helper and opens service. It then follows the toast and the
 * consult screen that start, and waits for that screen's contact text. The notification tests send
 * JPush broadcasts with a JSON extra to the app's own package. They check which activity starts,
 * which broadcasts go out and what lands in the JGPUSH preferences.
 */
package com.soldalin.mpa.Im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.activity.ConsultActivity;
import com.soldalin.mpa.activity.WXEntryLoginActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Customer service through the IM stand-in (its login always fails: the consult screen takes
 * over) and the JPush notifications of the older version.
 */
@RunWith(RobolectricTestRunner.class)
public class ImAndJPushTest {

    /**
     * The consult screen loads its contact text from the local server, started once for all tests
     * in the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @Test
    public void chatThatCannotLogInSendsTheUserToTheConsultScreen() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AliImEvent.getInstance(screen).register(screen);
        AliImEvent.getInstance(screen).openService(screen);
        AppRun.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5_000);
        assertEquals("无法联系在线客服，请联系微信客服", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConsultActivity.class.getName(), next.getComponent().getClassName());
        // The start is recorded on the application, and Android needs the new-task flag for an
        // activity started from outside an activity.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The answer came before the loading dialog's delay, so it never shows.
        AppRun.settle(1_500);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        Activity consult = Robolectric.buildActivity(ConsultActivity.class, next).setup().get();
        // The contact text view is the first child of the consult screen's content root.
        TextView contact = (TextView) ((android.view.ViewGroup) consult.findViewById(android.R.id.content)).getChildAt(0);
        AppRun.waitUntil(() -> contact.getText().toString().startsWith("客服QQ：10000"), 15_000);
    }

    /**
     * Targets only the app's package so its receiver gets the broadcast. It then idles the main
     * looper so the receiver's work is done before the test checks.
     */
    private static void deliver(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedWebNotificationWithoutMainScreenAsksForLoginAndKeepsTheLink() {
        Application app = RuntimeEnvironment.getApplication();
        deliver(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"1\",\"url\":\"https://api.photoalbum.example/page\"}");
        // The login screen comes first. The saved type and link are what the app keeps of the
        // notification for later.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryLoginActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences saved = app.getSharedPreferences("JGPUSH", 0);
        assertEquals("1", saved.getString("type", null));
        assertEquals("https://api.photoalbum.example/page", saved.getString("url", null));
    }

    @Test
    public void receivedDeliveryNotificationAsksForRefreshAndUpdateWithoutVersionIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        deliver(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"5\"}");
        // A type 5 notification that is received, not opened, sends a refresh broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "refresh".equals(i.getAction())));

        deliver(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"4\",\"url\":\"https://files.photoalbum.example/apk/app-release.apk\"}");
        assertEquals(WXEntryLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // For type 4 with no version field, only the login screen starts and no type is saved,
        // unlike the type 1 case.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(app.getSharedPreferences("JGPUSH", 0).contains("type"));
    }
}
