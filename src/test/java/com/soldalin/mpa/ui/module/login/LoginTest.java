/*
 * Walks each login route from the main screen: a logged-out user opens a page that needs login and
 * lands on LoginActivity. From there it completes SMS, device, third-party or password login,
 * registration, password reset or phone binding. Each test types into fields, clicks, and waits
 * for a toast or for the screen to finish. It then checks UserSession and, where a password was
 * set, logs in again through the repository to show the server kept it. The server and session are
 * shared, so most tests start with a logout and each account test uses its own phone number.
 */
package com.soldalin.mpa.ui.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.HomeData;
import com.soldalin.mpa.model.HomeItem;
import com.soldalin.mpa.model.web.NativePage;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.ui.module.MainActivity;
import com.soldalin.mpa.util.IntentNavigator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login, registering, resetting the password and binding a phone, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Every SMS step types this code and the server accepts it, while the bad-code test shows that
     * another code is refused.
     */
    private static final String CODE = "123456";

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /**
     * The repository is read only after create(null, null), so that call must run first.
     */
    private static ApiRepository repository() {
        RegisterPresent present = new RegisterPresent();
        present.create(null, null);
        return present.repository;
    }

    /**
     * Opens the main screen with home arguments but selects no tab and does not settle.
     */
    private static MainActivity main() throws Exception {
        return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtras(MainActivity.newHomeArguments()));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void waitToast(String text) {
        AppRun.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 30_000);
    }

    /** A login page from the first screen: a logged-out user who opens a page needing login. */
    private static LoginActivity loginFor(NativePage page) throws Exception {
        MainActivity main = main();
        // Opening a page that needs login while logged out routes to LoginActivity, and the page
        // is carried along so that it opens after login.
        IntentNavigator.openNativePage(main, page);
        Intent next = AppRun.nextStarted(main, 10_000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return AppRun.start(next);
    }

    /**
     * Returns the native page of the first content item of the first menu entry in the home data,
     * and fails if no entry is a menu.
     */
    private static NativePage messagePage() throws Throwable {
        HomeData home = AppRun.await(repository().getHomeData(false));
        for (HomeItem item : home.types) {
            if (item.isMenu()) {
                // get(0) throws if the menu has no content items.
                return item.contentItems.get(0).nativePage;
            }
        }
        throw new AssertionError("the home data has a menu");
    }

    @Test
    public void smsLoginThenOpensThePageAsked() throws Throwable {
        UserSession.logout();
        NativePage page = messagePage();
        assertTrue(page.isNeedLogin());
        LoginActivity login = loginFor(page);
        type(login, R.id.etLoginPhone, "13800000101");
        login.findViewById(R.id.tvLoginGetCode).performClick();
        waitToast(login.getString(R.string.login_code_sent));
        type(login, R.id.etLoginCode, CODE);
        login.findViewById(R.id.btnLogin).performClick();

        // The login screen finishes, and its next start carries the page's action, so login
        // resumes the page first asked for.
        AppRun.waitUntil(login::isFinishing, 30_000);
        assertTrue(UserSession.getInstance().isLoggedIn());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(page.getActionClassName(), next.getAction());
    }

    @Test
    public void badPhoneIsCheckedAndAWrongCodeRefused() throws Throwable {
        UserSession.logout();
        LoginActivity login = loginFor(messagePage());
        // A seven-digit number is refused with login_phone_empty before any code is requested.
        type(login, R.id.etLoginPhone, "1380000");
        login.findViewById(R.id.tvLoginGetCode).performClick();
        assertEquals(login.getString(R.string.login_phone_empty), ShadowToast.getTextOfLatestToast());

        type(login, R.id.etLoginPhone, "13800000102");
        // With a valid phone but no code, login is refused at once.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.login_code_empty), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tvLoginGetCode).performClick();
        waitToast(login.getString(R.string.login_code_sent));
        type(login, R.id.etLoginCode, "000000");
        login.findViewById(R.id.btnLogin).performClick();
        // A wrong code shows the server's error toast; the screen stays open and the user stays
        // logged out.
        waitToast("验证码错误");
        assertFalse(login.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void deviceLoginLogsBackIntoTheDevicesAccount() throws Throwable {
        String account = null;
        // Two rounds: the first only records the uid, and the second must get the same uid back,
        // so device login maps this device to one account across logouts.
        for (int i = 0; i < 2; i++) {
            UserSession.logout();
            LoginActivity login = loginFor(messagePage());
            login.findViewById(R.id.tvLoginDevice).performClick();
            AppRun.waitUntil(login::isFinishing, 30_000);
            assertTrue(UserSession.getInstance().isLoggedIn());
            if (account != null) {
                assertEquals(account, UserSession.getInstance().getUserInfo().uid);
            }
            account = UserSession.getInstance().getUserInfo().uid;
        }
    }

    @Test
    public void weChatIsNotInstalledAndQQLoginIsCancelled() throws Throwable {
        UserSession.logout();
        LoginActivity login = loginFor(messagePage());
        // The third-party screen refuses WeChat with a toast at once. QQ login comes back as a
        // cancelled toast, and the user stays logged out.
        login.findViewById(R.id.tvLoginThird).performClick();
        Intent next = AppRun.nextStarted(login, 10_000);
        assertEquals(LoginThirdActivity.class.getName(), next.getComponent().getClassName());
        LoginThirdActivity third = AppRun.start(next);
        third.findViewById(R.id.btnLoginWechat).performClick();
        assertEquals(third.getString(R.string.login_wechat_not_installed), ShadowToast.getTextOfLatestToast());
        third.findViewById(R.id.btnLoginQQ).performClick();
        waitToast(third.getString(R.string.login_cancelled));
        assertFalse(third.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void registerFromPasswordLoginLogsInAndAShortPasswordIsChecked() throws Throwable {
        UserSession.logout();
        LoginActivity login = loginFor(messagePage());
        login.findViewById(R.id.tvLoginPassword).performClick();
        LoginPhoneActivity phone = AppRun.start(AppRun.nextStarted(login, 10_000));
        phone.findViewById(R.id.tvLoginRegister).performClick();
        Intent next = AppRun.nextStarted(phone, 10_000);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity register = AppRun.start(next);
        type(register, R.id.etLoginPhone, "13800000103");
        register.findViewById(R.id.tvLoginGetCode).performClick();
        waitToast(register.getString(R.string.login_code_sent));
        type(register, R.id.etLoginCode, CODE);
        // Five characters are refused locally with login_password_short; the seven-character
        // password below is accepted.
        type(register, R.id.etLoginPassword, "12345");
        register.findViewById(R.id.btnLogin).performClick();
        assertEquals(register.getString(R.string.login_password_short), ShadowToast.getTextOfLatestToast());
        type(register, R.id.etLoginPassword, "secret1");
        register.findViewById(R.id.btnLogin).performClick();
        AppRun.waitUntil(register::isFinishing, 30_000);
        // Registration ends the screen with RESULT_OK and a logged-in session.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(UserSession.getInstance().isLoggedIn());

        // Uses the still-open password screen to show the new account's password works after a
        // logout.
        UserSession.logout();
        type(phone, R.id.etLoginPhone, "13800000103");
        type(phone, R.id.etLoginPassword, "secret1");
        phone.findViewById(R.id.btnLogin).performClick();
        AppRun.waitUntil(phone::isFinishing, 30_000);
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void findPasswordResetsItForTheNextLogin() throws Throwable {
        ApiRepository repository = repository();
        UserSession.logout();
        // Sets up an account with the old password before the UI steps: a code is requested for
        // the number, then updateUserInfo stores the password with that code.
        AppRun.await(repository.sendRecordCount("13800000104", 1));
        AppRun.await(repository.updateUserInfo("13800000104", CODE, "oldpass"));
        UserSession.logout();

        LoginActivity login = loginFor(messagePage());
        login.findViewById(R.id.tvLoginPassword).performClick();
        LoginPhoneActivity phone = AppRun.start(AppRun.nextStarted(login, 10_000));
        phone.findViewById(R.id.tvLoginFindPassword).performClick();
        Intent next = AppRun.nextStarted(phone, 10_000);
        assertEquals(FindPwdActivity.class.getName(), next.getComponent().getClassName());
        FindPwdActivity find = AppRun.start(next);
        type(find, R.id.etLoginPhone, "13800000104");
        find.findViewById(R.id.tvLoginGetCode).performClick();
        waitToast(find.getString(R.string.login_code_sent));
        type(find, R.id.etLoginCode, CODE);
        type(find, R.id.etLoginPassword, "newpass");
        find.findViewById(R.id.btnLogin).performClick();
        AppRun.waitUntil(find::isFinishing, 30_000);
        // A token from logging in with the new password shows the reset reached the server.
        assertNotNull(AppRun.await(repository.loginBySms(null, "13800000104", "newpass", null, null)).token);
    }

    @Test
    public void bindPhoneFromTheMineTabThenLogsInByThatPhone() throws Throwable {
        ApiRepository repository = repository();
        // No logout here, so the binding attaches to the device account, whose uid is kept for the
        // last check.
        String uid = AppRun.await(repository.loginByDevice()).uid;
        MainActivity main = main();
        main.selectTab(MainActivity.TAB_MINE);
        main.findViewById(R.id.tvMineBindPhone).performClick();
        Intent next = AppRun.nextStarted(main, 10_000);
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        BindPhoneActivity bind = AppRun.start(next);
        type(bind, R.id.etLoginPhone, "13800000105");
        bind.findViewById(R.id.tvLoginGetCode).performClick();
        waitToast(bind.getString(R.string.login_code_sent));
        type(bind, R.id.etLoginCode, CODE);
        type(bind, R.id.etLoginPassword, "bindpass");
        bind.findViewById(R.id.btnLogin).performClick();
        AppRun.waitUntil(bind::isFinishing, 30_000);

        UserSession.logout();
        // Logging in with the bound phone and password must return the device account's uid.
        assertEquals(uid, AppRun.await(repository.loginBySms(null, "13800000105", "bindpass", null, null)).uid);
    }
}
