/*
 * Drives the main screen's mine tab through Robolectric: it clicks the tab's views, then checks
 * what the screen shows and what the server reports through a repository borrowed from a
 * presenter. Most tests first log in by device, open the main screen on the mine tab, act on it,
 * and then poll with AppRun.waitUntil until the screen, the toast or the session reflects the
 * server's answer. The server and the UserSession singleton are shared by every test, so tests set
 * the state they need with logout or login instead of assuming a fresh account. Dialog buttons are
 * reached through the dialog shadows, and confirm dialogs by walking their view tree.
 */
package com.soldalin.mpa.ui.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.AppConfig;
import com.soldalin.mpa.model.UserInfo;
import com.soldalin.mpa.model.event.GalleryEvent;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.ui.module.MainActivity;
import com.soldalin.mpa.ui.module.UploadImagesActivity;
import com.soldalin.mpa.ui.module.UploadImagesPresent;
import com.soldalin.mpa.ui.module.album.GalleryTest;
import com.soldalin.mpa.ui.module.login.LoginActivity;
import com.soldalin.mpa.ui.module.mine.FeedBackActivity;
import com.soldalin.mpa.ui.module.mine.MessageActivity;
import com.soldalin.mpa.ui.module.mine.VipActivity;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.wxapi.WXPayEntryActivity;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.mpa.ui.webgroup.WebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's mine tab and the pages it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * Runs once before any test in the class, so every test and every activity built here talks to
     * the same server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /**
     * The repository field is read only after create(null, null), so that call must run first. The
     * presenter is then dropped and only its repository is used.
     */
    private static ApiRepository repository() {
        MinePresent present = new MinePresent();
        present.create(null, null);
        return present.repository;
    }

    /**
     * Starts the main screen with its home arguments and switches to the mine tab. It then lets
     * AppRun settle for 200 so the tab's views exist before a test looks them up.
     */
    private static MainActivity mineTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtras(MainActivity.newHomeArguments());
        MainActivity main = AppRun.start(intent);
        main.selectTab(MainActivity.TAB_MINE);
        AppRun.settle(200);
        return main;
    }

    /**
     * Blocks on the device login, so the account exists before the tab is built. A test that opens
     * the tab afterwards sees that user's name.
     */
    private static UserInfo login() throws Throwable {
        return AppRun.await(repository().loginByDevice());
    }

    /**
     * The name label shows the user's nickname when logged in and the mine_login string when not,
     * and several tests compare it against both.
     */
    private static String name(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tvMineName)).getText().toString();
    }

    /**
     * Polls for up to 30_000 until the latest toast equals the text. An earlier toast with other
     * text keeps the wait going instead of failing at once.
     */
    private static void waitToast(String text) {
        AppRun.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 30_000);
    }

    /** Presses the confirm button of the latest ConfirmDialog: its last clickable text. */
    private static void confirm() {
        // Takes the latest dialog of any kind, so this must run right after the click that opens
        // the confirm dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A one-element array lets the recursive walk overwrite the result as it goes. After the
        // walk it holds the last clickable text view in depth-first order, so with cancel placed
        // before confirm, confirm wins. If nothing matches, last[0] stays null and performClick
        // throws.
        View[] last = new View[1];
        collectClickable(dialog.getWindow().getDecorView(), last);
        last[0].performClick();
    }

    private static void collectClickable(View view, View[] last) {
        // Only text views with a click listener are recorded, and each later match replaces the
        // one before it.
        if (view instanceof TextView && view.hasOnClickListeners()) {
            last[0] = view;
        }
        // Because the instanceof check sits in the loop condition, the loop ends at once for leaf
        // views and the casts only ever run on view groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectClickable(((ViewGroup) view).getChildAt(i), last);
        }
    }

    /**
     * Builds the activity through a controller instead of AppRun.start, so that recreate can be
     * called on it. After the state is restored, exactly one fragment whose tag starts with "tab"
     * may be visible.
     */
    @Test
    public void recreatingTheScreenOnTheMineTabLeavesOneTabShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtras(MainActivity.newHomeArguments());
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intent).setup();
        controller.get().selectTab(MainActivity.TAB_MINE);
        AppRun.settle(200);
        // As on a rotation: the screen is made again from its saved state.
        controller.recreate();
        AppRun.settle(200);
        MainActivity main = controller.get();
        int shown = 0;
        for (androidx.fragment.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            // The null check guards startsWith, and fragments with no tag or another tag are not
            // counted.
            if (tab.getTag() != null && tab.getTag().startsWith("tab") && !tab.isHidden()) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    /**
     * Waits until the name label shows the logged-in nickname, then taps sign-in twice on the same
     * day. The first tap must show mine_signed and the second a fixed refusal toast. It then
     * renames the user through the alert dialog.
     */
    @Test
    public void profileShowsThenSignInOnceADayAndNicknameChanges() throws Throwable {
        UserInfo user = login();
        MainActivity main = mineTab();
        AppRun.waitUntil(() -> user.nickname.equals(name(main)), 30_000);
        assertEquals("当前版本 3.0", ((TextView) main.findViewById(R.id.tvMineVersion)).getText().toString());

        main.findViewById(R.id.tvMineSign).performClick();
        waitToast(main.getString(R.string.mine_signed));
        main.findViewById(R.id.tvMineSign).performClick();
        waitToast("今天已经签到过了");

        main.findViewById(R.id.tvMineName).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The edit field is the first child of the dialog's custom view container, so the dialog
        // must be built with a custom view whose first child is that field.
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        input.setText("小明");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil(() -> "小明".equals(name(main)), 30_000);
        // Refreshing from the server shows that the new name was saved, not only shown on screen.
        assertEquals("小明", AppRun.await(repository().refreshUserInfo()).nickname);
    }

    /**
     * Registers the gallery test's content provider holding a single photo and grants storage
     * permissions. It then picks item 0 in the picker and uploads it through
     * GalleryTest.uploadAndReturn. The returned URL must become the avatar both in the session and
     * on the server.
     */
    @Test
    public void avatarTapPicksAPhotoThatIsUploadedAndBecomesTheAvatar() throws Throwable {
        // rows is static and shared with other tests, so clearing it first keeps their photos out
        // of this picker's grid.
        GalleryTest.Media.rows.clear();
        Robolectric.setupContentProvider(GalleryTest.Media.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GalleryTest.photo("Camera", "me.jpg", 1, "image/jpeg");
        login();
        MainActivity main = mineTab();
        main.findViewById(R.id.ivMineAvatar).performClick();
        Activity picker = AppRun.start(AppRun.nextStarted(main, 10_000));
        RecyclerView grid = picker.findViewById(R.id.recycleView);
        AppRun.waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null, 10_000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        UploadImagesActivity upload = GalleryTest.uploadAndReturn(picker);
        // The latest toast is passed as the assert message, so a failed upload reports what the
        // app showed.
        assertEquals(ShadowToast.getTextOfLatestToast(), Activity.RESULT_OK, shadowOf(upload).getResultCode());

        // The result intent carries a GalleryEvent whose first data entry is the uploaded photo's
        // URL.
        String url = ((GalleryEvent) shadowOf(upload).getResultIntent()
                .getSerializableExtra(UploadImagesPresent.EXTRA_RESULT)).data.get(0);
        AppRun.waitUntil(() -> url.equals(UserSession.getInstance().getUserInfo().avatar), 30_000);
        assertEquals(url, AppRun.await(repository().refreshUserInfo()).avatar);
    }

    /**
     * With no session, the name label shows mine_login and the good switch is gone. Tapping
     * sign-in or VIP starts LoginActivity instead.
     */
    @Test
    public void loggedOutSignInGoesToLoginAndSendsNothing() throws Exception {
        UserSession.logout();
        MainActivity main = mineTab();
        assertEquals(main.getString(R.string.mine_login), name(main));
        assertEquals(View.GONE, main.findViewById(R.id.cbMineGoodSwitch).getVisibility());
        main.findViewById(R.id.tvMineSign).performClick();
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted(main, 10_000).getComponent().getClassName());
        main.findViewById(R.id.tvMineVip).performClick();
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted(main, 30_000).getComponent().getClassName());
    }

    /**
     * Flips the switch and polls the server until its value differs from the one read before the
     * click. await declares Throwable, which the lambda cannot throw, so failures are rethrown as
     * AssertionError and still stop the test.
     */
    @Test
    public void messageSwitchIsSavedAndLogoutShowsLogin() throws Throwable {
        login();
        MainActivity main = mineTab();
        CheckBox good = main.findViewById(R.id.cbMineGoodSwitch);
        boolean was = good.isChecked();
        good.performClick();
        AppRun.waitUntil(() -> {
            try {
                return AppRun.await(repository().refreshUserInfo()).isOpenAlbumGoodSwitch() != was;
            } catch (Throwable e) {
                throw new AssertionError(e);
            }
        }, 30_000);

        // The session and the name label are checked right after the click with no wait, so logout
        // must take effect synchronously.
        main.findViewById(R.id.tvMineLogout).performClick();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals(main.getString(R.string.mine_login), name(main));
    }

    @Test
    public void deleteAccountAfterConfirmLogsOut() throws Throwable {
        login();
        MainActivity main = mineTab();
        main.findViewById(R.id.tvMineDelete).performClick();
        // Works only while the confirm button is the last clickable text in the dialog.
        confirm();
        AppRun.waitUntil(() -> !UserSession.getInstance().isLoggedIn(), 30_000);
        assertEquals(main.getString(R.string.mine_login), name(main));
    }

    /**
     * An empty submit is refused, and the customer service chat URL carries openid=uid. A filled
     * form is then sent and the screen closes.
     */
    @Test
    public void feedbackIsCheckedThenSent() throws Throwable {
        login();
        MainActivity main = mineTab();
        main.findViewById(R.id.tvMineFeedback).performClick();
        Intent next = AppRun.nextStarted(main, 30_000);
        assertEquals(FeedBackActivity.class.getName(), next.getComponent().getClassName());
        FeedBackActivity feedback = AppRun.start(next);
        feedback.findViewById(R.id.bt_commit).performClick();
        // Checked straight after the click with no wait, so empty content is refused on the spot.
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

        // Customer service: the chat registers the device's user, who has no openid.
        feedback.findViewById(R.id.iv_kefu).performClick();
        Intent chat = AppRun.nextStarted(feedback, 30_000);
        assertEquals(WebActivity.class.getName(), chat.getComponent().getClassName());
        // Web pages receive their WebData as a serializable extra under "data".
        String chatUrl = ((com.soldalin.mpa.model.web.WebData) chat.getSerializableExtra("data")).getOriginalUrl();
        assertTrue(chatUrl, chatUrl.contains("openid=uid"));

        ((EditText) feedback.findViewById(R.id.et_content)).setText("相册导出很好用");
        ((EditText) feedback.findViewById(R.id.et_phone)).setText("13800000009");
        feedback.findViewById(R.id.bt_commit).performClick();
        waitToast(feedback.getString(R.string.feedback_sent));
        // After the sent toast, the feedback screen finishes itself.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void vipOpensTheMemberPageAndMessagesOpenTheirPageOrDialogAndAreAllMarkedRead() throws Throwable {
        UserSession.logout(); // a new user, whose messages are all unread
        login();
        MainActivity main = mineTab();
        main.findViewById(R.id.tvMineVip).performClick();
        Intent vip = AppRun.nextStarted(main, 30_000);
        assertEquals(WebActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("https://www.photoalbum.example/member/",
                ((com.soldalin.mpa.model.web.WebData) vip.getSerializableExtra("data")).getOriginalUrl());

        main.findViewById(R.id.tvMineMessage).performClick();
        Intent next = AppRun.nextStarted(main, 10_000);
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        MessageActivity messages = AppRun.start(next);
        RecyclerView list = AppRun.findList(messages.getWindow().getDecorView());
        // The new user's three messages must load before any item is tapped.
        AppRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 30_000);
        // A message naming a page opens it; one with a dialog shows it, and its jump button opens the page.
        itemAt(list, 1).performClick();
        // This message starts an activity by action name rather than by class.
        assertEquals("MOLI_InfoActivity", shadowOf(messages).getNextStartedActivity().getAction());
        itemAt(list, 2).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRun.findText(dialog, "开通会员享八折") != null);
        AppRun.findText(dialog, "去看看").performClick();
        // The dialog's jump button starts the same action as the page message.
        assertEquals("MOLI_InfoActivity", shadowOf(messages).getNextStartedActivity().getAction());

        // Tapping the title-bar text that matches message_right_title must empty the list. The
        // server's first page of messages must then come back empty too.
        AppRun.findText(messages.getWindow().getDecorView(), messages.getString(R.string.message_right_title)).performClick();
        AppRun.waitUntil(() -> list.getAdapter().getItemCount() == 0, 30_000);
        assertTrue(AppRun.await(repository().getMessages(1)).data.list.isEmpty());
    }

    /**
     * Scrolls first because RecyclerView binds holders only near the visible range. It then waits
     * up to 10_000 for the holder at that position.
     */
    private static View itemAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppRun.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 10_000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void memberScreenWithoutAMemberPageShowsTheServersOfferAndBuyingEndsUnpaid() throws Throwable {
        login();
        MainActivity main = mineTab();
        // The server's config without a member page: the navigator opens the native member screen.
        AppConfig config = AppRun.await(repository().getAppConfig());
        // Emptying memberUrl on this copy of the config is what makes the navigator pick
        // VipActivity instead of the web member page.
        config.memberUrl = "";
        IntentNavigator.openConfigPage(main, config, AppConfig.TYPE_MENBER);
        Intent next = AppRun.nextStarted(main, 10_000);
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
        VipActivity vip = AppRun.start(next);
        TextView level = vip.findViewById(R.id.tvVipLevel);
        TextView price = vip.findViewById(R.id.tvVipPrice);
        // The price label must be the vip_price string formatted with "12.0", taken from the
        // server's offer.
        AppRun.waitUntil(() -> "普通用户".contentEquals(level.getText())
                && vip.getString(R.string.vip_price, "12.0").contentEquals(price.getText()), 30_000);

        vip.findViewById(R.id.btnVipBuy).performClick();
        Intent pay = AppRun.nextStarted(vip, 30_000);
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets PayParams whose prepayId starts with "wx".
        assertTrue(((PayParams) pay.getSerializableExtra("payParams")).prepayId.startsWith("wx"));
        // The pay screen finishes at once, and the server's levelType stays 0, so the purchase
        // left the user unpaid.
        assertTrue(AppRun.start(pay).isFinishing());
        assertEquals(0, AppRun.await(repository().refreshUserInfo()).levelType);
    }

    /**
     * The level-to-limit map has keys 0 and 1. Level 1 reads 50 from it, while level 2, which is
     * not in the map, gets 15, the same as the level 0 entry.
     */
    @Test
    public void photoLimitOfALevelTheServersMapLeavesOutIsTheDefault() {
        String limits = "\"videoImageCountLimit\":{\"0\":15,\"1\":50}";
        assertEquals(50, new com.google.gson.Gson().fromJson("{\"levelType\":1," + limits + "}", UserInfo.class).getImageCountLimit());
        assertEquals(15, new com.google.gson.Gson().fromJson("{\"levelType\":2," + limits + "}", UserInfo.class).getImageCountLimit());
    }
}
