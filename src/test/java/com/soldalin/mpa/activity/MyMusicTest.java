/*
 * Tests the older local music screen against a provider that answers with four audio rows under a
 * temporary folder: a long mp3, a text file, an mp3 that was never created, and a short wav. The
 * screen must keep only the short and the long song, smallest first. It must start nothing when no
 * song is chosen, pass the long song to the cut screen, and upload the short one. After the
 * upload, the server must return the short song's bytes unchanged, and the screen must finish with
 * result code 100.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.MyMusicModel;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The older local music list: only existing audio files, smallest first; a long song goes to the cut screen, a short one is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class MyMusicTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The device's audio files as MediaStore lists them. */
    static class Media extends ContentProvider {
        /**
         * The column order here must match the value order in each addRow call.
         */
        final MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Audio.Media.TITLE, MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.ALBUM, MediaStore.Audio.AudioColumns.SIZE, MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.DATA});

        @Override public boolean onCreate() { return true; }
        /**
         * The same cursor answers every query, whatever the projection, selection or URI.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return rows; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void listsAudioFilesAndSendsALongSongToCut() throws Exception {
        Media media = new Media();
        // A long, so 5 * mb stays a long byte size.
        long mb = 1024 * 1024;
        media.rows.addRow(new Object[] {"long", "a", "b", 5 * mb, 300_000, dir.newFile("long.mp3").getPath()});
        // The text file exists but isn't audio, and gone.mp3 is never created, so the screen drops
        // both rows.
        media.rows.addRow(new Object[] {"note", "a", "b", mb, 1_000, dir.newFile("note.txt").getPath()});
        media.rows.addRow(new Object[] {"gone", "a", "b", mb, 1_000, new File(dir.getRoot(), "gone.mp3").getPath()});
        media.rows.addRow(new Object[] {"short", "a", "b", mb, 60_000, dir.newFile("short.wav").getPath()});
        // The file's exact content, compared byte for byte after the download.
        byte[] sound = {'R', 'I', 'F', 'F', 0, 0, 0, 0};
        java.nio.file.Files.write(new File(dir.getRoot(), "short.wav").toPath(), sound);
        // Registered under MediaStore's authority so the screen's audio query reaches this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);

        MyMusicActivity screen = AppRun.start(AddressTest.moli("MyMusicActivity"));
        // short (1 MB) comes before long (5 MB) because the list is sorted by size.
        AppRun.waitUntil(() -> screen.musicList.size() == 2 && "short".equals(screen.musicList.get(0).title), 10_000);
        assertEquals("long", screen.musicList.get(1).title);

        screen.findViewById(R.id.btn_update).performClick(); // nothing chosen yet
        AppRun.settle(300);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Index 1 is the long song, which goes to the cut screen.
        screen.adapter.selectItem(true, 1);
        screen.findViewById(R.id.btn_update).performClick();
        android.content.Intent cut = AppRun.nextStarted(screen, 5_000);
        assertEquals(CutMuSicActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals("long", ((MyMusicModel) cut.getSerializableExtra("music")).title);

        // Index 0 is the short song.
        screen.adapter.selectItem(true, 0); // a short song goes up as it is
        screen.findViewById(R.id.btn_update).performClick();
        AppRun.waitUntil(screen::isFinishing, 30_000); // uploaded and given to the server (createUserMusic)
        assertEquals("音乐上传成功!", ShadowToast.getTextOfLatestToast());
        // Result code 100, with the chosen song and its stored name in the result intent.
        assertEquals(100, shadowOf(screen).getResultCode());
        android.content.Intent chosen = shadowOf(screen).getResultIntent();
        assertEquals("short", ((MyMusicModel) chosen.getSerializableExtra("musicModel")).title);
        // The upload's stored name is read back from the image host, and its bytes must equal the
        // wav that was written.
        try (java.io.InputStream in = new java.net.URL("http://img.albumapp.example/" + chosen.getStringExtra("musicUrl")).openStream()) {
            assertArrayEquals(sound, in.readAllBytes()); // stored by the Qiniu stand-in
        }
    }
}
