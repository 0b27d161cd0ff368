/*
 * Tests album making from the home page's create button: the maker screen lists photos from the
 * media provider, refuses to create with nothing picked, uploads the picked photos, opens the
 * album's edit page and finishes. assertAlbumListed then asks the server for the user's albums and
 * expects exactly one, with the right photo count and a first image readable at width 40. The
 * second test swaps in GuardedMedia, which throws until storage may be read, and grants the
 * permission through the screen's permission callback. seed reuses the local-photos seed and marks
 * storage as mounted.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Make an album from the home page: pick photos, upload them, the album made and listed. */
@RunWith(RobolectricTestRunner.class)
public class MakeAlbumTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @Before
    public void seed() throws Exception {
        // A throwaway instance only to run its seed: provider rows, permission, flags and a fresh
        // token, so getMyCards later counts only this test's albums.
        new LocalPhotosTest().seed();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The media store as the system serves it: only to an app that may read the storage. */
    public static class GuardedMedia extends LocalPhotosTest.Media {
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Either the read or the write permission lets the query through; it throws only when
            // both are missing.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Permission Denial: reading the media store requires READ_EXTERNAL_STORAGE");
            }
            return super.query(u, p, s, a, o);
        }
    }

    private static void tap(RecyclerView list, int position) {
        // Without a measure and layout the view holder is null and the click throws. The 720x1280
        // size must be large enough to hold the tapped positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void pickUploadAndMakeTheAlbum() throws Exception {
        LocalPhotosTest.photo("Camera", "a.jpg", 20001);
        LocalPhotosTest.photo("Camera", "b.jpg", 20000);
        MainScreenTest.freshFlags();
        MainActivity main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.fragment_index_create).performClick();
        CreateAlbumActivty maker = AppRun.start(AppRun.nextStarted(main, 5_000));
        RecyclerView photos = maker.findViewById(R.id.recyclerview);
        // The adapter holds the two photos plus four further items.
        AppRun.waitUntil(() -> photos.getAdapter().getItemCount() == 2 + 4, 10_000);

        maker.findViewById(R.id.tv_create).performClick(); // nothing picked
        assertEquals("请至少添加一张图片", ShadowToast.getTextOfLatestToast());
        tap(photos, 0);
        tap(photos, 1);
        // The picked count label reads 2 after both taps.
        assertEquals("2", ((TextView) maker.findViewById(R.id.tv_num1)).getText().toString());
        // Waits 600 ms so the create button's double-click guard lets the next click through.
        AppRun.settle(600); // past the double-click guard
        maker.findViewById(R.id.tv_create).performClick();
        // The button is disabled as soon as creation starts, so a second click can't start a
        // second upload.
        assertFalse(maker.findViewById(R.id.tv_create).isEnabled());
        Intent edit = AppRun.nextStarted(maker, 30_000); // both photos uploaded, the album made: its edit page
        assertEquals(X5CoreWebviewAtivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(maker.isFinishing());
        assertAlbumListed(edit, 2);
    }

    /** First launch without storage access: the screen asks, and once the user allows it the photos and their folders show. */
    @Test
    public void photosAndFoldersShowOnceStorageIsAllowed() throws Exception {
        // Registers GuardedMedia under the same authority, in place of the plain provider that
        // seed registered.
        Robolectric.setupContentProvider(GuardedMedia.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocalPhotosTest.photo("Camera", "a.jpg", 20001);
        LocalPhotosTest.photo("Shots", "b.jpg", 20000);
        MainScreenTest.freshFlags();
        MainActivity main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.fragment_index_create).performClick();
        CreateAlbumActivty maker = AppRun.start(AppRun.nextStarted(main, 5_000));
        AppRun.settle(500);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the user allows it
        // 111 is the request code passed with the grant, as the system would return it to the
        // screen.
        maker.onRequestPermissionsResult(111, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        RecyclerView photos = maker.findViewById(R.id.recyclerview);
        RecyclerView folders = maker.findViewById(R.id.recyclerview1);
        // Two photos plus four further items, and two folders plus one more item.
        AppRun.waitUntil(() -> photos.getAdapter().getItemCount() == 2 + 4 && folders.getAdapter().getItemCount() == 2 + 1, 10_000);
    }

    /** The user's albums on the server list the one made, with its photos stored; its edit page names it. */
    static void assertAlbumListed(Intent edit, int photos) throws Exception {
        JSONObject cards = PayTest.call("getMyCards", "");
        // Exactly one album, because each test's fresh token gives it an empty account.
        assertEquals(1, cards.getInt("count"));
        JSONObject card = cards.getJSONArray("data").getJSONObject(0);
        assertEquals(String.valueOf(photos), card.getString("pic_count"));
        // Matching the trailing & ensures the whole cid value matches, so cid=12 can't pass for
        // cid=123.
        assertTrue(edit.getStringExtra("URL").contains("cid=" + card.getString("cid") + "&"));
        try (java.io.InputStream in = new java.net.URL("http://img-cdn.example" + card.getString("index_img")).openStream()) {
            // 40 is the width of the bitmaps that photo() writes, so the stored image is one of
            // the uploaded photos.
            assertEquals(40, android.graphics.BitmapFactory.decodeStream(in).getWidth()); // the photo the Qiniu stand-in stored
        }
    }
}
