/*
 * Checks the older SettingActivity's logout. Cancelling the confirm dialog keeps the stored uid
 * and the screen open, and confirming empties the uid, finishes the screen and starts
 * WXEntryLoginActivity.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older settings: logging out asks first, then clears the user and goes to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void logoutAsksThenClearsTheUser() throws Exception {
        // A known uid is stored first, so the test can see whether logout clears it.
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        user.edit().putString("uid", "42").commit();
        SettingActivity settings = AppRun.start(AddressTest.moli("SettingActivity"));

        settings.findViewById(R.id.setting_tr_loginout).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button is the cancel choice: the uid stays and the screen is not finished.
        ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // 取消
        AppRun.settle(500);
        assertEquals("42", user.getString("uid", ""));
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.setting_tr_loginout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.settle(500);
        // The default "x" means this assertion passes only if uid was set to an empty string. A
        // removed key would return "x" and fail.
        assertEquals("", user.getString("uid", "x"));
        assertTrue(settings.isFinishing());
        Intent login = AppRun.nextStarted(settings, 5_000);
        assertEquals(WXEntryLoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
