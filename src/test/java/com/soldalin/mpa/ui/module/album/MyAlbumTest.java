/*
 * Tests MyAlbumActivity against the server: albums are saved through the repository, then the
 * screen, opened from its manifest action, must show them and act on a row. The first test checks
 * that print, cover and edit open WebAlbumActivity with the album's URLs, that share opens the
 * share panel, and that a confirmed delete removes both the row and the server's copy. The other
 * tests check paging to the end and that a cancelled delete keeps the album. Helpers find a row by
 * the album's name, answer the latest dialog by button position, and check listing on page 1 only.
 */
package com.soldalin.mpa.ui.module.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.model.AlbumBase;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.module.MainPresent;
import com.soldalin.mpa.ui.webgroup.WebAlbumActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My albums: the saved albums page by page; print, edit and cover open their pages; delete asks first. */
@RunWith(RobolectricTestRunner.class)
public class MyAlbumTest {
    /**
     * A one-photo JSON array, which the server accepts for a save, whereas an empty array is
     * refused.
     */
    private static final String PHOTOS = "[\"https://files.photoalbum.example/images/banner1.jpg\"]";

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /** The repository the app's injection gives a presenter. */
    static ApiRepository repository() throws Exception {
        MainPresent present = new MainPresent();
        present.create(null, null);
        // Read by reflection from this package. A renamed field fails here with
        // NoSuchFieldException.
        java.lang.reflect.Field field = MainPresent.class.getDeclaredField("repository");
        field.setAccessible(true);
        return (ApiRepository) field.get(present);
    }

    /**
     * Only page 1 is searched, so an album beyond it counts as not listed.
     */
    private static boolean listed(ApiRepository repository, String id) throws Throwable {
        for (Album album : AppRun.await(repository.getMyAlbums(1)).data.list) {
            if (id.equals(album.id)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the screen from its manifest entry and returns the row of the album. */
    private static RecyclerView.ViewHolder open(String id, MyAlbumActivity[] screen) throws Exception {
        // The screen is resolved from its action, so the manifest entry is checked, and the
        // resolved component is then set explicitly before the activity is built.
        Intent intent = new Intent("MOLI_MyAlbumActivity").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0)
                .getComponentInfo().getComponentName());
        MyAlbumActivity activity = AppRun.start(intent);
        // The activity is handed out through the one-element array because the method returns the
        // row.
        screen[0] = activity;
        RecyclerView list = activity.getRecyclerView();
        int[] row = {-1};
        // Polls until a bound row's tvName equals id, which callers pass as the album's name. Rows
        // not yet bound are skipped.
        AppRun.waitUntil(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && ((android.widget.TextView) holder.itemView.findViewById(R.id.tvName)).getText().toString().equals(id)) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        }, 30_000);
        return list.findViewHolderForAdapterPosition(row[0]);
    }

    private static void answerDialog(boolean confirm) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Expects the content root's first child to be a box whose last child is the button row.
        // Confirm is that row's last child and cancel its first, so a layout change breaks this.
        ViewGroup box = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) box.getChildAt(box.getChildCount() - 1);
        buttons.getChildAt(confirm ? buttons.getChildCount() - 1 : 0).performClick();
    }

    @Test
    public void savedAlbumIsListedOpensItsPagesAndIsDeletedAfterConfirm() throws Throwable {
        ApiRepository repository = repository();
        AppRun.await(repository.loginByDevice());
        AlbumBase saved = AppRun.await(repository.saveAlbum(PHOTOS, "0"));
        MyAlbumActivity[] screen = new MyAlbumActivity[1];
        RecyclerView.ViewHolder row = open(saved.name, screen);

        // The print page URL must contain the album id, while cover and edit both open pages
        // starting with its editUrl.
        row.itemView.findViewById(R.id.tvPrint).performClick();
        Intent print = shadowOf(screen[0]).getNextStartedActivity();
        assertEquals(WebAlbumActivity.class.getName(), print.getComponent().getClassName());
        assertTrue(((WebData) print.getSerializableExtra("data")).getUrl().contains(saved.id));
        for (int id : new int[]{R.id.ivCover, R.id.tvEdit}) {
            row.itemView.findViewById(id).performClick();
            Intent edit = shadowOf(screen[0]).getNextStartedActivity();
            assertEquals(WebAlbumActivity.class.getName(), edit.getComponent().getClassName());
            assertTrue(((WebData) edit.getSerializableExtra("data")).getUrl().startsWith(saved.editUrl));
        }
        row.itemView.findViewById(R.id.tvShare).performClick();
        Intent share = shadowOf(screen[0]).getNextStartedActivity();
        assertEquals(com.soldalin.mpa.wxapi.WXEntryActivity.class.getName(), share.getComponent().getClassName());
        android.app.Activity panel = AppRun.start(share);
        // Choosing a share target in the panel must end the panel.
        panel.findViewById(R.id.share_qqfrieds).performClick();
        AppRun.settle(100);
        assertTrue("the QQ share ends at its stand-in, cancelled", panel.isFinishing());

        RecyclerView list = screen[0].getRecyclerView();
        // Rows are counted before the delete, so the wait below sees exactly one row removed.
        int rows = list.getAdapter().getItemCount();
        row.itemView.findViewById(R.id.tvDel).performClick();
        answerDialog(true);
        AppRun.waitUntil(() -> list.getAdapter().getItemCount() == rows - 1, 30_000);
        // The server side is checked too: the album is no longer on page 1.
        assertFalse(listed(repository, saved.id));
    }

    @Test
    public void listLoadsPageAfterPageToTheEnd() throws Throwable {
        ApiRepository repository = repository();
        AppRun.await(repository.loginByDevice());
        AlbumBase last = null;
        // Eleven more saves give the account enough albums for the screen to page through.
        for (int i = 0; i < 11; i++) {
            last = AppRun.await(repository.saveAlbum(PHOTOS, "0"));
        }
        int total = 0;
        // Counts the server's total by asking for pages until one comes back empty. n starts at
        // -1, so the loop runs at least once.
        for (int page = 1, n = -1; n != 0; page++) {
            n = AppRun.await(repository.getMyAlbums(page)).data.list.size();
            total += n;
        }
        MyAlbumActivity[] screen = new MyAlbumActivity[1];
        open(last.name, screen);
        RecyclerView list = screen[0].getRecyclerView();
        int all = total;
        // Each poll scrolls to the last row so the screen loads its next page, until the adapter
        // holds the server's total.
        AppRun.waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == all;
        }, 30_000);
    }

    @Test
    public void cancelledDeleteKeepsTheAlbum() throws Throwable {
        ApiRepository repository = repository();
        AppRun.await(repository.loginByDevice());
        AlbumBase saved = AppRun.await(repository.saveAlbum(PHOTOS, "0"));
        MyAlbumActivity[] screen = new MyAlbumActivity[1];
        open(saved.name, screen).itemView.findViewById(R.id.tvDel).performClick();
        answerDialog(false);
        // A cancel has nothing to wait for, so a fixed settle gives any request time before the
        // album is checked as still listed.
        AppRun.settle(500);
        assertTrue(listed(repository, saved.id));
    }
}
