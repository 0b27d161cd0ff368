/*
 * Tests the local-photos page of the older main screen against a media provider whose rows the
 * photo helper fills, each row pointing at a real JPEG it writes in the external cache directory.
 * seed runs before each test and resets the rows, storage permission, static app flags and the
 * session token, so nothing carries over between tests. The first test walks through day grouping,
 * folders, edit mode, whole-day selection, deletion, album making, the refresh broadcast, a pager
 * swipe and a camera result. The second opens the screen as the print flow does and checks that
 * the chosen day's paths come back as the activity result.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.AppConstants;
import com.soldalin.mpa.util.DialogUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The older local photos: the device's photos by day, folders, edit and select a day, delete, make an album, refresh. */
@RunWith(RobolectricTestRunner.class)
public class LocalPhotosTest {

    /** The media store as ConfigManager reads it: id, path, date modified (seconds). */
    public static class Media extends ContentProvider {
        /**
         * Static and shared by every provider instance. Each row holds id, path and date modified
         * in that fixed order, and photo() appends to it.
         */
        static final List<Object[]> rows = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(p);
            List<String> columns = java.util.Arrays.asList(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_MODIFIED);
            // For each requested column, its index in columns picks the value from the row, so any
            // projection drawn from these three columns works in any order. A column outside them
            // gives index -1 and throws.
            rows.forEach(r -> cursor.addRow(java.util.Arrays.stream(p).map(c -> r[columns.indexOf(c)]).toArray()));
            return cursor;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        /**
         * Removes every row whose path equals the first selection argument, and reports 1 whether
         * or not a row matched.
         */
        @Override public int delete(Uri u, String s, String[] a) { rows.removeIf(r -> r[1].equals(a[0])); return 1; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @Before
    public void seed() throws Exception {
        Media.rows.clear();
        // Registered under the authority "media", the one MediaStore URIs use, so the app's image
        // queries reach this provider.
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MPAApplication.isDbClick = false;
        MainScreenTest.freshFlags();
        UserSession.token = "h-e-local-" + System.nanoTime();
        DialogUtil.setToken(UserSession.token); // as the older login screen does
    }

    static String photo(String folder, String name, int day) throws Exception {
        // The folder argument becomes the parent directory name, which the app shows as the
        // photo's folder.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40x30 JPEG, so the app can decode it. MakeAlbumTest later checks that the
            // stored copy is 40 wide.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The id is the 1-based row count, and the date is in seconds at noon UTC of that epoch
        // day: day 20001 gives 20001*86400+43200 = 1728129600. Day 20000 is 2024-10-04, and a time
        // zone offset under twelve hours keeps noon on the same date.
        Media.rows.add(new Object[] {Media.rows.size() + 1, file.getPath(), day * 86400L + 43200});
        return file.getPath();
    }

    /** The older main screen as its manifest entry starts it, switched to local photos from its "mine" page. */
    static LocalPhotosFragment open() throws Exception {
        MainActivity main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.my_btn_local_album).performClick();
        // The fragment and its adapter are created asynchronously after the click, so both must be
        // checked before the fragment is returned.
        AppRun.waitUntil(() -> main.getHomeFragment().findLocalPhotosFragment() != null
                && main.getHomeFragment().findLocalPhotosFragment().photoAdapter != null, 10_000);
        return main.getHomeFragment().findLocalPhotosFragment();
    }

