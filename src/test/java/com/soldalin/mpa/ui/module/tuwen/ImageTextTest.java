/*
 * Drives the image-text album screen against the test server. Each test logs in by device through
 * a repository taken from MainPresent. It then opens ImageTextActivity with an album id, or null
 * for a new album, and clicks through its views and the gallery picker, video cut and video
 * preview screens it starts. Finally it checks the screen's result and what the server holds
 * afterwards. Photo and video rows go into GalleryTest's shared media provider before the screen
 * opens, and each test that uses them empties that list first.
 */
package com.soldalin.mpa.ui.module.tuwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.module.MainPresent;
import com.soldalin.mpa.ui.module.album.GalleryPickActivity;
import com.soldalin.mpa.ui.module.album.GalleryTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The image-text album: photos (picked and uploaded) and text under a title, created, loaded and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTextTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @Before
    public void startNativeGraphics() {
        AppRun.startNativeGraphics();
    }

    /**
     * Returns a repository that is already logged in. MainPresent keeps its repository in a
     * private field, so create(null, null) sets the presenter up and reflection reads the field
     * out. loginByDevice is awaited before returning, so later calls run as that device's user.
     * Tests that need only the login call this and drop the result.
     */
    private static ApiRepository repository() throws Throwable {
        MainPresent present = new MainPresent();
        present.create(null, null);
        java.lang.reflect.Field field = MainPresent.class.getDeclaredField("repository");
        field.setAccessible(true);
        ApiRepository repository = (ApiRepository) field.get(present);
        AppRun.await(repository.loginByDevice());
        return repository;
    }

    /**
     * The id travels in the extras built by ImageTextActivity.newArguments. Null opens an empty
     * new album; an existing album's id makes the screen load that album.
     */
    private static ImageTextActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageTextActivity.class)
                .putExtras(ImageTextActivity.newArguments(id));
        return AppRun.start(intent);
    }

    /**
     * Sets the text directly, as if typed. The screen takes it up only when the caller then clicks
     * the matching add or save button.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void newAlbumOfAnUploadedPhotoAndTextIsCreated() throws Throwable {
        ApiRepository repository = repository();
        // The rows list is static and shared with GalleryTest. It is emptied before this test's
        // one photo is added, and setupContentProvider registers the provider under the "media"
        // authority for the picker to query.
        GalleryTest.Media.rows.clear();
        Robolectric.setupContentProvider(GalleryTest.Media.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GalleryTest.photo("Camera", "a.jpg", 1, "image/jpeg");
        ImageTextActivity screen = open(null);

        // The click records the picker's intent without launching it. nextStarted returns that
        // intent, allowing 5000 ms, and AppRun.start opens the picker from it.
        screen.findViewById(R.id.tvTuwenAddImage).performClick();
        GalleryPickActivity picker = AppRun.start(AppRun.nextStarted(screen, 5_000));
        RecyclerView grid = picker.findViewById(R.id.recycleView);
        // The grid fills after the picker starts, so the first cell is waited for, up to 10 s,
        // before it is clicked.
        AppRun.waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null, 10_000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // uploadAndReturn finishes the picker with the uploaded photo. That puts the image first
        // in the list, which is why the saved album has it at index 0 and the text at index 1.
        GalleryTest.uploadAndReturn(picker);
        type(screen, R.id.etTuwenText, "A day out");
        // Clicking tvTuwenAddText turns the typed text into the list's second item.
        screen.findViewById(R.id.tvTuwenAddText).performClick();
        type(screen, R.id.etTuwenTitle, "Outing");
        // Saving uploads the album, so the test waits up to 30 s for the screen to finish with
        // RESULT_OK.
        screen.findViewById(R.id.tvTuwenSave).performClick();

        AppRun.waitUntil(screen::isFinishing, 30_000);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The presenter holds the id the server gave the new album. Reading the album back shows
        // that the title and both items reached the server in order, the image as a URL on the
        // file host.
        Album saved = AppRun.await(repository.getAlbumDetail(screen.getPresenter().getId()));
        assertEquals("Outing", saved.name);
        assertEquals(2, saved.tuwenData.size());
        assertTrue(saved.tuwenData.get(0).url.startsWith("https://files.photoalbum.example/"));
        assertEquals("A day out", saved.tuwenData.get(1).text);
    }

    /** A short video the test makes with the system's ffmpeg, listed in the media store. */
    private static String video() throws Exception {
        // mkdirs creates the Movies folder first, because ffmpeg writes into the path but does not
        // create folders.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "Movies/clip.mp4");
        file.getParentFile().mkdirs();
        // Renders ffmpeg's built-in test pattern at 160x120 and 10 fps for 2 s in yuv420p. Its
        // console output goes to a log file, so no unread pipe can fill and block the process.
        // Exit code 0 is required.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10",
                "-t", "2", "-pix_fmt", "yuv420p", file.getPath()).redirectErrorStream(true)
                .redirectOutput(new java.io.File("target/clip-ffmpeg.log")).start();
        assertEquals(0, ffmpeg.waitFor());
        String path = file.getPath();
        // Robolectric's retriever reads nothing from the file, so the path gets its metadata by
        // hand. That is a duration of 2000 ms, matching -t 2, a size of 160x120 and rotation 0.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // Lists the clip as a media row with the video/mp4 type and the file's real length.
        GalleryTest.Media.rows.add(new Object[]{path, "clip.mp4", 1000L, "Movies", 9, file.length(), "video/mp4"});
        return path;
    }

    @Test
    public void pickedVideoIsCompressedUploadedAndAdded() throws Throwable {
        repository();
        GalleryTest.Media.rows.clear();
        Robolectric.setupContentProvider(GalleryTest.Media.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A photo is listed beside the video, so the count of 1 below shows that the picker lists
        // only the video when it is opened through tvTuwenAddVideo.
        GalleryTest.photo("Camera", "a.jpg", 1, "image/jpeg");
        video();
        ImageTextActivity screen = open(null);

        screen.findViewById(R.id.tvTuwenAddVideo).performClick();
        GalleryPickActivity picker = AppRun.start(AppRun.nextStarted(screen, 5_000));
        RecyclerView grid = picker.findViewById(R.id.recycleView);
        AppRun.waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null, 10_000);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking the video starts VideoCutActivity rather than returning. Its upload button
        // compresses and uploads the clip, which is allowed up to 120 s.
        Intent cutIntent = AppRun.nextStarted(screen, 5_000);
        VideoCutActivity cut = AppRun.start(cutIntent);
        cut.findViewById(R.id.tvVideoCutUpload).performClick();
        AppRun.waitUntil(cut::isFinishing, 120_000);
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        // Results between activities are handed over by hand here: the cut screen's result intent
        // is given to the image-text screen. Only after this does the list hold the video item.
        shadowOf(screen).receiveResult(cutIntent, Activity.RESULT_OK, shadowOf(cut).getResultIntent());

        RecyclerView list = screen.findViewById(R.id.rvTuwen);
        assertEquals(1, list.getAdapter().getItemCount());
        // The cut result carries the uploaded video's address in EXTRA_VIDEO_URL. A plain GET
        // answering 200 shows that the file is on the server.
        String url = shadowOf(cut).getResultIntent().getStringExtra(VideoCutActivity.EXTRA_VIDEO_URL);
        java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, get.getResponseCode());

        // The video item opens its preview, whose delete (confirmed) takes it out again.
        AppRun.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 5_000);
        // getNextStartedActivity is read without waiting, because the item's click starts
        // VideoPreviewActivity at once.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent previewIntent = shadowOf(screen).getNextStartedActivity();
        VideoPreviewActivity preview = AppRun.start(previewIntent);
        // Its cover plays the video; its add button picks material for the same image-text screen.
        preview.findViewById(R.id.image_cover).performClick();
        assertEquals(com.soldalin.mpa.ui.module.video.VideoPlayerActivity.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        preview.findViewById(R.id.relay_share).performClick();
        assertEquals(GalleryPickActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ImageTextActivity.EXTRA_DATA_PREFIX, com.soldalin.mpa.repository.GalleryConfigHolder.getInstance()
                .getGalleryConfig().getExtraData());
        preview.findViewById(R.id.relay_delete).performClick();
        // The confirm dialog's views are reached by position. The first child of
        // android.R.id.content is the dialog's box, its last child is the button row, and that
        // row's last child is the confirming button.
        android.view.ViewGroup box = (android.view.ViewGroup) ((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog
                .getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        android.view.ViewGroup buttons = (android.view.ViewGroup) box.getChildAt(box.getChildCount() - 1);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        assertTrue(preview.isFinishing());
        // The preview's result is passed back by hand too. The list empties only once the
        // image-text screen has handled it.
        shadowOf(screen).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void unreadableVideoClosesTheCutScreen() throws Exception {
        // A zero-byte .mp4 cannot be read as a video, and the cut screen given its path is
        // expected to be finishing right after start.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.mp4");
        new java.io.FileOutputStream(file).close();
        VideoCutActivity cut = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), VideoCutActivity.class)
                .putExtras(VideoCutActivity.newArguments(file.getPath())));
        assertTrue(cut.isFinishing());
    }

    @Test
    public void albumIsLoadedAndSavedUnderItsId() throws Throwable {
        ApiRepository repository = repository();
        // The album is made on the server first with one image item, so its id exists before the
        // screen opens with it.
        Album made = AppRun.await(repository.updateAlbum("Outing", "https://files.photoalbum.example/images/banner1.jpg",
                java.util.Collections.singletonList(com.soldalin.mpa.model.tuwen.ImageTextModel.newImageData(
                        "https://files.photoalbum.example/images/banner1.jpg"))));
        ImageTextActivity screen = open(made.id);
        EditText title = screen.findViewById(R.id.etTuwenTitle);
        // Loading runs after the screen opens. The title showing the stored name marks the load as
        // done, and only then is the title changed, so the load cannot overwrite the new text.
        AppRun.waitUntil(() -> "Outing".contentEquals(title.getText()), 30_000);
        type(screen, R.id.etTuwenTitle, "Outing 2");
        screen.findViewById(R.id.tvTuwenSave).performClick();

        AppRun.waitUntil(screen::isFinishing, 30_000);
        // Saving an existing album keeps its id, and the server then holds the new name under it.
        assertEquals(made.id, screen.getPresenter().getId());
        assertEquals("Outing 2", AppRun.await(repository.getAlbumDetail(made.id)).name);
    }

    @Test
    public void missingTitleOrItemsIsRefusedWithItsMessage() throws Throwable {
        repository();
        ImageTextActivity screen = open(null);
        type(screen, R.id.etTuwenText, "Only text");
        screen.findViewById(R.id.tvTuwenAddText).performClick();
        // A save with a text item but no title is refused with the tuwen_title_empty toast.
        screen.findViewById(R.id.tvTuwenSave).performClick();
        assertEquals(screen.getString(R.string.tuwen_title_empty), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.etTuwenTitle, "Outing");
        RecyclerView list = screen.findViewById(R.id.rvTuwen);
        // The typed text became the list's only item. Its delete button empties the list, so the
        // next save fails the item check and the screen stays open.
        AppRun.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 5_000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTuwenDelete).performClick();
        screen.findViewById(R.id.tvTuwenSave).performClick();
        assertEquals(screen.getString(R.string.at_least_choose_one), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
