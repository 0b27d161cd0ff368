/*
 * Exercises GalleryPickActivity through each way these tests open it: GalleryConfig for multi and
 * single pick, and IntentNavigator for the web album, music album and puzzle modes. Media is a
 * ContentProvider registered under the media authority; it serves the rows that photo adds, and
 * photo also writes a real JPEG so thumbnails and crops can decode it. Each test opens the picker
 * from a plain caller activity and waits in openPicker until the grid holds the expected cells. It
 * then taps cells, confirms through the title bar and reads the event that Events collected from
 * EventBus. Media, Events, photo and uploadAndReturn are public static, so UploadImagesTest reuses
 * them.
 */
package com.soldalin.mpa.ui.module.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.CropConfig;
import com.soldalin.mpa.model.GalleryConfig;
import com.soldalin.mpa.model.event.GalleryEvent;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.model.web.OpenAlbum;
import com.soldalin.mpa.ui.module.album.crop.CropActivity;
import com.soldalin.mpa.util.IntentNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The picker: photos the device's media store lists, picked and handed back as a GalleryEvent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /** The media store: rows (path, name, date, bucket, id, size, mime) the picker's loader reads. */
    public static class Media extends ContentProvider {
        /**
         * Static so rows can be added before the provider exists. Each row holds path, name, date,
         * bucket, id, size and mime in that order, and query relies on that order.
         */
        public static final List<Object[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, selection and sort. A row is returned when no selection args are given,
         * or when its mime (index 6) is one of the args, so the picker's mime filter decides which
         * photos appear. Rows are cut to the projection's length, so columns come back by
         * position, not by name, and a projection in another order would receive mismatched
         * values.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                if (args == null || Arrays.asList(args).contains(row[6])) {
                    cursor.addRow(Arrays.copyOf(row, projection.length));
                }
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * EventBus subscriber. Each handler appends to its own list, so a test can check both that its
     * event arrived and that the other kind did not.
     */
    public static class Events {
        public final List<GalleryEvent> events = new ArrayList<>();
        public final List<com.soldalin.mpa.model.event.PuzzleEvent> puzzles = new ArrayList<>();

        @Subscribe
        public void on(GalleryEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(com.soldalin.mpa.model.event.PuzzleEvent event) {
            puzzles.add(event);
        }
    }

    private final Events events = new Events();
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        AppRun.startNativeGraphics();
        Media.rows.clear();
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registered per test and unregistered in tearDown, so events never reach the subscriber
        // of a finished test.
        EventBus.getDefault().register(events);
        // A plain activity acting as the screen that starts the picker; tests read its next
        // started intent.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    /**
     * Writes a 200 by 100 blue JPEG under the external cache dir and adds its row. The date is
     * 1000 minus id, so id 1 gets 999 and id 4 gets 996. Returns the file path, which is what the
     * picker hands back.
     */
    public static String photo(String folder, String name, int id, String mime) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), folder + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // file.length() is read after the stream is closed, so the row's size matches the written
        // bytes.
        Media.rows.add(new Object[]{file.getPath(), name, 1000L - id, folder, id, file.length(), mime});
        return file.getPath();
    }

    /** Starts the picker as the config's start does and waits until its grid lists the photos. */
    private GalleryPickActivity openPicker(int shown) throws Exception {
        // shown must count every cell the grid will show, including a camera cell. Waiting for the
        // last holder means every cell is bound before a test taps by position.
        Intent intent = AppRun.nextStarted(caller, 5_000);
        GalleryPickActivity picker = AppRun.start(intent);
        RecyclerView grid = picker.findViewById(R.id.recycleView);
        AppRun.waitUntil(() -> grid.getAdapter().getItemCount() == shown
                && grid.findViewHolderForAdapterPosition(shown - 1) != null, 10_000);
        return picker;
    }

    private static void tap(GalleryPickActivity picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.recycleView);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Settling after each click lets posted UI work run before the next tap or assertion.
        AppRun.settle(100);
    }

    @Test
    public void multiplePickListsFoldersAndReturnsPickedPaths() throws Exception {
        String a = photo("Camera", "a.jpg", 1, "image/jpeg");
        photo("Camera", "b.jpg", 2, "image/jpeg");
        String c = photo("Screens", "c.png", 3, "image/png");
        photo("Screens", "d.gif", 4, "image/gif");
        // Four rows but openPicker(3) expects three cells, so the one image/gif row is not shown.
        // Media filters only on the mime args it receives, so the picker's query must leave that
        // mime out.
        GalleryConfig.create().setUiType(GalleryConfig.UI_MULTI).setExtraData("senior").start(caller, 0);
        GalleryPickActivity picker = openPicker(3);

        assertEquals(3, picker.folders.size());
        // Media ignores sort, so cells follow insertion order and position 0 is a.
        tap(picker, 0);
        // Tapping the title opens the folder popup. Its entry at position 2 is expected to be
        // Screens, as the title check confirms.
        picker.titleBar.getTitleView().performClick();
        View folderList = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rvList);
        AppRun.waitUntil(() -> ((RecyclerView) folderList).findViewHolderForAdapterPosition(2) != null, 5_000);
        ((RecyclerView) folderList).findViewHolderForAdapterPosition(2).itemView.performClick();
        AppRun.settle(100);
        assertTrue(picker.titleBar.getTitleView().getText().toString().startsWith("Screens"));
        // Screens holds c and d, yet only one cell shows, which matches the gif exclusion above.
        assertEquals(1, ((RecyclerView) picker.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        // c is picked while a stays selected from the other folder, so the result spans folders in
        // pick order.
        tap(picker, 0);
        // The right title button confirms the selection, and the event carries the extra data set
        // on the config.
        picker.titleBar.getRightView().performClick();

        assertEquals(1, events.events.size());
        assertEquals("senior", events.events.get(0).extraData);
        assertEquals(Arrays.asList(a, c), events.events.get(0).data);
        assertTrue(picker.isFinishing());
    }

    /** The music album mode a page's createAlbum opens: the picked photos are uploaded and made an album. */
    @Test
    public void musicAlbumModeUploadsThePicksAndCreatesTheAlbum() throws Throwable {
        // This case needs the server and starts it here, since the class has no BeforeClass.
        // MyAlbumTest's repository reads the presenter's field by reflection.
        AppRun.startServer();
        com.soldalin.mpa.repository.ApiRepository repository = MyAlbumTest.repository();
        AppRun.await(repository.loginByDevice());
        photo("Camera", "a.jpg", 1, "image/jpeg");
        photo("Camera", "b.jpg", 2, "image/jpeg");
        // Template JSON with num 3, upload on, and the folder and image type the upload uses. Only
        // two photos are picked, under the limit of three.
        com.soldalin.mpa.model.web.MusicTemplate template = new com.google.gson.Gson().fromJson(
                "{\"num\":3,\"upload\":1,\"dir\":\"musicphoto\",\"imageType\":\"moli\",\"moban\":\"0\"}",
                com.soldalin.mpa.model.web.MusicTemplate.class);
        IntentNavigator.startMusicPhotoGallery(caller, template, "web", 0);
        GalleryPickActivity picker = openPicker(2);
        tap(picker, 0);
        tap(picker, 1);
        picker.titleBar.getRightView().performClick();
        // The picker starts the upload screen. Handing that result back leads to the album being
        // created and the page below being opened.
        uploadAndReturn(picker);

        // Waits up to 30 s for the album to be created and the page started.
        Intent page = AppRun.nextStarted(picker, 30_000);
        assertEquals(com.soldalin.mpa.ui.webgroup.WebAlbumActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        // Page 1's first entry is taken as the new album, so this relies on the list putting the
        // newest first.
        com.soldalin.mpa.model.Album made = AppRun.await(repository.getMyAlbums(1)).data.list.get(0);
        assertTrue(((WebData) page.getSerializableExtra("data")).getUrl().startsWith(made.editUrl));
        assertEquals(2, made.imgCount);
        // No GalleryEvent is expected: in this mode the picks end in an album, not an event.
        assertTrue(events.events.isEmpty());
    }

    /** A page's puzzle gets the picked paths back as a PuzzleEvent, not as an album pick. */
    @Test
    public void puzzlePickReturnsThePathsForThePuzzle() throws Exception {
        String a = photo("Camera", "a.jpg", 1, "image/jpeg");
        String b = photo("Camera", "b.jpg", 2, "image/jpeg");
        // num 2 allows both photos. extraData p1 comes back inside the event's extraData, which
        // holds the Puzzle as JSON, as the Gson parse below shows.
        com.soldalin.mpa.model.Puzzle puzzle = new com.soldalin.mpa.model.Puzzle();
        puzzle.num = 2;
        puzzle.extraData = "p1";
        IntentNavigator.startPuzzleGallery(caller, puzzle);
        GalleryPickActivity picker = openPicker(2);
        tap(picker, 0);
        tap(picker, 1);
        picker.titleBar.getRightView().performClick();

        assertTrue(events.events.isEmpty());
        assertEquals(Arrays.asList(a, b), events.puzzles.get(0).data);
        assertEquals("p1", new com.google.gson.Gson().fromJson(events.puzzles.get(0).extraData,
                com.soldalin.mpa.model.Puzzle.class).extraData);
    }

    @Test
    public void pickBeyondTheLimitIsRefusedWithItsMessage() throws Exception {
        String a = photo("Camera", "a.jpg", 1, "image/jpeg");
        String b = photo("Camera", "b.jpg", 2, "image/jpeg");
        photo("Camera", "c.jpg", 3, "image/jpeg");
        OpenAlbum open = new OpenAlbum();
        open.num = 2;
        IntentNavigator.openAlbum(caller, open);
        GalleryPickActivity picker = openPicker(3);

        // The third tap goes past num 2, so it is refused with the limit toast, and the selection
        // stays a and b.
        tap(picker, 0);
        tap(picker, 1);
        tap(picker, 2);
        assertEquals("最多只能选择2张", ShadowToast.getTextOfLatestToast());
        picker.titleBar.getRightView().performClick();
        assertEquals(Arrays.asList(a, b), events.events.get(0).data);
    }

    @Test
    public void singlePickWithCropReturnsTheCroppedPhoto() throws Exception {
        photo("Camera", "a.jpg", 1, "image/jpeg");
        // The crop is capped at 50 by 50, and the cropped result from the 200 by 100 source is
        // asserted to be exactly 50 by 50.
        CropConfig crop = new CropConfig();
        crop.isCrop = true;
        crop.maxWidth = 50;
        crop.maxHeight = 50;
        GalleryConfig.create().setUiType(GalleryConfig.UI_SINGLE).setMaxNum(1).setCropConfig(crop)
                .setExtraData("avatar").start(caller, 0);
        GalleryPickActivity picker = openPicker(1);
        tap(picker, 0);

        // In single mode with crop, a tap starts CropActivity at once, without waiting for
        // confirm.
        Intent cropIntent = shadowOf(picker).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        // The crop error read from the result intent is the assertion message, so a failed crop
        // shows why.
        assertEquals(String.valueOf(com.soldalin.mpa.ui.module.album.crop.CropBuilder.getError(shadowOf(cropper).getResultIntent())),
                Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // Returning the crop result to the picker makes it post the event with the cropped file's
        // path.
        shadowOf(picker).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        GalleryEvent event = events.events.get(0);
        assertEquals("avatar", event.extraData);
        Bitmap cropped = BitmapFactory.decodeFile(event.data.get(0));
        assertEquals(50, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
    }

    @Test
    public void cameraPhotoGoesThroughTheFileProviderAndJoinsTheSelection() throws Exception {
        // One storage root, as on a device (Robolectric gives the public folders another one).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                android.os.Environment.getExternalStoragePublicDirectory("DCIM").getParentFile().toPath());
        String a = photo("Camera", "a.jpg", 1, "image/jpeg");
        // This intent is used only to register a camera app with the package manager further down.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        GalleryConfig.create().setUiType(GalleryConfig.UI_MULTI).setMaxNum(9).setShowCamera(true)
                .setExtraData("cam").start(caller, 0);
        // openPicker(2) with one photo: setShowCamera adds a camera cell at position 0, so the
        // photo sits at 1.
        GalleryPickActivity picker = openPicker(2);
        // Photo a is selected first. The camera tap that follows finds no app able to capture, so
        // only a toast appears.
        tap(picker, 1);
        tap(picker, 0);
        assertEquals("no camera app", "没有系统相机", ShadowToast.getTextOfLatestToast());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registering a resolver for the capture intent lets the next camera tap start an
        // activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);
        tap(picker, 0);
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        // The output URI must use the app's FileProvider authority, while cameraFilePath keeps the
        // real path the picker will return.
        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.soldalin.mpa.fileprovider", output.getAuthority());
        assertNotNull(picker.cameraFilePath);
        // No camera app runs, so the test creates the empty file at that path itself before
        // delivering RESULT_OK with no data.
        new File(picker.cameraFilePath).getParentFile().mkdirs();
        new FileOutputStream(picker.cameraFilePath).close();
        shadowOf(picker).receiveResult(started, Activity.RESULT_OK, null);

        // The captured photo joins a in the selection, and the event arrives without a confirm
        // tap.
        assertEquals(Arrays.asList(a, picker.cameraFilePath), events.events.get(0).data);
    }

    /** Runs the upload screen the picker starts to its end and hands its result back to the picker. */
    public static com.soldalin.mpa.ui.module.UploadImagesActivity uploadAndReturn(Activity picker) throws Exception {
        // Waits up to 60 s for the upload to finish. The result code and intent are passed back
        // whatever they are, so a refusal reaches the picker too.
        Intent uploadIntent = AppRun.nextStarted(picker, 5_000);
        com.soldalin.mpa.ui.module.UploadImagesActivity upload = AppRun.start(uploadIntent);
        AppRun.waitUntil(upload::isFinishing, 60_000);
        shadowOf(picker).receiveResult(uploadIntent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        return upload;
    }
}
