/*
 * Drives the photo screens through their views under Robolectric, with photos seeded as files by
 * the LocalPhotosTest helpers. The first test picks two photos in the album maker and opens the
 * browser from the horizontal strip. It then shares, deletes and goes back, and reads the result
 * the browser set. The second test fills ShowAllPhoto's static list, picks one cell and reads what
 * the screen hands back, then checks the test picker. The selection lists are static and outlive
 * each activity, so the second test clears or replaces them first.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.ImageItem;
import com.soldalin.mpa.util.SelectedPhotos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The photo browser as the album maker opens it (share, delete, back with what is left) and the selection screens. */
@RunWith(RobolectricTestRunner.class)
public class PhotoBrowserTest {

    @Before
    public void seed() throws Exception {
        // Reuses LocalPhotosTest's seeding, then marks external storage as mounted so the screens'
        // storage checks see it as mounted.
        new LocalPhotosTest().seed();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * RecyclerView creates view holders only during layout, so findViewHolderForAdapterPosition
     * returns null until the list is measured and laid out; this forces an exact 720 by 1280 pass
     * and returns the same list for chaining.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    @Test
    public void browserSharesDeletesAndReturnsTheRest() throws Exception {
        LocalPhotosTest.photo("Camera", "a.jpg", 20001);
        LocalPhotosTest.photo("Camera", "b.jpg", 20000);
        CreateAlbumActivty maker = AppRun.start(AddressTest.moli("CreateAlbumActivty"));
        RecyclerView photos = maker.findViewById(R.id.recyclerview);
        // Waits up to ten seconds for six adapter items, 2 + 4, with the two seeded photos among
        // them, before any holder is looked up.
        AppRun.waitUntil(() -> photos.getAdapter().getItemCount() == 2 + 4, 10_000);
        // Each lookup lays the list out again, so the holders reflect any change the previous tap
        // made.
        laidOut(photos).findViewHolderForAdapterPosition(0).itemView.performClick();
        laidOut(photos).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping position 1 of the horizontal strip is what starts the browser read on the next
        // line.
        laidOut(maker.findViewById(R.id.irecyclerview_horizontal)).findViewHolderForAdapterPosition(1).itemView.performClick();

        ShowImageActivity browser = AppRun.start(AppRun.nextStarted(maker, 5_000));
        TextView index = browser.findViewById(R.id.iv_back);
        // With both photos picked the counter reads 2/2; after the delete below it drops to 1/1.
        assertEquals("2/2", index.getText().toString());
        browser.findViewById(R.id.tv_bp_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.share_wxfriens).performClick(); // the share stand-in shares nothing
        assertFalse(sheet.isShowing());
        browser.deleteButton.performClick();
        assertEquals("1/1", index.getText().toString());
        index.performClick(); // back with what is left
        // The browser finishes with REQUEST_CODE_PICK as its result code, the same value
        // PrintSelectTest feeds the older photo screen's onActivityResult as a result code.
        assertEquals(SelectphotosActivity.REQUEST_CODE_PICK, shadowOf(browser).getResultCode());
        // The mList extra carries the photos left after the delete, one here.
        assertEquals(1, ((List<?>) shadowOf(browser).getResultIntent().getSerializableExtra("mList")).size());
        assertTrue(browser.isFinishing());
    }

    @Test
    public void folderPhotosPickedAndHandedBack() throws Exception {
        // Both lists are static, so a previous test's picks would otherwise still count; the
        // folder screen's grid shows the items put into ShowAllPhoto.selectedImages.
        SelectedPhotos.selectedList.clear();
        ShowAllPhoto.selectedImages = new ArrayList<>();
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            ImageItem item = new ImageItem();
            item.setImagePath(LocalPhotosTest.photo("Trip", name, 20000));
            ShowAllPhoto.selectedImages.add(item);
        }
        ShowAllPhoto folder = AppRun.start(AddressTest.moli("ShowAllPhoto").putExtra("folderName", "2024年夏天的旅行照片"));
        // The 12-character folder name is shown as its first 9 characters plus "...".
        assertEquals("2024年夏天的旅...", ((TextView) folder.findViewById(R.id.showallphoto_headtitle)).getText().toString());
        TextView ok = folder.findViewById(R.id.showallphoto_ok_button);
        assertEquals("确定 (0张)", ok.getText().toString());
        GridView grid = folder.findViewById(R.id.showallphoto_myGrid);
        // Builds the second cell straight from the adapter with a throwaway parent, so no layout
        // pass is needed; its click moves the count from 0 to 1.
        grid.getAdapter().getView(1, null, new FrameLayout(folder)).performClick();
        assertEquals("确定 (1张)", ok.getText().toString());
        ok.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(folder).getResultCode());
        List<?> picked = (List<?>) shadowOf(folder).getResultIntent().getSerializableExtra("selectedImages");
        // The list handed back starts with the tapped item, index 1 of the static list.
        assertEquals(ShowAllPhoto.selectedImages.get(1).getImagePath(), ((ImageItem) picked.get(0)).getImagePath());

        PhotoSelectActivity test = AppRun.start(AddressTest.moli("PhotoSelectActivity")); // the test picker
        test.findViewById(R.id.buttonTemp1).performClick();
        // The test picker's button finishes with result code 201 and two paths under
        // select_photos.
        assertEquals(201, shadowOf(test).getResultCode());
        assertEquals(2, shadowOf(test).getResultIntent().getStringArrayListExtra("select_photos").size());
    }
}
