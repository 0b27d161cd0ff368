/*
 * Runs the music-theme export end to end with a real ffmpeg on the host. ffmpeg generates the song
 * and the photos in the app's external files folder, and ExportActivity's form is filled with
 * their paths. Each screen's started intent is then started by hand, first the preview and then
 * MusicThemeExportActivity, and results are passed back with receiveResult. ffprobe checks that
 * the output file has both a video stream and an audio stream. One test loads album data from the
 * test server instead of the form; the others cover a malformed template size and an empty photo
 * list.
 */
package com.soldalin.mpa.ui.egret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.ExportActivity;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.AlbumBase;
import com.soldalin.mpa.ui.module.music.MusicCutPresent;
import com.soldalin.mpa.util.DeviceSettings;
import com.soldalin.mpa.util.FileUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** The music-theme album: export data in, preview, the video built with ffmpeg and saved. */
@RunWith(RobolectricTestRunner.class)
public class MusicThemeTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /**
     * Merges stderr into stdout and reads all of the output before waitFor, so a full pipe cannot
     * stall the child. A nonzero exit code fails the test, with that output as the message.
     */
    private static String ffmpeg(String... args) throws Exception {
        Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    private static File make(String name, String source) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        file.getParentFile().mkdirs();
        // lavfi makes a synthetic source, and -frames:v 1 writes a single frame, so the .png is
        // one still image. For example, "color=c=red:s=64x64" gives a 64×64 red picture.
        ffmpeg("/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", source,
                "-frames:v", "1", file.getAbsolutePath());
        return file;
    }

    /** The streams of a video file, one codec_type a line. */
    private static String streams(String path) throws Exception {
        // With csv=p=0 each stream prints only its type, so a file with music gives lines such as
        // "video" and "audio".
        return ffmpeg("/usr/bin/ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", path);
    }

    /**
     * The fields are filled after setup() has laid out the screen. Height is always "64", while
     * width is a parameter so one test can pass the malformed "6x4".
     */
    private static ExportActivity exportScreen(String music, String photos, String width) {
        ExportActivity activity = Robolectric.buildActivity(ExportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExportActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.music_url)).setText(music);
        ((EditText) activity.findViewById(R.id.music_type)).setText("mp3");
        ((EditText) activity.findViewById(R.id.photos)).setText(photos);
        ((EditText) activity.findViewById(R.id.width)).setText(width);
        ((EditText) activity.findViewById(R.id.height)).setText("64");
        return activity;
    }

    private static File song() throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "theme.mp3");
        // sine=duration=5 generates a five-second tone, encoded as mp3 from the file extension.
        ffmpeg("/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=duration=5", song.getAbsolutePath());
        return song;
    }

    private static MusicThemeExportActivity runExport(Intent intent) throws Exception {
        MusicThemeExportActivity export = AppRun.start(intent);
        // The export finishes its activity both on success and on failure, so this wait covers
        // both result codes. The 90-second limit allows time for real encoding.
        AppRun.waitUntil(export::isFinishing, 90_000);
        return export;
    }

    @Test
    public void exportScreenPreviewsAndExportsTheAlbumAsVideoWithMusic() throws Exception {
        File red = make("red.png", "color=c=red:s=64x64");
        File blue = make("blue.png", "color=c=blue:s=64x64");
        ExportActivity start = exportScreen(song().getAbsolutePath(),
                "[\"" + red.getAbsolutePath() + "\",\"" + blue.getAbsolutePath() + "\"]", "64");
        start.findViewById(R.id.btnExportPreview).performClick();
        // Robolectric records started intents without launching them, so each next screen is
        // started here by hand.
        Intent previewIntent = AppRun.nextStarted(start, 5_000);
        MusicThemePreviewActivity preview = AppRun.start(previewIntent);
        // The export button becomes enabled only once the preview is ready, and clicking it
        // earlier would start nothing.
        AppRun.waitUntil(() -> preview.findViewById(R.id.tvExport).isEnabled(), 10_000);
        assertEquals("test_", ((TextView) preview.findViewById(R.id.tvTitle)).getText().toString());

        preview.findViewById(R.id.tvExport).performClick();
        Intent exportIntent = AppRun.nextStarted(preview, 5_000);
        MusicThemeExportActivity export = runExport(exportIntent);
        assertEquals(Activity.RESULT_OK, shadowOf(export).getResultCode());
        String path = shadowOf(export).getResultIntent().getStringExtra(MusicThemeExportActivity.EXTRA_EXPORT_PATH);
        File video = new File(path);
        // The video is written in the THEME_EXPORT storage folder.
        assertEquals(DeviceSettings.getStorageDirectory(FileUtils.CacheDir.THEME_EXPORT), video.getParentFile());
        String streams = streams(path);
        assertTrue(streams, streams.contains("video") && streams.contains("audio"));

        // Results flow back as the system would deliver them: the export result goes to the
        // preview, which then finishes, and the preview's result goes to the start screen, which
        // toasts the saved path.
        shadowOf(preview).receiveResult(exportIntent, Activity.RESULT_OK, shadowOf(export).getResultIntent());
        assertTrue(preview.isFinishing());
        shadowOf(start).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertEquals(start.getString(R.string.export_saved, path), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongTemplateSizeIsRefusedBeforeAnyScreenOpens() throws Exception {
        // "6x4" is refused before any file is read, so these /sdcard paths never need to exist.
        ExportActivity start = exportScreen("/sdcard/a.mp3", "[\"/sdcard/a.png\"]", "6x4");
        start.findViewById(R.id.btnExport).performClick();
        assertEquals("请输入正确的模版宽高", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void albumExportLoadsItsExportDataFromTheServer() throws Throwable {
        MusicCutPresent present = new MusicCutPresent();
        present.create(null, null);
        // Logs in by device against the test server first; saveAlbum needs that session.
        AppRun.await(present.uploader.loginByDevice());
        AlbumBase album = AppRun.await(present.uploader.saveAlbum(
                "[\"https://files.photoalbum.example/images/cover1.jpg\"]", "0"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicThemeExportActivity.class)
                .putExtras(MusicThemeExportActivity.newArguments(album.id));
        MusicThemeExportActivity export = runExport(intent);
        assertEquals(Activity.RESULT_OK, shadowOf(export).getResultCode());
        String streams = streams(shadowOf(export).getResultIntent().getStringExtra(MusicThemeExportActivity.EXTRA_EXPORT_PATH));
        assertTrue(streams, streams.contains("video") && streams.contains("audio"));
    }

    @Test
    public void albumWithoutPhotosEndsTheExportWithItsMessage() throws Exception {
        // An empty JSON array still starts the export, which then ends with RESULT_CANCELED and a
        // toast.
        ExportActivity start = exportScreen(song().getAbsolutePath(), "[]", "64");
        start.findViewById(R.id.btnExport).performClick();
        MusicThemeExportActivity export = runExport(AppRun.nextStarted(start, 5_000));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(export).getResultCode());
        assertEquals(export.getString(R.string.error_export_no_images), ShadowToast.getTextOfLatestToast());
    }
}
