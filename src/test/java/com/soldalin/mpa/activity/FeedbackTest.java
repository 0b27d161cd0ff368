/*
 * Checks that FeedbackActivity refuses whitespace-only content with a toast and stays open. It
 * then sends filled content, finishes and shows the thanks toast. The session token is set before
 * the screen starts. The finish is awaited because sending goes through the server started for the
 * class.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.DialogUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older feedback screen: an empty text is refused, a filled one is sent and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @Test
    public void emptyTextRefusedThenSent() throws Exception {
        UserSession.token = "h3-feedback-" + System.nanoTime();
        DialogUtil.setToken(UserSession.token);
        FeedbackActivity screen = AppRun.start(AddressTest.moli("FeedbackActivity"));
        ((EditText) screen.findViewById(R.id.et_contact)).setText("qq 10001");
        ((EditText) screen.findViewById(R.id.et_content)).setText("   ");
        // The content holds only spaces, so the refusal shows the content is checked after
        // trimming, not just for length.
        screen.findViewById(R.id.bt_commit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_content)).setText("照片打印很清楚");
        screen.findViewById(R.id.bt_commit).performClick();
        // Sending is asynchronous, so the test waits for the screen to finish before reading the
        // toast.
        AppRun.waitUntil(screen::isFinishing, 30_000);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
