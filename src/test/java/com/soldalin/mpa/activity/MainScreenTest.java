/*
 * Builds the older main screen through Robolectric with an intent that names the activity by its
 * manifest class name, after resetting static app flags and the HTTP request queue. The tests
 * cover the cached banner being replaced by the server's banners and the home pager. They also
 * cover the local and my-photos frames with the double-back exit, the invite-code dialog for a new
 * user, and a denied storage permission leading to the settings page and a broadcast on return.
 * Another test reports an installed app. Other test classes reuse freshFlags, freshQueue,
 * buildMain and startMain.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.flagment.IndexFragment;
import com.soldalin.mpa.flagment.MyFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older main screen, started from its manifest entry as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /** The flags and request queue a fresh process starts with; earlier tests in this JVM leave them set. */
    static void freshFlags() throws Exception {
        freshQueue();
        // A chained assignment, so both flags on the line become false.
        com.soldalin.mpa.app.MPAApplication.selectMode = com.soldalin.mpa.app.MPAApplication.debugMode = false;
        com.soldalin.mpa.app.MPAApplication.pushEnabled = com.soldalin.mpa.app.MPAApplication.wxEnabled = false;
    }

    /**
     * Volley's queue of the older screens, new as in a fresh process: an answer still on its way to
     * the main thread when an earlier test ended is dropped, its request never finishes, and the old
     * queue holds back every later request to the same URL.
     */
    static void freshQueue() throws Exception {
        // The queue field is private, so reflection reaches it. It is static, so the set call
        // takes a null receiver.
        java.lang.reflect.Field queue = com.soldalin.mpa.util.HttpUtil.class.getDeclaredField("queue");
        queue.setAccessible(true);
        queue.set(null, null);
    }

    /** The older main screen as Android starts it from its manifest entry (no action names it). */
    static ActivityController<MainActivity> buildMain(Intent extras) throws Exception {
        freshFlags();
        Application app = RuntimeEnvironment.getApplication();
        // Reads the activity's name from the package manager and sets it as the class name, so the
        // intent names a component but no action. new Intent(extras) copies the caller's extras
        // into it.
        String name = app.getPackageManager().getActivityInfo(new android.content.ComponentName(app, MainActivity.class), 0).name;
        return Robolectric.buildActivity(MainActivity.class, new Intent(extras).setClassName(app, name));
    }

    static MainActivity startMain(Intent extras) throws Exception {
        // setup runs create, start, postCreate, resume and visible in order.
        return buildMain(extras).setup().get();
    }

    private static void back(MainActivity main) {
        // A complete key press is down followed by up, both dispatched through the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void homePagerBannersFramesAndExit() throws Exception {
        SharedPreferences banners = RuntimeEnvironment.getApplication().getSharedPreferences("banners", Context.MODE_PRIVATE);
        // Seeds a cached banner response holding one entry, so the first dot count shows whether
        // the cache is read.
        banners.edit().putString("bannerData", "{\"status\":\"ok\",\"data\":{\"banner\":[{\"pic\":\"http://files.photoalbum.example/images/banner1.jpg\"}]}}").commit();
        // Only create and start run here, so the dot count is read before the remaining lifecycle
        // steps.
        ActivityController<MainActivity> started = buildMain(new Intent()).create().start();
        MainActivity main = started.get();
        LinearLayout dots = main.findViewById(R.id.dots_ll);
        assertEquals(1, dots.getChildCount()); // the cached banner first
        started.postCreate(null).resume().visible();
        // Once the rest of the lifecycle has run, the test waits for two dots and checks that the
        // cache was overwritten with data naming banner2.
        AppRun.waitUntil(() -> dots.getChildCount() == 2, 30_000); // then the server's two, cached
        assertTrue(banners.getString("bannerData", "").contains("banner2.jpg"));

        ViewPager pager = main.findViewById(R.id.viewPager);
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof IndexFragment);
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof MyFragment);
        main.findViewById(R.id.rl_my).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.rl_index).performClick();
        assertEquals(0, pager.getCurrentItem());

        main.findViewById(R.id.my_btn_local_album).performClick(); // my page: local photos
        AppRun.settle(500);
        // The local-photos frame replaces the main content frame.
        assertEquals(View.VISIBLE, main.findViewById(R.id.frame_myphoto).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.content_frame).getVisibility());
        main.showMyPhotosFragment();
        AppRun.settle(500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_fragment_group).getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("frame_myphoto") instanceof MyPhotosFragment);
        // The first back press returns home and shows the press-again toast without finishing the
        // activity; the second press finishes it.
        back(main); // home again, and the first press of the double-back
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_frame).getVisibility());
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void inviteCodeAskedOfANewUser() throws Exception {
        com.soldalin.mpa.model.DialogModel gift = new com.soldalin.mpa.model.DialogModel();
        gift.setTitle("新人礼包");
        gift.setContent("填写邀请码领积分");
        com.soldalin.mpa.model.RegisterModel registered = new com.soldalin.mpa.model.RegisterModel();
        registered.setNewUserDialog(gift);
        // Reset to 0, so any later value above 0 proves that the code was sent.
        com.soldalin.mpa.util.AppConstants.lastRecommendRequestTime = 0;
        MainActivity main = startMain(new Intent().putExtra("isHaveNewUser", true).putExtra("data", registered));
        android.app.Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite instanceof com.soldalin.mpa.widget.NewUserInviteDialog);
        android.widget.TextView confirm = AppRun.findText(invite.getWindow().getDecorView(), "确定");
        // The code field is still empty here, so the dialog stays open and nothing is sent.
        confirm.performClick(); // no code: the dialog stays
        assertTrue(invite.isShowing());
        assertEquals(0, com.soldalin.mpa.util.AppConstants.lastRecommendRequestTime);

        // The code field is taken as the third child of the confirm button's parent, which ties
        // the test to the dialog's layout order.
        android.widget.EditText code = (android.widget.EditText) ((android.view.ViewGroup) confirm.getParent()).getChildAt(2);
        code.setText("MOLI8888");
        confirm.performClick();
        AppRun.settle(1000);
        assertTrue(!invite.isShowing());
        assertTrue(com.soldalin.mpa.util.AppConstants.lastRecommendRequestTime > 0); // sent to inputRecommendCode
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.soldalin.mpa.widget.NewUserGiftDialog);
        main.finish();
    }

    @Test
    public void storagePermissionAndInstalledAppReport() throws Exception {
        ActivityController<MainActivity> started = buildMain(new Intent()).setup();
        MainActivity main = started.get();
        main.findViewById(R.id.my_btn_local_album).performClick(); // local photos ask for storage
        AppRun.settle(300);
        // 102 is the request code the screen uses for storage.
        assertEquals(102, shadowOf(main).getLastRequestedPermission().requestCode);
        String storage = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        main.onRequestPermissionsResult(102, new String[]{storage}, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        android.app.AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        denied.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick(); // 去设置
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next;
        // Drains the started activities until the application-details settings intent; the loop
        // body is empty. If none is found, next is null and the following assertion fails with a
        // NullPointerException.
        while ((next = shadowOf(main).getNextStartedActivity()) != null
                && !android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction())) {
            // the system's permission requests before it
        }
        assertEquals("package:com.soldalin.mpa", String.valueOf(next.getData()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Pausing and resuming stands for the return from settings, now with the permission
        // granted.
        started.pause().resume(); // back from the settings: the photos are told to load
        Intent told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(b -> com.soldalin.mpa.util.AppConstants.permissionResultAction.equals(b.getAction()))
                .reduce((a, b) -> b).get();
        assertEquals(1, told.getIntExtra("type", 0));

        com.soldalin.mpa.model.AdvertisementList.Ad installed = new com.soldalin.mpa.model.AdvertisementList.Ad();
        installed.id = "702"; // the app of the install task
        org.greenrobot.eventbus.EventBus.getDefault().post(installed);
        AppRun.waitUntil(() -> "安装成功".equals(ShadowToast.getTextOfLatestToast()), 30_000);
        main.finish();
    }
}
