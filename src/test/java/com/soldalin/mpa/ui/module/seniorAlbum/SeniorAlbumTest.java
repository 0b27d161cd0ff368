/*
 * Runs the senior album screens under Robolectric with native graphics, against a server started
 * once for the class. Photos reach the album by going through the gallery picker, whose rows come
 * from GalleryTest's media provider. Saved albums are checked by fetching them with an
 * ApiRepository taken out of a MainPresent by reflection and logged in by device. Dialogs are
 * answered by walking their view tree. The album page the screens open carries the saved album's
 * id in its URL query.
 */
package com.soldalin.mpa.ui.module.seniorAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.model.DialogText;
import com.soldalin.mpa.model.event.SeniorThemeEvent;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.module.MainPresent;
import com.soldalin.mpa.ui.module.album.GalleryPickActivity;
import com.soldalin.mpa.ui.module.album.GalleryTest;
import com.soldalin.mpa.ui.webgroup.WebAlbumActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Senior albums: a theme chosen by type, an album made from uploaded photos, its settings edited. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeniorAlbumTest {
    /**
     * A JSON array with one 200×100 image and an empty caption text. The settings test builds a
     * two-image array from it by appending a copy with banner1 replaced by banner2.
     */
    private static final String IMAGES = "[{\"url\":\"https://files.photoalbum.example/images/banner1.jpg\","
            + "\"width\":200,\"height\":100,\"text\":{\"text\":\"\"}}]";

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @Before
    public void startNativeGraphics() {
        AppRun.startNativeGraphics();
    }

    /**
     * An EventBus subscriber that records each SeniorThemeEvent id in posting order, so a test can
     * count and inspect the posted themes.
     */
    public static class Themes {
        final List<String> ids = new ArrayList<>();

        @Subscribe
        public void on(SeniorThemeEvent event) {
            ids.add(event.id);
        }
    }

    private static ApiRepository repository() throws Exception {
        MainPresent present = new MainPresent();
        present.create(null, null);
        // The presenter keeps its repository in a private field, so reflection takes the instance
        // the presenter created instead of building one.
        java.lang.reflect.Field field = MainPresent.class.getDeclaredField("repository");
        field.setAccessible(true);
        ApiRepository repository = (ApiRepository) field.get(present);
        // A failed login becomes an AssertionError, so callers that declare only Exception can use
        // this despite await throwing Throwable.
        try {
            AppRun.await(repository.loginByDevice());
        } catch (Throwable e) {
            throw new AssertionError(e);
        }
        return repository;
    }

    /**
     * Null args start the activity with no extras.
     */
    private static <T extends Activity> T start(Class<T> type, android.os.Bundle args) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (args != null) {
            intent.putExtras(args);
        }
        return AppRun.start(intent);
    }

    private static void answerDialog(boolean confirm) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Expects the dialog's first content child to be a box whose last child holds the buttons.
        // Confirm clicks the last button, and cancel clicks the first.
        ViewGroup box = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) box.getChildAt(box.getChildCount() - 1);
        buttons.getChildAt(confirm ? buttons.getChildCount() - 1 : 0).performClick();
    }

    /**
     * The dialog text asks for limit photos; with limit 3, the content is "Add at least 3 photos",
     * which the save test reads back.
     */
    private static Album album(int limit) {
        Album album = new Album();
        album.name = "Garden";
        album.coverUrl = "https://files.photoalbum.example/images/banner1.jpg";
        album.dialogText = new DialogText();
        album.dialogText.limitCount = limit;
        album.dialogText.content = "Add at least " + limit + " photos";
        album.dialogText.cancelText = "Add";
        album.dialogText.confirmText = "Save";
        return album;
    }

    @Test
    public void chosenThemeIsPostedAndTheScreenCloses() throws Exception {
        Themes themes = new Themes();
        EventBus.getDefault().register(themes);
        SeniorThemeTypeActivity screen = start(SeniorThemeTypeActivity.class, null);
        // Waits until the fragment is attached in flContent and has bound its first row before
        // clicking it.
        AppRun.waitUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.flContent) != null
                && ((SeniorTypeListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.flContent))
                .getRecyclerView().findViewHolderForAdapterPosition(0) != null, 30_000);
        RecyclerView list = ((SeniorTypeListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.flContent))
                .getRecyclerView();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Unregistering right after the click keeps later events in this test or others from
        // reaching the subscriber. The click must already have posted exactly one non-empty id.
        EventBus.getDefault().unregister(themes);
        assertEquals(1, themes.ids.size());
        assertTrue(themes.ids.get(0) != null && !themes.ids.get(0).isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void albumIsMadeFromUploadedPhotosAndSaved() throws Throwable {
        repository();
        // Clears photo rows left by other tests, so the picker grid lists only the two JPEGs added
        // here.
        GalleryTest.Media.rows.clear();
        Robolectric.setupContentProvider(GalleryTest.Media.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GalleryTest.photo("Camera", "a.jpg", 1, "image/jpeg");
        GalleryTest.photo("Camera", "b.jpg", 2, "image/jpeg");
        SeniorAlbumActivity screen = start(SeniorAlbumActivity.class, SeniorAlbumActivity.newArguments(album(3)));

        screen.findViewById(R.id.tvAddPhoto).performClick();
        GalleryPickActivity picker = AppRun.start(AppRun.nextStarted(screen, 5_000));
        RecyclerView grid = picker.findViewById(R.id.recycleView);
        // A bound second cell means both photos are listed.
        AppRun.waitUntil(() -> grid.findViewHolderForAdapterPosition(1) != null, 10_000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppRun.settle(100);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The title bar's right view confirms the selection, and uploadAndReturn is called on the
        // picker. The album screen must then list 2 photos.
        picker.getTitleBar().getRightView().performClick();
        GalleryTest.uploadAndReturn(picker);
        RecyclerView photos = screen.findViewById(R.id.recyclerView);
        assertEquals(2, photos.getAdapter().getItemCount());

        screen.findViewById(R.id.tvSure).performClick();
        // Two photos against a limit of 3, so saving first shows the limit prompt, whose text is
        // the box's second child. Confirming saves anyway.
        assertEquals("Add at least 3 photos", ((TextView) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getText().toString());
        answerDialog(true);
        Intent page = AppRun.nextStarted(screen, 30_000);
        assertEquals(WebAlbumActivity.class.getName(), page.getComponent().getClassName());
        // The page's WebData URL carries the new album's id as query parameter id. That id is
        // fetched with a freshly logged-in repository.
        String url = ((WebData) page.getSerializableExtra("data")).getUrl();
        String id = android.net.Uri.parse(url).getQueryParameter("id");
        Album saved = AppRun.await(repository().getAlbumDetail(id));
        assertEquals(2, saved.seniorImages.size());
        assertTrue(saved.seniorImages.get(0).url.startsWith("https://files.photoalbum.example/"));
        assertEquals(200, saved.seniorImages.get(0).width);
    }

    @Test
    public void tooFewPhotosAskFirstAndCancelSavesNothing() throws Exception {
        Album album = album(3);
        // An empty photo list against a limit of 3 brings up the prompt. Answering with the first
        // button must start no activity.
        album.seniorImages = new ArrayList<>();
        SeniorAlbumActivity screen = start(SeniorAlbumActivity.class, SeniorAlbumActivity.newArguments(album));
        screen.findViewById(R.id.tvSure).performClick();
        answerDialog(false);
        AppRun.settle(300);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void unchangedAlbumWithoutCoverOrPhotosClosesOnBack() throws Exception {
        Album album = album(3);
        // No cover and the default photo list; pressing back with no edits must finish the screen.
        album.coverUrl = null;
        SeniorAlbumActivity screen = start(SeniorAlbumActivity.class, SeniorAlbumActivity.newArguments(album));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void editedSettingsAreSavedAndTheAlbumPageOpens() throws Throwable {
        ApiRepository repository = repository();
        // The images argument traces to "[{…banner1…}" + ",{…banner2…}]". IMAGES.substring(1)
        // drops the opening bracket and renames banner1 to banner2, and that replaces the closing
        // bracket of IMAGES. The result is one album with two images.
        Album made = AppRun.await(repository.saveSeniorAlbum(null, "Garden", "", 
                "https://files.photoalbum.example/images/banner1.jpg", 0, 0,
                IMAGES.replace("]", "," + IMAGES.substring(1).replace("banner1", "banner2"))));
        SeniorEditActivity screen = start(SeniorEditActivity.class, SeniorEditActivity.idArgs(made.id));
        TextView name = screen.findViewById(R.id.tvName);
        // Editing starts only once the loaded name shows.
        AppRun.waitUntil(() -> "Garden".contentEquals(name.getText()), 30_000);
        ((EditText) screen.findViewById(R.id.etDesc)).setText("Spring walk");
        // The name is edited in a dialog with an input field and a confirm button.
        name.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText("Garden walk");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        screen.findViewById(R.id.tvSetCover).performClick();
        Dialog covers = ShadowDialog.getLatestDialog();
        // The second cover in the grid is chosen; the assertions below expect it to be banner2.
        RecyclerView grid = covers.findViewById(R.id.grid);
        AppRun.waitUntil(() -> grid.findViewHolderForAdapterPosition(1) != null, 5_000);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        covers.findViewById(R.id.confirm).performClick();
        screen.findViewById(R.id.tvPlayStatus).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.content_main)).getChildAt(0).performClick();
        screen.findViewById(R.id.tvShare).performClick();
        // Sharing opens the share activity, checked by class. Saving afterwards must still open
        // the album page and finish the screen.
        Intent share = AppRun.nextStarted(screen, 30_000);
        assertEquals(com.soldalin.mpa.wxapi.WXEntryActivity.class.getName(), share.getComponent().getClassName());
        screen.findViewById(R.id.tvSave).performClick();

        Intent page = AppRun.nextStarted(screen, 30_000);
        assertEquals(WebAlbumActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // All four edits are checked on a fresh fetch from the server.
        Album saved = AppRun.await(repository.getAlbumDetail(made.id));
        assertEquals("Spring walk", saved.seniorDesc);
        assertEquals("Garden walk", saved.name);
        assertTrue(saved.coverUrl, saved.coverUrl.endsWith("banner2.jpg"));
        assertTrue(saved.playStatus);
    }

    @Test
    public void unknownAlbumIdClosesTheEditor() throws Exception {
        repository();
        // An id the server has no album for: the editor must finish without opening any page.
        SeniorEditActivity screen = start(SeniorEditActivity.class, SeniorEditActivity.idArgs("999999"));
        AppRun.waitUntil(screen::isFinishing, 30_000);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
