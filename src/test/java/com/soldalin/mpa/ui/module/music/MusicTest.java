/*
 * Runs the music screens end to end under Robolectric, with AppRun.startServer called once before
 * any test. Songs are real mp3 files produced by an external ffmpeg process. The device's audio
 * library is a fake content provider fed from a MatrixCursor, and ShadowMediaPlayer entries supply
 * the playback lengths. Upload tests first log in through a MusicCutPresent, whose uploader later
 * reads back the account's music list, so the file that reached the server can be downloaded from
 * its URL and compared by size. Activities are built with Robolectric, driven by clicking their
 * views, and waited on with the AppRun polling helpers.
 */
package com.soldalin.mpa.ui.module.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.web.UploadMusic;
import com.soldalin.mpa.ui.module.UploadMusicActivity;
import com.soldalin.mpa.ui.widget.MusicProgressBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** The music jobs: pick a local song and upload it; cut a song, preview it and upload the cut. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /** A real mp3 of the given length, made by ffmpeg. */
    private static File song(String name, int seconds) throws Exception {
        // The file goes under the app's external files directory so the same path can be listed by
        // the fake media store and opened by the activities. mkdirs covers the first call, when
        // that directory may not exist yet.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        file.getParentFile().mkdirs();
        // Encodes a 440 Hz sine tone of the requested length at a constant 64 kbit/s, so size
        // grows with length: 10 seconds is 640 kbit, about 80 KB. -y overwrites a file left by an
        // earlier run.
        Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=" + seconds, "-b:a", "64k", file.getAbsolutePath())
                .redirectErrorStream(true).start();
        // A failed encode fails the test here, before any screen tries to read the file.
        assertEquals(0, p.waitFor());
        return file;
    }

    private static UploadMusic target() {
        UploadMusic upload = new UploadMusic();
        upload.dir = "music";
        upload.imageType = "mp3";
        return upload;
    }

    /**
     * Creates a presenter with no view or arguments only to reach its uploader. Awaiting
     * loginByDevice before returning means later getMyMusic calls on the same uploader run as the
     * logged-in device.
     */
    private static MusicCutPresent login() throws Throwable {
        MusicCutPresent present = new MusicCutPresent();
        present.create(null, null);
        AppRun.await(present.uploader.loginByDevice());
        return present;
    }

    private static List<Music> myMusic(MusicCutPresent present) throws Throwable {
        // Reads the first page of the account's music; callers take element 0 as the song just
        // uploaded.
        return AppRun.await(present.uploader.getMyMusic(1)).musicList;
    }

    private static void mediaStore(String... paths) {
        // The rows mirror an audio library query: title, size in bytes, duration in milliseconds
        // and file path.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA});
        for (String path : paths) {
            String name = new File(path).getName();
            // The title is the name up to its first dot, and the size is read from disk. A path
            // with no file therefore gets size 0, and "notes.txt" gets 1. Duration is fixed at
            // 4000 ms. A name without a dot makes indexOf return -1, and substring would throw.
            cursor.addRow(new Object[]{name.substring(0, name.indexOf('.')), new File(path).length(), 4000, path});
        }
        // Set before registering so the provider answers with these rows. Calling mediaStore()
        // with no paths leaves an empty cursor.
        MediaProvider.rows = cursor;
        // Registered under the media authority, so the activity's ContentResolver queries reach
        // MediaProvider.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaProvider());
    }

    /** The device's media store: the audio rows the test made. */
    private static class MediaProvider extends android.content.ContentProvider {
        static android.database.Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the external audio URI gets rows; any other URI, including the internal audio
            // table, gets null.
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(uri) ? rows : null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            // Writes are ignored: insert yields no URI, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static MusicActivity openMusic() {
        // Opens MusicActivity with the shared upload target as its arguments. setup() runs create,
        // start and resume before the settle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicActivity.class)
                .putExtras(MusicActivity.newArguments(target()));
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class, intent).setup().get();
        AppRun.settle(200);
        return activity;
    }

    @Test
    public void pickLocalSongListsTheDevicesMusicAndUploadsTheChosenOne() throws Throwable {
        // The returned presenter is used only at the end, to read back what the screen uploaded.
        MusicCutPresent server = login();
        // Both storage permissions are granted before the screen opens, unlike the
        // denied-permission test below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File song = song("river.mp3", 2);
        File notes = new File(song.getParent(), "notes.txt");
        Files.write(notes.toPath(), new byte[]{1});
        // Three rows: the real mp3, a one-byte text file, and an mp3 path with no file on disk.
        // The wait for exactly one list item and the count text for 1 check that only the existing
        // mp3 is kept.
        mediaStore(song.getPath(), notes.getPath(), new File(song.getParent(), "gone.mp3").getPath());

        MusicActivity activity = openMusic();
        TextView count = activity.findViewById(R.id.tvMusicNum);
        RecyclerView list = AppRun.findList(activity.findViewById(R.id.flContent));
        AppRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10_000);
        assertEquals(activity.getString(R.string.music_local_num, 1), count.getText().toString());

        // Upload with nothing chosen yet does nothing.
        activity.findViewById(R.id.tvUploadMusic).performClick();
        // No started activity means the click with nothing selected did not open the upload
        // screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        AppRun.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 5_000);
        // Clicking the row's content selects the song, and the upload button must then be enabled.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llContent).performClick();
        assertTrue(activity.findViewById(R.id.tvUploadMusic).isEnabled());
        activity.findViewById(R.id.tvUploadMusic).performClick();
        Intent uploadIntent = AppRun.nextStarted(activity, 5_000);
        assertEquals(UploadMusicActivity.class.getName(), uploadIntent.getComponent().getClassName());

        UploadMusicActivity upload = AppRun.start(uploadIntent);
        AppRun.waitUntil(upload::isFinishing, 30_000);
        // The latest toast serves as the assertion message, so a failed upload reports the text
        // the screen showed.
        assertEquals(ShadowToast.getTextOfLatestToast(), Activity.RESULT_OK, shadowOf(upload).getResultCode());
        // Robolectric does not pass results between these activities, so the upload screen's
        // result is handed back by hand. The music screen must then finish.
        shadowOf(activity).receiveResult(uploadIntent, Activity.RESULT_OK, shadowOf(upload).getResultIntent());
        AppRun.waitUntil(activity::isFinishing, 30_000);

        Music uploaded = myMusic(server).get(0);
        assertEquals("river.mp3", uploaded.name);
        // Downloading the stored file and matching its byte count to the local mp3 checks that the
        // whole file was sent.
        assertEquals(song.length(), new URL(uploaded.url).openStream().readAllBytes().length);
    }

    @Test
    public void deniedStoragePermissionClosesTheMusicScreenWithoutListing() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The rationale flags are set for both storage permissions. Neither is granted, so opening
        // the screen makes it request them.
        for (String permission : storage) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(permission, true);
        }
        // An empty store, so nothing could be listed even if the screen read it.
        mediaStore();
        MusicActivity activity = openMusic();
        // Every permission in the screen's last request is answered as denied, with the same
        // request code. The screen must then finish.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        AppRun.waitUntil(activity::isFinishing, 5_000);
    }

    // ---- cut ----

    private static MusicCutActivity openCut(File song, long size) {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow player decodes no audio, so the 10,000 ms length registered for this URI is
        // what the screen sees, not the mp3's own length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(song)),
                new ShadowMediaPlayer.MediaInfo(10_000, 0));
        Music music = new Music();
        music.name = "brook";
        music.url = song.getAbsolutePath();
        // localSize is set apart from the real file length, so a test can claim a larger song
        // without writing one, as the 8 MB test does.
        music.localSize = size;
        Intent intent = new Intent(app, MusicCutActivity.class)
                .putExtras(MusicCutActivity.createArguments(music, target()));
        MusicCutActivity activity = Robolectric.buildActivity(MusicCutActivity.class, intent).setup().get();
        AppRun.settle(100);
        return activity;
    }

    /** Drags the end thumb of the bar to the middle, as a finger would. */
    private static void dragEndToMiddle(MusicProgressBar bar) {
        // Touches two pixels inside the right edge, then moves to half the width. With the 10,000
        // ms length, half the width corresponds to 5,000 ms, which shows as 00:05.
        int w = bar.getWidth(), y = bar.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w / 2f, y, 0));
        // Draws once between move and up, on a bitmap of at least 1×1. Width or height can be 0
        // before layout, and createBitmap rejects zero sizes.
        bar.draw(new Canvas(Bitmap.createBitmap(Math.max(1, w), Math.max(1, bar.getHeight()), Bitmap.Config.ARGB_8888)));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w / 2f, y, 0));
    }

    @Test
    public void cutSongShowsLengthPreviewsCutsAndUploadsTheCutPart() throws Throwable {
        MusicCutPresent server = login();
        File song = song("brook.mp3", 10);
        MusicCutActivity activity = openCut(song, song.length());
        TextView end = activity.findViewById(R.id.tvSelectTimeEnd);
        // The initial selection ends at the full 10,000 ms registered for the file.
        assertEquals("00:10", end.getText().toString());

        dragEndToMiddle(activity.findViewById(R.id.progressBar));
        assertEquals("00:05", end.getText().toString());

        // Tapping play twice turns the preview on and then off.
        activity.findViewById(R.id.tvPlay).performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        activity.findViewById(R.id.tvPlay).performClick();
        assertFalse(activity.mediaPlayer.isPlaying());

        activity.findViewById(R.id.tvCut).performClick();
        // Waits for either the screen finishing or any toast. The null-toast check then tells a
        // successful cut apart from an error message.
        AppRun.waitUntil(() -> activity.isFinishing() || ShadowToast.shownToastCount() > 0, 60_000);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        Music uploaded = myMusic(server).get(0);
        // The uploaded name only has to start with the song name, so any suffix the cut adds is
        // accepted.
        assertTrue(uploaded.name, uploaded.name.startsWith("brook"));
        byte[] cut = new URL(uploaded.url).openStream().readAllBytes();
        // About 5 of 10 seconds are kept, so at a constant bitrate the cut should be near half the
        // source. The one-to-two-thirds window allows for frame boundaries and header bytes: for
        // an 80 KB source, roughly 27 KB to 53 KB.
        assertTrue(cut.length + " of " + song.length(), cut.length > song.length() / 3 && cut.length < song.length() * 2 / 3);
    }

    @Test
    public void cutOfMoreThanThreeMegabytesIsRefused() throws Throwable {
        File song = song("lake.mp3", 10);
        // 8L << 20 is 8 × 1,048,576 = 8,388,608 bytes, well past three megabytes, while the real
        // file stays small.
        MusicCutActivity activity = openCut(song, 8L << 20);
        activity.findViewById(R.id.tvCut).performClick();
        // The refusal is immediate: the toast is read right after the click. After a settle, the
        // screen is still open and its player still exists.
        assertEquals(activity.getString(R.string.tip_music_large), ShadowToast.getTextOfLatestToast());
        AppRun.settle(500);
        assertFalse(activity.isFinishing());
        assertNotNull(activity.mediaPlayer);
    }

    @Test
    public void songWithoutAudioFramesEndsTheCutWithItsMessage() throws Throwable {
        login();
        File song = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "broken.mp3");
        // 4096 zero bytes under an mp3 name. The shadow player still reports a 10-second length,
        // so the error can only come from the cut, which must show its message and leave the
        // screen open.
        Files.write(song.toPath(), new byte[4096]);
        MusicCutActivity activity = openCut(song, song.length());
        activity.findViewById(R.id.tvCut).performClick();
        AppRun.waitUntil(() -> ShadowToast.shownToastCount() > 0, 10_000);
        assertEquals(activity.getString(R.string.error_music_cut), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void missingSongClosesTheCutScreenWithItsMessage() {
        Application app = RuntimeEnvironment.getApplication();
        File gone = new File(app.getExternalFilesDir(null), "gone.mp3");
        // The shadow player throws when given this URI as a data source. The error toast and
        // finishing must already have happened when setup returns, with no waiting.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.fromFile(gone)), new IOException("no such file"));
        Music music = new Music();
        music.name = "gone";
        music.url = gone.getAbsolutePath();
        Intent intent = new Intent(app, MusicCutActivity.class).putExtras(MusicCutActivity.createArguments(music, target()));
        MusicCutActivity activity = Robolectric.buildActivity(MusicCutActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.error_music_cut), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** The live threads of java.util.Timer. */
    private static long timerThreads() {
        // Counts live threads across the whole JVM whose names follow java.util.Timer's default
        // pattern (Timer-0, Timer-1, ...). A Timer started by any code during the test changes the
        // count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && t.isAlive()).count();
    }

    @Test
    public void playbackStartedAgainByASeekLeavesNoTimerRunningOncePaused() throws Throwable {
        MusicCutActivity activity = openCut(song("creek.mp3", 10), 1000);
        // The baseline is taken after the screen opens, so only timers started by the clicks below
        // are counted.
        long before = timerThreads();
        activity.findViewById(R.id.tvPlay).performClick();
        // A seek without the pending flag completes while playing and starts playback again.
        activity.startPlayback();
        // Pausing must stop the timers from both starts; after the settle, the count must be back
        // at the baseline.
        activity.findViewById(R.id.tvPlay).performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        AppRun.settle(300);
        assertEquals(before, timerThreads());
    }

    @Test
    public void playheadPastTheSelectionEndRewindsToItsStartAndStaysPaused() throws Throwable {
        MusicCutActivity activity = openCut(song("pond.mp3", 10), 1000);
        MusicProgressBar bar = activity.findViewById(R.id.progressBar);
        // The bar's listener field is private, so reflection reaches the callback set on the bar
        // and calls it the way the bar would at the end of a seek.
        java.lang.reflect.Field listener = MusicProgressBar.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((MusicProgressBar.TimeProgressListener) listener.get(bar)).onSeekFinished(2000, 5000, 8000, false);
        AppRun.settle(300);
        // After the callback, the player stays paused at 2000 ms, the first value passed to
        // onSeekFinished.
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(2000, activity.mediaPlayer.getCurrentPosition());
    }
}
