/*
 * Clicks the about screen's three rows in turn. The first two each start a page screen with its
 * url as an extra. The third opens a dialog whose open button only shows a toast when the
 * messaging app is not installed.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older about screen: introduction and agreement pages, and the WeChat dialog without WeChat. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void opensItsPagesAndSaysWeChatIsMissing() throws Exception {
        // Reaches the screen through the same action-based intent the app's navigator sends, built
        // by AddressTest.moli.
        AboutActivity about = AppRun.start(AddressTest.moli("AboutActivity"));
        about.findViewById(R.id.activity_about_synopsis_rl).performClick();
        Intent synopsis = AppRun.nextStarted(about, 5_000);
        assertEquals(MpaSynopsisActivity.class.getName(), synopsis.getComponent().getClassName());
        assertEquals("http://www.app-host.example/Application/Index/View/Default/Test/app_about.html",
                synopsis.getStringExtra("url"));

        about.findViewById(R.id.activity_about_protocol_rl).performClick();
        Intent protocol = AppRun.nextStarted(about, 5_000);
        // The agreement page opens in the coupon screen class, which also takes the page as a url
        // extra.
        assertEquals(MyCouponActivity.class.getName(), protocol.getComponent().getClassName());
        assertEquals("http://www.app-host.example/Application/Index/View/Default/Test/app_agreement.html",
                protocol.getStringExtra("url"));

        about.findViewById(R.id.activity_about_wx_rl).performClick();
        // The dialog is read right after the click with no looper run, so the click must show it
        // at once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick(); // labelled "打开微信"
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
