/*
 * Drives the photo picker in its upload mode and the UploadImagesActivity it starts, against the
 * server the class starts. setUp fills GalleryTest's media provider, grants storage permissions
 * and registers an event collector on the default EventBus, which tearDown removes.
 * pickAndOpenUpload asks the picker for one uploaded photo and taps the first cell. Each test then
 * runs the upload screen the picker starts and hands its result back, which leads to the
 * GalleryEvent it reads. The cases are a logged-in upload, a cached token without its Aliyun part,
 * and an upload without login.
 */
package com.soldalin.mpa.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.event.GalleryEvent;
import com.soldalin.mpa.model.web.OpenAlbum;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.ui.module.album.GalleryTest;
import com.soldalin.mpa.util.IntentNavigator;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** Picked photos that the config asks to upload: token, each file to the store, URLs back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadImagesTest {
    /**
     * Collects GalleryEvent and PuzzleEvent posts; JUnit builds a new test object per method, so
     * each test starts with empty lists.
     */
    private final GalleryTest.Events events = new GalleryTest.Events();

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @Before
    public void setUp() {
        AppRun.startNativeGraphics();
        // rows is a static list shared with GalleryTest, so it is cleared before each test, or
        // photos from an earlier test would appear in the grid.
        GalleryTest.Media.rows.clear();
        Robolectric.setupContentProvider(GalleryTest.Media.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    /** Picks one photo in a picker that uploads; returns the picker. */
    private static Activity pickAndOpenUpload() throws Exception {
        // Two photos give the grid two cells. Waiting for the holder at position 1 makes sure
        // layout has bound the grid before cell 0 is tapped.
        GalleryTest.photo("Camera", "a.jpg", 1, "image/jpeg");
        GalleryTest.photo("Camera", "b.jpg", 2, "image/jpeg");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OpenAlbum open = new OpenAlbum();
        // num 1 allows a single pick, and upload 1 makes the picker start the upload screen. dir
        // becomes the folder part of the uploaded file's URL, as the token test below asserts.
        open.num = 1;
        open.upload = 1;
        open.dir = "musicphoto";
        open.imageType = "moli";
        IntentNavigator.openAlbum(caller, open);
        // nextStarted waits up to 5 s for the intent the caller started, and AppRun.start then
        // builds that activity.
        Activity picker = AppRun.start(AppRun.nextStarted(caller, 5_000));
        androidx.recyclerview.widget.RecyclerView grid = picker.findViewById(R.id.recycleView);
        AppRun.waitUntil(() -> grid.findViewHolderForAdapterPosition(1) != null, 10_000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        return picker;
    }

    @Test
    public void pickedPhotosAreUploadedAndTheirUrlsReturned() throws Throwable {
        // Login comes first so the upload screen can get a token from the server.
        AppRun.await(new RepositoryTestAccess().repository().loginByDevice());
        Activity picker = pickAndOpenUpload();
        Intent uploadIntent = AppRun.nextStarted(picker, 5_000);
        assertEquals(UploadImagesActivity.class.getName(), uploadIntent.getComponent().getClassName());
        UploadImagesActivity upload = AppRun.start(uploadIntent);
        // The upload screen finishes itself when done. The latest toast is the assertion message,
        // so a failure shows the screen's last message.
        AppRun.waitUntil(upload::isFinishing, 60_000);
        assertEquals(ShadowToast.getTextOfLatestToast(), Activity.RESULT_OK, shadowOf(upload).getResultCode());
        // A short settle lets the final progress update reach the bar before it is read as 100.
        AppRun.settle(100);
        assertEquals(100, ((android.widget.ProgressBar) upload.findViewById(R.id.pbUpload)).getProgress());
        // Feeding the upload's result back to the picker is what makes the picker post the
        // GalleryEvent read below.
        shadowOf(picker).receiveResult(uploadIntent, Activity.RESULT_OK, shadowOf(upload).getResultIntent());

        GalleryEvent event = events.events.get(0);
        assertEquals(1, event.data.size());
        // Each returned URL must be fetchable with status 200, which shows the file reached the
        // store and not only that a URL was produced.
        for (String url : event.data) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(url, 200, connection.getResponseCode());
        }
    }

    /** A backend that stores on Qiniu hands out its token without Aliyun credentials; the app caches it. */
    @Test
    public void aTokenWithoutAliyunCredentialsUploadsToQiniu() throws Throwable {
        com.soldalin.mpa.repository.ApiRepository repository = new RepositoryTestAccess().repository();
        AppRun.await(repository.loginByDevice());
        // The server's token is fetched, stripped of its Aliyun credentials and cached under the
        // key the upload uses, so the upload has to take the path for a token without them.
        com.soldalin.mpa.model.QinNiuToken token = AppRun.await(repository.getQiniuToken(0, "moli"));
        token.aliyunToken = null;
        com.soldalin.mpa.util.PreferenceCache.getInstance().putObject("qiniu_V99moli", token);
        try {
            Activity picker = pickAndOpenUpload();
            Intent uploadIntent = AppRun.nextStarted(picker, 5_000);
            UploadImagesActivity upload = AppRun.start(uploadIntent);
            AppRun.waitUntil(upload::isFinishing, 60_000);
            assertEquals(ShadowToast.getTextOfLatestToast(), Activity.RESULT_OK, shadowOf(upload).getResultCode());
            shadowOf(picker).receiveResult(uploadIntent, Activity.RESULT_OK, shadowOf(upload).getResultIntent());
        } finally {
            // The cached token is cleared in finally, so later tests fetch a fresh one even when
            // this test fails.
            com.soldalin.mpa.util.PreferenceCache.getInstance().putObject("qiniu_V99moli", null);
        }
        // Qiniu keys the file by the upload folder alone (OSS puts the token's prefix first).
        String url = events.events.get(0).data.get(0);
        // The token's domain followed by the folder set in pickAndOpenUpload shows which store
        // keyed the file.
        assertTrue(url, url.startsWith(token.domain + "/musicphoto/"));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void uploadWithoutLoginIsRefusedAndReturnsNothing() throws Exception {
        // Logging out leaves the upload screen with no session to ask for a token with.
        UserSession.logout();
        // No upload token cached by an earlier upload: the server is asked, and refuses.
        com.soldalin.mpa.util.PreferenceCache.getInstance().putObject("qiniu_V99moli", null);
        Activity picker = pickAndOpenUpload();
        Intent uploadIntent = AppRun.nextStarted(picker, 5_000);
        UploadImagesActivity upload = AppRun.start(uploadIntent);
        AppRun.waitUntil(upload::isFinishing, 30_000);
        // The cancelled result is never passed to the picker, so the empty event list shows that
        // the upload screen posted no GalleryEvent of its own.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(upload).getResultCode());
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        assertTrue(events.events.isEmpty());
    }

    /** The repository a presenter gets from the app's injection. */
    static class RepositoryTestAccess {
        /**
         * Same lookup as RepositoryTest: a presenter created with null arguments, whose repository
         * field is read directly from this package.
         */
        com.soldalin.mpa.repository.ApiRepository repository() {
            MainPresent present = new MainPresent();
            present.create(null, null);
            return present.repository;
        }
    }
}
