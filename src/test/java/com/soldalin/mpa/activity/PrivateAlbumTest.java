/*
 * Tests the private album's PIN pad, AlbumPasswordActivity, and the secret album,
 * AlbumSecretActivity, and reads the stored PIN straight from the "AlbumPassword" shared
 * preferences. The helpers tap digit keys, press dialog buttons by their text, read the stored
 * PIN, and open the title menu through its private popup field. The first test sets a PIN, makes a
 * folder, moves a photo into it and clears the PIN. The second starts with a stored PIN and resets
 * it.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.GridItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The private album: set the PIN (a wrong repeat refused), enter with it, make a folder, move a photo in, clear the PIN. */
@RunWith(RobolectricTestRunner.class)
public class PrivateAlbumTest {
    /**
     * Indexed by digit value, so KEYS[3] is the key for '3'. Only keys 0 to 6 are listed, so any
     * PIN typed through type() must use those digits.
     */
    private static final int[] KEYS = {R.id.album_password_num0, R.id.album_password_num1, R.id.album_password_num2,
            R.id.album_password_num3, R.id.album_password_num4, R.id.album_password_num5, R.id.album_password_num6};

    private static void type(Activity pad, String pin) {
        for (char c : pin.toCharArray()) {
            // The digit is found by subtracting '0' from the character: '5' - '0' = 5.
            pad.findViewById(KEYS[c - '0']).performClick();
        }
    }

    private static void press(String button) {
        // Looks inside the latest alert dialog's decor view for the view that shows this text and
        // clicks it.
        AppRun.findText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), button).performClick();
    }

    private static String pin() {
        // Returns null while no PIN is stored, which the tests use to check that a refused or
        // cleared PIN leaves nothing saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("AlbumPassword", 0).getString("AlbumPassword", null);
    }

    private static void menu(Activity screen, int item) throws Exception {
        screen.findViewById(R.id.iv_title).performClick();
        // The popup is kept in a private field, so it is read by reflection after the title click.
        // Item 0 opens the PIN settings and item 1 makes a new folder.
        java.lang.reflect.Field f = AlbumSecretActivity.class.getDeclaredField("mListPopupWindow");
        f.setAccessible(true);
        ListPopupWindow popup = (ListPopupWindow) f.get(screen);
        popup.performItemClick(item);
    }

    @Test
    public void setPinEnterMakeFolderMovePhotoInAndClearPin() throws Exception {
        AlbumPasswordActivity pad = AppRun.start(AddressTest.moli("AlbumPasswordActivity"));
        press("重置"); // no PIN yet: the dialog offers to set one
        type(pad, "123456");
        // After six digits the pad asks for the PIN a second time.
        assertEquals(View.VISIBLE, pad.findViewById(R.id.album_password_againTv).getVisibility());
        type(pad, "654321"); // a different repeat is refused
        android.widget.TextView error = pad.findViewById(R.id.album_password_errorTv);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("密码错误，请重新输入", error.getText().toString());
        // A mismatched repeat saves nothing.
        assertNull(pin());
        // The pad starts over, so the PIN is entered and then repeated before it is stored.
        type(pad, "123456");
        type(pad, "123456");
        assertEquals("123456", pin());
        AlbumSecretActivity secret = AppRun.start(AppRun.nextStarted(pad, 5_000));
        // Once the PIN is set, the pad opens the secret album and finishes itself.
        assertTrue(pad.isFinishing());

        menu(secret, 1); // new private folder: a name is needed
        press("确定");
        assertEquals("文件夹命名不能为空", ShadowToast.getTextOfLatestToast());
        // The name field sits inside the dialog's layout and is found by walking its view tree.
        edit(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).setText("旅行");
        press("确定");
        // The folder is created under the external storage directory, in the ScreatAlbumFile
        // directory.
        File dir = new File(Environment.getExternalStorageDirectory(), "ScreatAlbumFile/旅行");
        assertTrue(dir.isDirectory());
        android.support.v7.widget.RecyclerView list = secret.findViewById(R.id.album_secret_recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());

        // findViewHolderForAdapterPosition returns null until the RecyclerView has laid out its
        // rows, so the list is measured and laid out first.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_floder_img).performClick();
        PhotoFloderItemActivity folder = AppRun.start(AppRun.nextStarted(secret, 5_000));
        String photo = LocalPhotosTest.photo("Camera", "p.jpg", 20000);
        ArrayList<GridItem> moved = new ArrayList<>();
        moved.add(new GridItem(photo, photo, "2024-10-04"));
        // Request code 100 and result code 2 carry the picked photos under "printbitmap", with an
        // empty "bitmap" list, as the photo picker returns them.
        folder.onActivityResult(100, 2, new Intent().putStringArrayListExtra("bitmap", new ArrayList<>())
                .putExtra("printbitmap", moved)); // photos picked for the folder are copied in
        android.support.v7.widget.RecyclerView photos = folder.findViewById(R.id.floder_item_recyclerview);
        AppRun.waitUntil(() -> photos.getAdapter().getItemCount() == 1, 10_000);
        // Exactly one file has been copied into the folder on disk.
        assertEquals(1, dir.list().length);

        menu(secret, 0); // the PIN settings: with the PIN, clear it
        AlbumPasswordActivity reset = AppRun.start(AppRun.nextStarted(secret, 5_000));
        type(reset, "123456");
        press("消除");
        assertNull(pin());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void aResetWithAWrongRepeatStartsTheNewPinAgain() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("AlbumPassword", 0).edit()
                .putString("AlbumPassword", "123456").commit();
        // With a stored PIN and resetPassword set, the old PIN must be typed before the reset
        // dialog appears.
        AlbumPasswordActivity pad = AppRun.start(AddressTest.moli("AlbumPasswordActivity").putExtra("resetPassword", true));
        type(pad, "123456");
        press("重置");
        type(pad, "111111");
        type(pad, "222222"); // a different repeat is refused
        assertEquals(View.VISIBLE, pad.findViewById(R.id.album_password_errorTv).getVisibility());
        type(pad, "333333"); // a new PIN, not the old one
        type(pad, "333333");
        assertEquals("333333", pin());
    }

    /**
     * Depth-first search that returns the first EditText found, or null. A leaf view fails the
     * ViewGroup check, so its loop never runs.
     */
    private static EditText edit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            EditText found = edit(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
