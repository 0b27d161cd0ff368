/*
 * Tests the folder screen opened from the local photos page of MainActivity. LocalPhotosTest seeds
 * the photos before each test and opens the main screen. openFolder taps the first folder, starts
 * the Intent that tap produced and turns on edit mode. pick taps a tile: in edit mode this selects
 * the photo, and otherwise it starts the browse page. The toolbar buttons, popup and name list are
 * private fields reached by reflection. The last two tests check that, after a delete or an
 * insert, a tile browses the photo it now shows rather than the one at its old index.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListPopupWindow;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.adapter.PhotoFloderItemAdapter2;
import com.soldalin.mpa.model.GridItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A folder's photos, opened from the local photos' folders page: edit, delete, print, make. */
@RunWith(RobolectricTestRunner.class)
public class FolderPhotosTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /**
     * Delegates to LocalPhotosTest's seeding before each test, so each test builds on the same
     * starting photos.
     */
    @Before
    public void seed() throws Exception {
        new LocalPhotosTest().seed();
    }

    /**
     * RecyclerView binds view holders only after measure and layout, here at a fixed 720×1280. It
     * is called again whenever the adapter has changed before a holder is looked up.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /**
     * Holds the Intent that opened the folder, so the folder's result can be handed back to
     * MainActivity as the answer to that request.
     */
    private static Intent opened;

    /**
     * Asserts that the title button reads cancel, so edit mode is known to be on when this
     * returns.
     */
    private static PhotoFloderItemActivity openFolder(MainActivity main) throws Exception {
        RecyclerView folders = laidOut(main.getHomeFragment().findLocalPhotosFragment().getView().findViewById(R.id.localphoto_recyclerview));
        folders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_floder_img).performClick();
        opened = AppRun.nextStarted(main, 5_000);
        PhotoFloderItemActivity folder = AppRun.start(opened);
        folder.findViewById(R.id.iv_title).performClick(); // edit
        assertEquals("取消", ((android.widget.TextView) folder.findViewById(R.id.iv_title)).getText().toString());
        return folder;
    }

    private static void pick(PhotoFloderItemActivity folder, int position) {
        laidOut(folder.findViewById(R.id.floder_item_recyclerview)).findViewHolderForAdapterPosition(position)
                .itemView.findViewById(R.id.grid_item).performClick();
    }

    /** Out of edit mode, taps the tile at the position: the browse page it starts. */
    private static Intent browse(PhotoFloderItemActivity folder, int position) {
        pick(folder, position);
        return AppRun.nextStarted(folder, 5_000);
    }

    /** The photo the browse page opens at. */
    private static String shown(Intent browse) {
        // Reads the position extra as an index into the PhotoItemList extra. The default -1 makes
        // a missing position throw instead of returning some photo.
        return browse.getStringArrayListExtra("PhotoItemList").get(browse.getIntExtra("position", -1));
    }

    /** The photo names the grid shows, in order. */
    @SuppressWarnings("unchecked")
    private static List<String> names(PhotoFloderItemActivity folder) throws Exception {
        return (List<String>) field(folder, "imageSreList2");
    }

    /** A button of the folder's edit bar (a popup window). */
    private static Object field(PhotoFloderItemActivity folder, String name) throws Exception {
        // Reads a private field of the activity by name. A renamed field fails here with
        // NoSuchFieldException.
        java.lang.reflect.Field f = PhotoFloderItemActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(folder);
    }

    @Test
    public void editDeletePrintAndMake() throws Exception {
        String a = LocalPhotosTest.photo("Trip", "a.jpg", 20000);
        LocalPhotosTest.photo("Trip", "b.jpg", 20000);
        LocalPhotosTest.photo("Trip", "c.jpg", 20000);
        MainActivity main = (MainActivity) LocalPhotosTest.open().getActivity();
        PhotoFloderItemActivity folder = openFolder(main);
        RecyclerView photos = folder.findViewById(R.id.floder_item_recyclerview);
        assertEquals(3, photos.getAdapter().getItemCount());

        ((View) field(folder, "tv_make")).performClick(); // nothing chosen yet
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // The same list object is read again after later picks, so the test depends on the adapter
        // updating it in place.
        List<String> chosen = ((PhotoFloderItemAdapter2) photos.getAdapter()).getItemSelterList();
        pick(folder, 0);
        String first = chosen.get(0);
        folder.findViewById(R.id.iv_title).performClick(); // cancel
        AppRun.settle(300);
        folder.findViewById(R.id.iv_title).performClick(); // edit again
        pick(folder, 0);
        // After cancelling and editing again, re-picking tile 0 must select the same photo as
        // before. Otherwise the earlier selection left stale state.
        assertEquals(first, chosen.get(0)); // the first tile still shows the first photo
        pick(folder, 1);
        ((View) field(folder, "tv_delete")).performClick();
        ((ListPopupWindow) field(folder, "mListPopupWindow")).performItemClick(0); // "删除图片(2)"
        AppRun.settle(300);
        // With tiles 0 and 1 chosen, the popup's first item deletes both. Of 3 photos, 1 must
        // remain in the adapter, on screen and in the folder on disk.
        assertEquals(1, laidOut(photos).getAdapter().getItemCount()); // the grid lays out what is left
        assertEquals(1, photos.getChildCount());
        String[] left = new File(a).getParentFile().list();
        assertEquals(1, left.length);

        pick(folder, 0);
        ((View) field(folder, "tv_print")).performClick();
        Intent print = AppRun.nextStarted(folder, 5_000);
        assertEquals(PrintFirstActivity.class.getName(), print.getComponent().getClassName());
        // Printing passes one path under the bitmap extra: the single file left in the folder. It
        // also closes the folder screen.
        assertEquals(1, print.getStringArrayListExtra("bitmap").size());
        assertEquals(new File(new File(a).getParentFile(), left[0]).getPath(), print.getStringArrayListExtra("bitmap").get(0));
        assertTrue(folder.isFinishing());

        PhotoFloderItemActivity again = openFolder(main);
        pick(again, 0);
        ((View) field(again, "tv_make")).performClick();
        // Make sets result code 112 instead of starting a screen. receiveResult forwards it to
        // MainActivity under the original request Intent.
        assertEquals(112, shadowOf(again).getResultCode());
        shadowOf(main).receiveResult(opened, 112, shadowOf(again).getResultIntent()); // the chosen photos make an album
        Intent edit = AppRun.nextStarted(main, 30_000); // the photo uploaded, the album made: its edit page
        assertEquals(X5CoreWebviewAtivity.class.getName(), edit.getComponent().getClassName());
        MakeAlbumTest.assertAlbumListed(edit, 1);
    }

    @Test
    public void tileMovedUpByADeleteBrowsesItsOwnPhoto() throws Exception {
        // Six photos are made, and tiles 0 and 1 are deleted. The photo at index 3 therefore moves
        // to tile 1 (3 − 2 = 1).
        for (String name : new String[] {"a", "b", "c", "d", "e", "f"}) {
            LocalPhotosTest.photo("Trip", name + ".jpg", 20000);
        }
        PhotoFloderItemActivity folder = openFolder((MainActivity) LocalPhotosTest.open().getActivity());
        // The names are copied before the delete so the original order survives it.
        List<String> names = new ArrayList<>(names(folder));
        pick(folder, 0);
        pick(folder, 1);
        ((View) field(folder, "tv_delete")).performClick();
        ((ListPopupWindow) field(folder, "mListPopupWindow")).performItemClick(0); // "删除图片(2)"
        AppRun.settle(300);
        folder.findViewById(R.id.iv_title).performClick(); // cancel the edit
        assertEquals(names.get(3), shown(browse(folder, 1))); // the fourth photo, moved up two
    }

    @Test
    public void tileMovedDownByAnInsertBrowsesItsOwnPhoto() throws Exception {
        for (String name : new String[] {"a", "b", "c"}) {
            LocalPhotosTest.photo("Trip", name + ".jpg", 20000);
        }
        PhotoFloderItemActivity folder = openFolder((MainActivity) LocalPhotosTest.open().getActivity());
        // Edit mode is turned off so that tapping a tile starts the browse page instead of
        // selecting it.
        folder.findViewById(R.id.iv_title).performClick(); // cancel the edit
        RecyclerView photos = folder.findViewById(R.id.floder_item_recyclerview);
        List<String> names = new ArrayList<>(names(folder));
        ArrayList<GridItem> back = new ArrayList<>();
        back.add(new GridItem(LocalPhotosTest.photo("Elsewhere", "x.jpg", 20000), null, null));
        back.add(new GridItem(LocalPhotosTest.photo("Elsewhere", "y.jpg", 20000), null, null));
        shadowOf(folder).receiveResult(browse(folder, 0), 2, // two photos come back and are added after the first
                new Intent().putStringArrayListExtra("bitmap", new ArrayList<>()).putExtra("printbitmap", back));
        // The two photos are inserted after tile 0, pushing the old second photo from index 1 to 3
        // (1 + 2 = 3).
        AppRun.waitUntil(() -> photos.getAdapter().getItemCount() == 5, 5_000);
        assertEquals(names.get(1), shown(browse(folder, 3))); // the second photo, moved down two
    }
}
