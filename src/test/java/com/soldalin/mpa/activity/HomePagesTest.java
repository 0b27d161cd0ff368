/*
 * Walks through MainActivity's home pages. For each entry view, the test clicks it and checks the
 * class of the next started screen, one at a time so each click is paired with its own Intent. It
 * waits for the banner and the coupon URL from the server, signs in for points and checks the
 * update dialog. It logs out through the confirm dialog to the WeChat login screen. MenuFragment
 * is added by hand to test its entries and exit. Session state is set through UserSession,
 * DialogUtil and the shared preferences before each main screen starts.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.KeyValueStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older main screen's index, my and menu pages: each entry opens its screen; sign-in, update check, logout. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /** The view of the home pager's page (0 index, 1 my). */
    static android.view.View page(MainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /**
     * ids and screens are parallel arrays: ids[i] must open screens[i]. Each click's Intent is
     * taken before the next click, so the pairs cannot mix.
     */
    private static void opens(MainActivity main, android.view.View page, int[] ids, Class<?>[] screens) {
        for (int i = 0; i < ids.length; i++) {
            page.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), AppRun.nextStarted(main, 5_000).getComponent().getClassName());
        }
    }

    @Test
    public void indexEntriesAndBanner() throws Exception {
        MainActivity main = MainScreenTest.startMain(new Intent());
        opens(main, page(main, 0), new int[]{R.id.fragment_index_my, R.id.fragment_index_dayin, R.id.fragment_index_use,
                        R.id.fragment_index_create, R.id.fragment_index_zaixian, R.id.iv_logo},
                new Class<?>[]{MyAlbumActivity.class, IntroducePrintActivity.class, UseHelpActivity.class,
                        CreateAlbumActivty.class, FeedbackActivity.class, AboutActivity.class});

        ViewPager banner = main.findViewById(R.id.banner);
        // The banner fills asynchronously from the server. Two ads are expected: the first is a
        // web ad and the second an app ad.
        AppRun.waitUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2, 30_000);
        // Moves without smooth scrolling, then settles, so the page's child view is in place
        // before it is clicked.
        banner.setCurrentItem(0, false);
        AppRun.settle(300);
        banner.getChildAt(0).performClick(); // a web ad
        Intent web = AppRun.nextStarted(main, 5_000);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        banner.setCurrentItem(1, false);
        AppRun.settle(300);
        banner.getChildAt(1).performClick(); // an app ad
        assertEquals(AppDownloadActivity.class.getName(), AppRun.nextStarted(main, 5_000).getComponent().getClassName());
        main.finish();
    }

    @Test
    public void myPageEntriesSignInAndUpdateCheck() throws Exception {
        UserSession.token = "d-my-" + System.nanoTime();
        DialogUtil.setToken(UserSession.token);
        UserSession.nickname = "小明";
        MainActivity main = MainScreenTest.startMain(new Intent());
        assertEquals("小明", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        // The coupon entry opens the URL the server sent, which is stored under couponUrl. The
        // clicks wait until that value is not empty.
        AppRun.waitUntil(() -> !KeyValueStore.getInstance(main, "couponUrl").getString("couponUrl").isEmpty(), 30_000);
        opens(main, page(main, 1), new int[]{R.id.index_my_btn_myorder, R.id.my_btn_location, R.id.my_btn_local_my_coupon,
                        R.id.llMyIntegral, R.id.ivMessage, R.id.my_recommended_download, R.id.my_btn_feedback,
                        R.id.my_btn_about, R.id.llMyPhoto},
                new Class<?>[]{MyOrderListActivity.class, AddressListActivity.class, MyCouponActivity.class,
                        MyIntegralActivity.class, MessageCenterActivity.class, RecommendedDownload.class,
                        FeedbackActivity.class, AboutActivity.class, MyAlbumActivity.class});
        main.findViewById(R.id.my_btn_local_my_coupon).performClick();
        assertEquals("http://www.photoalbum.example/index/api/page?name=coupon",
                AppRun.nextStarted(main, 5_000).getStringExtra("url")); // the page the server named

        TextView sign = main.findViewById(R.id.tvSign);
        sign.performClick();
        // Sign-in answers asynchronously. Afterwards the label changes, the button is disabled and
        // the points sum reads 5, matching the toast.
        AppRun.waitUntil(() -> "今日已签到".contentEquals(sign.getText()), 30_000);
        assertEquals("签到成功，获得5积分", ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isEnabled());
        assertEquals("5", ((TextView) main.findViewById(R.id.tvMyIntegralSum)).getText().toString());

        main.findViewById(R.id.my_btn_check_update).performClick();
        // The server's newest version is newer than the app's: its dialog offers it.
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_versioncode) != null, 30_000);
        assertEquals("最新版本:3.1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_versioncode)).getText().toString());
        main.finish();
    }

    @Test
    public void myPageLogoutThenWeChatMissing() throws Exception {
        UserSession.token = "d-out-" + System.nanoTime();
        MainActivity main = MainScreenTest.startMain(new Intent());
        main.findViewById(R.id.my_btn_logoff).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 立即退出
        Intent login = AppRun.nextStarted(main, 5_000);
        assertEquals(WXEntryLoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout empties the session token and closes the main screen.
        assertEquals("", UserSession.token);
        assertTrue(main.isFinishing());

        WXEntryLoginActivity wx = AppRun.start(login);
        // Robolectric's package manager has no apps installed by default, so the login button only
        // shows the install toast.
        wx.findViewById(R.id.rl_login).performClick();
        assertEquals("您暂未安装微信，请先安装微信！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuPage() throws Exception {
        DialogUtil.getPreferences(); // the menu reads the user the preferences hold
        com.soldalin.mpa.util.CommonFuction.getSharedPreferences().edit()
                .putString(com.soldalin.mpa.app.Globle.UID, "77").putString(com.soldalin.mpa.app.Globle.UNICKNAME, "小红").commit();
        // MYUID is emptied before the screen starts. The menu must then show the nickname written
        // to the preferences above, with UID 77.
        com.soldalin.mpa.app.UserInfo.MYUID = "";
        MainActivity main = MainScreenTest.startMain(new Intent());
        // commitNow attaches the fragment synchronously, so its views can be found on the very
        // next line.
        main.getSupportFragmentManager().beginTransaction().add(R.id.ll_content, new MenuFragment(), "menu").commitNow();
        assertEquals("小红", ((TextView) main.findViewById(R.id.mine_tv_nicname)).getText().toString());
        opens(main, main.getWindow().getDecorView(), new int[]{R.id.ll_feedback, R.id.ll_about_photo}, new Class<?>[]{FeedbackActivity.class, AboutActivity.class});

        main.findViewById(R.id.ll_back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 立即退出
        Intent login = AppRun.nextStarted(main, 5_000);
        assertEquals(WXEntryLoginActivity.class.getName(), login.getComponent().getClassName());
        // The default x is returned only when the key is absent, so reading an empty string shows
        // that exit wrote UID as empty.
        assertEquals("", com.soldalin.mpa.util.CommonFuction.getSharedPreferences().getString(com.soldalin.mpa.app.Globle.UID, "x"));
        assertTrue(main.isFinishing());
    }
}
