/*
 * Walks the address list and editor against the local server. Screens are reached with moli, the
 * add screen's fields are filled, and a region is picked through successive picker dialogs. The
 * tests then wait on the list's addresses field as requests come back. Sign-in state lives in
 * static fields of UserSession and DialogUtil, so each test sets it first, and the long test signs
 * out at its end for the tests after it.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.ui.module.MainPresent;
import com.soldalin.mpa.util.DialogUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The older address book: add (a short phone number refused), list, edit, set the default, delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /** The intent IntentNavigator.openNativePage sends for a screen, resolved as Android does. */
    static Intent moli(String screen) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("MOLI_" + screen).setPackage(app.getPackageName());
        // resolveActivity matches the MOLI_ action against the manifest. A screen with no matching
        // filter gives null info, which fails on the next line.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return intent.setClassName(app, info.activityInfo.name);
    }

    /** Picks province, city and district at these positions of the region picker's lists. */
    private static void pickPlace(AddAddressActivity add, int... positions) {
        add.findViewById(R.id.et_place).performClick();
        for (int position : positions) {
            // Each position goes to whichever dialog is newest, so the picker must open the next
            // level's dialog after each choice.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        }
    }

    private static void add(AddressListActivity list, String name, String phone, String street) throws Exception {
        list.findViewById(R.id.tv_add_address).performClick();
        AddAddressActivity add = AppRun.start(AppRun.nextStarted(list, 5_000));
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_telephone)).setText(phone);
        ((EditText) add.findViewById(R.id.et_detail_place)).setText(street);
        pickPlace(add, 0, 0, 0);
        // Positions 0, 0, 0 give the text checked here, with slashes between the three levels.
        assertEquals("北京/北京/东城", ((TextView) add.findViewById(R.id.et_place)).getText().toString());
        add.findViewById(R.id.tv_save).performClick();
        // Saving is asynchronous, so the looper runs until the add screen finishes.
        AppRun.waitUntil(add::isFinishing, 30_000);
    }

    private static View row(AddressListActivity list, int position, int id) {
        // Creates and binds a holder directly through the adapter. The row's views then reflect
        // the adapter's data at that position, not what the list has laid out.
        RecyclerView.ViewHolder holder = list.adapter.onCreateViewHolder(list.findViewById(R.id.recyclerView), 0);
        list.adapter.onBindViewHolder(holder, position);
        return holder.itemView.findViewById(id);
    }

    @Test
    public void addListSetDefaultAndDelete() throws Throwable {
        UserSession.logout(); // a fresh process: earlier tests leave a signed-in user and the older login's token
        DialogUtil.setToken("");
        MainPresent present = new MainPresent(); // signed in on the newer version, as the program's start leads
        present.create(null, null);
        java.lang.reflect.Field repository = MainPresent.class.getDeclaredField("repository");
        repository.setAccessible(true);
        // Signs in by device through the presenter's private repository, read by reflection, and
        // waits on the main looper for the first result.
        AppRun.await(((ApiRepository) repository.get(present)).loginByDevice());
        try {
            addEditSetDefaultAndDelete();
        } finally {
            UserSession.logout(); // the next tests sign in the older way
        }
    }

    @Test
    public void choosingAnAddressForAnOrderClosesWithoutReloading() throws Exception {
        UserSession.token = "h-f-choose-" + System.nanoTime(); // the older login
        DialogUtil.setToken(UserSession.token);
        // The id returned here is the one the address broadcast is checked for below.
        String id = ReceiveInfoTest.address("张三", "13800138000");
        AddressListActivity list = AppRun.start(moli("AddressListActivity"));
        AppRun.waitUntil(() -> list.addresses.size() == 1, 30_000);
        // Kept so the test can check afterwards that no new loading dialog replaced it.
        android.app.Dialog shown = list.loadingDialog;
        RecyclerView.ViewHolder holder = list.adapter.onCreateViewHolder(list.findViewById(R.id.recyclerView), 0);
        list.adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        AppRun.settle(500);
        assertTrue(list.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "address".equals(i.getAction()) && id.equals(i.getStringExtra("checkId"))));
        org.junit.Assert.assertSame(shown, list.loadingDialog); // no new request and loading dialog on the closing screen
    }

    private void addEditSetDefaultAndDelete() throws Exception {
        AddressListActivity list = AppRun.start(moli("AddressListActivity"));
        // An account with no addresses shows the empty view once the first list request answers.
        AppRun.waitUntil(() -> list.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE, 30_000);

        list.findViewById(R.id.tv_add_address).performClick();
        AddAddressActivity bad = AppRun.start(AppRun.nextStarted(list, 5_000));
        ((EditText) bad.findViewById(R.id.et_name)).setText("张三");
        ((EditText) bad.findViewById(R.id.et_telephone)).setText("1380013");
        ((EditText) bad.findViewById(R.id.et_detail_place)).setText("长安街1号");
        bad.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(bad.isFinishing());

        add(list, "张三", "13800138000", "长安街1号");
        AppRun.waitUntil(() -> list.addresses.size() == 1, 30_000);
        add(list, "李四", "13900139000", "王府井2号");
        AppRun.waitUntil(() -> list.addresses.size() == 2, 30_000);
        // The first address added becomes the default without being set.
        assertTrue(list.addresses.get(0).isDefault);
        assertEquals("王府井2号", list.addresses.get(1).street);
        // The row shows the regions separated by two spaces, while the editor field uses slashes.
        assertEquals("北京  北京  东城", ((TextView) row(list, 1, R.id.tv_address)).getText().toString());

        row(list, 1, R.id.tv_edit).performClick(); // the edit screen names the regions; the picker lists its choice first
        AddAddressActivity edit = AppRun.start(AppRun.nextStarted(list, 5_000));
        assertEquals("北京/北京/东城", ((TextView) edit.findViewById(R.id.et_place)).getText().toString());
        pickPlace(edit, 2, 1, 1);
        assertEquals("广东/深圳/南山", ((TextView) edit.findViewById(R.id.et_place)).getText().toString());
        // The current choice is listed first at each level, so picking the first entries again
        // leaves the text unchanged.
        pickPlace(edit, 0, 0, 0);
        assertEquals("广东/深圳/南山", ((TextView) edit.findViewById(R.id.et_place)).getText().toString());
        edit.findViewById(R.id.tv_save).performClick();
        AppRun.waitUntil(edit::isFinishing, 30_000);
        AppRun.waitUntil(() -> "广东".equals(list.addresses.get(1).province), 30_000);
        assertEquals("广东  深圳  南山", ((TextView) row(list, 1, R.id.tv_address)).getText().toString());
        // The edited row now carries the area id of the newly picked district.
        assertEquals("440305", list.addresses.get(1).areaId);

        row(list, 1, R.id.tv_set_default).performClick();
        AppRun.settle(1_000);
        // String.valueOf turns a missing toast into "null", so this passes when no toast shows as
        // well as when a different one does.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络连接失败"));
        // The list is reloaded by hand, so the waits below see the server's new default rather
        // than local state.
        list.loadAddresses();
        AppRun.waitUntil(() -> list.addresses.size() == 2 && list.addresses.get(1).isDefault, 30_000);
        assertFalse(list.addresses.get(0).isDefault);

        // Deletes the row at position 0, which is no longer the default, leaving the other address
        // as the default.
        row(list, 0, R.id.tv_delete).performClick();
        AppRun.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 30_000);
        list.loadAddresses();
        AppRun.waitUntil(() -> list.addresses.size() == 1, 30_000);
        assertEquals("李四", list.addresses.get(0).name);
        assertTrue(list.addresses.get(0).isDefault);
        // Lets the other list request of the delete come back before the next test.
        AppRun.waitUntil(() -> list.loadingDialog == null || !list.loadingDialog.isShowing(), 30_000);
        // Gives any remaining delivery a further second of looper time, so it lands before the
        // next test sets its static sign-in state.
        AppRun.settle(1_000);
    }
}