    @Test
    public void photosByDayFoldersEditSelectDayDeleteAndMake() throws Exception {
        String a = photo("Camera", "a.jpg", 20001);
        photo("Camera", "b.jpg", 20001);
        photo("Shots", "c.jpg", 20000);
        LocalPhotosFragment local = open();
        MainActivity main = (MainActivity) local.getActivity();

        // Three photos on two days: a and b share day 20001 and c is on day 20000. Positions 0 and
        // 1 therefore share a header, and position 2 has its own.
        assertEquals(3, local.photoAdapter.getCount());
        assertEquals(local.photoAdapter.getHeaderId(0), local.photoAdapter.getHeaderId(1));
        assertTrue(local.photoAdapter.getHeaderId(1) != local.photoAdapter.getHeaderId(2));
        FrameLayout parent = new FrameLayout(main);
        TextView header = local.photoAdapter.getHeaderView(2, null, parent).findViewById(R.id.header);
        assertEquals("2024-10-04", header.getText().toString());
        // Two folders, Camera and Shots.
        assertEquals(2, local.folderAdapter.getItemCount());

        // The edit and make buttons only work after a grid cell has been bound.
        local.photoAdapter.getView(0, null, local.gridView); // the grid binds the edit and make buttons
        local.getEditTitle().performClick(); // edit
        assertEquals("取消", local.getEditTitle().getText().toString());
        main.getMakeText().performClick(); // nothing chosen yet
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // Picking the header of position 0 selects both photos of day 20001, so the title shows a
        // count of 2.
        local.photoAdapter.getHeaderView(0, null, parent).findViewById(R.id.iv_pick).performClick(); // the whole day
        assertEquals("本地照片(2)", local.getTitleView().getText().toString());

        // Both selected photos are deleted from disk, from the adapter and, through the provider's
        // delete, from its rows, leaving only c.
        main.getDeleteText().performClick();
        assertFalse(new File(a).exists());
        assertEquals(1, local.photoAdapter.getCount());
        assertEquals(1, Media.rows.size());

        // Selects c, the one photo left, before making an album from it.
        local.photoAdapter.getView(0, null, local.gridView).findViewById(R.id.grid_item).performClick(); // the last photo
        main.getMakeText().performClick();
        Intent edit = AppRun.nextStarted(main, 30_000); // the photo uploaded, the album made: its edit page
        assertEquals(X5CoreWebviewAtivity.class.getName(), edit.getComponent().getClassName());
        MakeAlbumTest.assertAlbumListed(edit, 1);
        assertTrue(main.getHomeFragment().findMyPhotosFragment().isAdded());

        photo("New", "d.jpg", 20002); // a new photo arrives, then the refresh broadcast
        main.sendBroadcast(new Intent(AppConstants.ACTION_REFRESH_LOCAL).putExtra("type", 1));
        AppRun.settle(500);
        // Still two folders: Camera emptied when a and b were deleted, so the list is now Shots
        // and the new folder.
        assertEquals(2, local.folderAdapter.getItemCount());
        assertEquals("New", local.folders.get(1).getName());
        android.support.v4.view.ViewPager pager = local.getView().findViewById(R.id.photo_manager_vpag);
        // A fake drag of 60% of the pager width to the left lands on page 1, the folders page.
        pager.beginFakeDrag(); // a swipe to the folders page
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        AppRun.settle(1_000);
        assertEquals(1, pager.getCurrentItem());

        // The camera result is only saved when external storage reports itself mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a photo from the camera
        local.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The toast text is the saved file's name, and the file lies under /sdcard/Image.
        File shot = new File("/sdcard/Image/" + ShadowToast.getTextOfLatestToast());
        // The name must be eight digits, an underscore, six digits and .jpg, and the file must be
        // deletable. Deleting its empty parent directories afterwards leaves nothing behind for
        // later tests.
        assertTrue(shot.getName().matches("\\d{8}_\\d{6}\\.jpg") && shot.delete());
        shot.getParentFile().delete();
        shot.getParentFile().getParentFile().delete();
    }

    @Test
    public void printScreenGetsTheDayChosenHere() throws Exception {
        String a = photo("Camera", "a.jpg", 20001);
        String b = photo("Camera", "b.jpg", 20001);
        photo("Shots", "c.jpg", 20000);
        // PrintFirstActivity's "add photos" starts the older main screen so, for result 100
        MainActivity main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("second", true).putStringArrayListExtra("bitmap", new ArrayList<>()));
        // With "second" set the main screen opens local photos by itself, so the test only waits
        // for the fragment and its adapter.
        AppRun.waitUntil(() -> main.getHomeFragment().findLocalPhotosFragment() != null
                && main.getHomeFragment().findLocalPhotosFragment().photoAdapter != null, 10_000);
        LocalPhotosFragment local = main.getHomeFragment().findLocalPhotosFragment();
        local.photoAdapter.getHeaderView(0, null, new FrameLayout(main)).findViewById(R.id.iv_pick).performClick();
        main.getConfirmText().performClick();

        assertTrue(main.isFinishing());
        // Result code 2 carries the paths of a and b in order, plus a two-entry printbitmap list.
        assertEquals(2, shadowOf(main).getResultCode());
        assertEquals(java.util.Arrays.asList(a, b), shadowOf(main).getResultIntent().getStringArrayListExtra("bitmap"));
        assertEquals(2, ((List<?>) shadowOf(main).getResultIntent().getSerializableExtra("printbitmap")).size());
    }
}
