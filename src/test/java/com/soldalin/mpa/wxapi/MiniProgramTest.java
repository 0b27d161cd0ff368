/*
 * Builds a native page of class wechat_mini_program whose single param, keyed miniProgram, carries
 * JSON, and opens it with IntentNavigator from a plain Robolectric Activity. The Intent that call
 * starts is then run with AppRun.start. With a programId in the JSON, the run must end at
 * WXEntryActivity, show the WeChat-not-installed toast and finish. Without a programId, it must
 * finish and show no toast.
 */
package com.soldalin.mpa.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.model.web.NativePage;
import com.soldalin.mpa.model.web.PageParams;
import com.soldalin.mpa.util.IntentNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** A "wechat_mini_program" page opens the WeChat entry, which ends at the not-installed stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramTest {
    private static Intent open(String data) {
        PageParams param = new PageParams();
        param.key = "miniProgram";
        param.data = data;
        NativePage page = new NativePage();
        page.className = "wechat_mini_program";
        page.params = Collections.singletonList(param);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.openNativePage(from, page);
        return AppRun.nextStarted(from, 5_000);
    }

    @Test
    public void miniProgramPageEndsAtWeChatNotInstalled() throws Exception {
        Intent entry = open("{\"programId\":\"gh_demo\",\"path\":\"pages/index\",\"miniprogramType\":0}");
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        Activity activity = AppRun.start(entry);
        // The expected text says WeChat is not installed and asks the user to install it and try
        // again.
        assertEquals("当前未安装微信，请安装微信后重试。", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageWithoutProgramClosesTheEntryQuietly() throws Exception {
        Activity activity = AppRun.start(open("{\"path\":\"pages/index\"}"));
        // Null means no toast was shown at all during this test, so the entry activity closed
        // without any message.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
