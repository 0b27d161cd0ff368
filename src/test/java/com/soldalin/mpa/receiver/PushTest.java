/*
 * Drives push deliveries through Robolectric. Broadcasts for the XG, Xiaomi, Meizu and Huawei
 * receivers are sent to the app's own package, and the main looper is idled so the receivers run;
 * the next activity started on the application then shows what the message opened. The deep-link
 * and Umeng click activities are built directly, and the test checks what they start and that they
 * finish. PushMessageHolder is a shared singleton that can keep a message between deliveries, so
 * setUp clears it before each test. Every payload comes from message(), which varies only the
 * content and the optional user id.
 */
package com.soldalin.mpa.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.repository.PushMessageHolder;
import com.soldalin.mpa.ui.module.MainActivity;
import com.tencent.android.mipush.XMPushMessageReceiver;
import com.tencent.android.mzpush.MZPushMessageReceiver;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages as each vendor's SDK hands them to the app's receivers and click activities: a
 * legal message opens the page it names ("MOLI_" + className); others are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Must match the className "AboutActivity" written by message(); change both together.
     */
    private static final String PAGE = "MOLI_AboutActivity";
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A message kept by one test, such as the other-user case, would otherwise make the
        // assertNull checks of a later test fail.
        PushMessageHolder.getInstance().clear();
    }

    /** The PushOutMessage JSON the push back end sends: content typeId 1, action 1, a page. */
    private static String message(String content, String uid) {
        // Example: message("hello", null) gives
        // {"content":"news","extras":{"h":"Title","c":"hello","v":1,"a":1,"page":{"className":"AboutActivity"}}};
        // a uid "x" adds ,"u":"x" just before "page". An empty content gives "c":"", which the
        // tests expect to be dropped.
        return "{\"content\":\"news\",\"extras\":{\"h\":\"Title\",\"c\":\"" + content + "\",\"v\":1,\"a\":1"
                + (uid == null ? "" : ",\"u\":\"" + uid + "\"") + ",\"page\":{\"className\":\"AboutActivity\"}}}";
    }

    private Intent deliver(Intent broadcast) {
        // setPackage makes the broadcast explicit to this app, so only its own receivers get it.
        app.sendBroadcast(broadcast.setPackage(app.getPackageName()));
        // The receivers run on the main looper. Idling it runs onReceive and anything it posts
        // before the started intent is read. getNextStartedActivity returns null when nothing was
        // started, which the negative tests depend on, and it removes the intent it returns.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void xgXiaomiAndMeizuMessagesOpenTheNamedPageInANewTask() {
        // Each vendor carries the JSON under its own extra: XG as the "content" string, Xiaomi as
        // a MiPushMessage under "key_message", Meizu as the "message" string.
        Intent xg = deliver(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("content", message("hello", null)));
        Intent mi = deliver(new Intent(XMPushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .putExtra("key_message", new MiPushMessage("Title", message("hello", null), "news")));
        Intent mz = deliver(new Intent(MZPushMessageReceiver.ACTION_MESSAGE).putExtra("message", message("hello", null)));
        for (Intent opened : new Intent[]{xg, mi, mz}) {
            assertEquals(PAGE, opened.getAction());
            // The activity is started from a receiver, not from an activity, and Android requires
            // FLAG_ACTIVITY_NEW_TASK for that.
            assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // A message that was opened for the current user is not kept.
        assertNull(PushMessageHolder.getInstance().getPushMessage());
    }

    @Test
    public void emptyOrIllegalOrMalformedMessagesAndHuaweiPassThroughOpenNothing() {
        // The three XG cases are an empty content string, valid JSON whose "c" is empty, and text
        // that does not parse as JSON.
        assertNull(deliver(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("content", "")));
        assertNull(deliver(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("content", message("", null))));
        assertNull(deliver(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("content", "{not json")));
        // The HMS receiver only logs what it is given.
        assertNull(deliver(new Intent("com.huawei.android.push.intent.RECEIVE")
                .putExtra("msg_data", message("hello", null).getBytes())));
        assertNull(PushMessageHolder.getInstance().getPushMessage());
    }

    @Test
    public void messageForAnotherUserIsKeptButNotOpened() {
        assertNull(deliver(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE)
                .putExtra("content", message("hello", "someone-else"))));
        // No page opens, but the holder keeps the message with its "u" value in uId.
        assertEquals("someone-else", PushMessageHolder.getInstance().getPushMessage().uId);
    }

    @Test
    public void tpushDeepLinkOpensThePageAndFinishes() {
        // ui.PushActivity reads the message from the data query parameter. Uri.encode protects the
        // JSON's quotes, braces and commas while the URI is parsed.
        Intent link = new Intent(app, com.soldalin.mpa.ui.PushActivity.class)
                .setData(Uri.parse("moli://push?data=" + Uri.encode(message("hello", null))));
        // setup() runs create, start and resume, so the link has been handled before the
        // assertions.
        Activity activity = Robolectric.buildActivity(com.soldalin.mpa.ui.PushActivity.class, link).setup().get();
        assertEquals(PAGE, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());

        // With an empty content the activity starts nothing but still finishes.
        Intent illegal = new Intent(app, com.soldalin.mpa.ui.PushActivity.class)
                .setData(Uri.parse("moli://push?data=" + Uri.encode(message("", null))));
        activity = Robolectric.buildActivity(com.soldalin.mpa.ui.PushActivity.class, illegal).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tpushLinkWithoutDataFinishes() {
        // The URI has no query at all, so there is no data parameter to read.
        Intent link = new Intent(app, com.soldalin.mpa.ui.PushActivity.class).setData(Uri.parse("moli://push"));
        Activity activity = Robolectric.buildActivity(com.soldalin.mpa.ui.PushActivity.class, link).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void umengClickOpensThePageOrGoesHomeForAnIllegalMessage() throws Exception {
        Activity activity = umengClick(message("hello", null));
        assertEquals(PAGE, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());

        activity = umengClick(message("", null));
        // Unlike the deep link, the Umeng click falls back to MainActivity when the message is
        // illegal.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void umengClickWithAnEmptyBodyGoesHome() {
        // This PushActivity is the receiver package's own class, not
        // com.soldalin.mpa.ui.PushActivity used by the deep-link tests.
        Intent click = new Intent(app, PushActivity.class).putExtra("body", "");
        Activity activity = Robolectric.buildActivity(PushActivity.class, click).setup().get();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** As the Umeng SDK starts its click activity: the message JSON in "body", the payload in custom. */
    private Activity umengClick(String custom) throws Exception {
        // Example: custom "x" gives {"body":{"custom":"x"}}. The custom value is itself message
        // JSON, so it ends up as an escaped string inside the outer JSON.
        String body = new JSONObject().put("body", new JSONObject().put("custom", custom)).toString();
        Intent click = new Intent(app, PushActivity.class).putExtras(new Bundle());
        click.putExtra("body", body);
        return Robolectric.buildActivity(PushActivity.class, click).setup().get();
    }
}
