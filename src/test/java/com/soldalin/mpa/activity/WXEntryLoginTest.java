package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppConfig;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.DialogUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The older login screen: a kept login shows the server's splash with skip; a new user finds WeChat missing. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryLoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    private static void keep(String token) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        DialogUtil.getPreferences().edit().putString(AppConfig.PREF_APP_VERSION, DialogUtil.getVersionName(app))
                .putString(AppConfig.PREF_TOKEN, token).commit();
        UserSession.token = "";
    }

    /** Screens of the older version register in MPAApplication.activities; later tests start without them. */
    @After
    public void forgetScreens() {
        com.soldalin.mpa.app.MPAApplication.activities.clear();
    }

    @Test
    public void keptLoginShowsTheSplashWhichSkipsToMain() throws Exception {
        keep("g-login-" + System.nanoTime());
        WXEntryLoginActivity first = AppRun.start(AddressTest.moli("WXEntryLoginActivity"));
        assertEquals(View.GONE, first.findViewById(R.id.tvJump).getVisibility()); // no splash image kept: the logo
        Intent main = AppRun.nextStarted(first, 10_000); // after its show time
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // A splash image kept from an earlier start (the server names none now).
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "splash.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("splash", 0).edit()
                .putString("splashImage", "{\"imageUrl\":\"x\",\"showTime\":60000,\"filePath\":\"" + picture + "\"}").commit();
        WXEntryLoginActivity second = AppRun.start(AddressTest.moli("WXEntryLoginActivity"));
        assertEquals(View.VISIBLE, second.findViewById(R.id.tvJump).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.iv_logo).getVisibility());
        second.findViewById(R.id.tvJump).performClick();
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted(second, 1_000).getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void newUserFindsWeChatMissingAndAnAuthCodeGoesToWeChat() throws Exception {
        keep("");
        WXEntryLoginActivity login = AppRun.start(AddressTest.moli("WXEntryLoginActivity"));
        login.findViewById(R.id.rl_login).performClick();
        assertEquals("您暂未安装微信，请先安装微信！", ShadowToast.getTextOfLatestToast());

        // The WeChat entry hands on an auth code: the code asks WeChat for a token with its placeholder app id.
        login.sendBroadcast(new Intent("get_wx_user_info").putExtra("getSucceed", true).putExtra("requestCode", "code1"));
        AppRun.waitUntil(() -> "网络连接失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()), 30_000);
        assertEquals("", UserSession.token);
    }
}
