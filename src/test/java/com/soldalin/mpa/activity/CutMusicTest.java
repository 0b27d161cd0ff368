/*
 * Exercises the music cut screen with a real ten-second mp3 generated by ffmpeg. The whole song is
 * refused first, because the model reports a size over 3 MB. A drag on the progress bar then
 * shortens the selection to about half, and the cut is accepted. The written piece is reopened
 * with CheapSoundFile to check its length, and the uploaded copy is fetched from the result URL to
 * compare sizes. Finally, the result Intent is fed to the music list, which must show the piece
 * first and checked.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppConfig;
import com.soldalin.mpa.model.MyMusicModel;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.ui.widget.MusicProgressBar;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.utils.soundFile.CheapSoundFile;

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

/** The older music cut: a real mp3 read through CheapSoundFile, the chosen half written, uploaded, given to the server (createUserMusic) and listed. */
@RunWith(RobolectricTestRunner.class)
public class CutMusicTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @Test
    public void cutsTheChosenPieceUploadsItAndListsIt() throws Exception {
        UserSession.token = "g-cut-" + System.nanoTime();
        DialogUtil.setToken(UserSession.token);
        Application app = RuntimeEnvironment.getApplication();
        File song = new File(app.getExternalFilesDir(null), "river.mp3");
        song.getParentFile().mkdirs();
        // Requires ffmpeg at /usr/bin/ffmpeg. The lavfi sine source makes 10 s of a 440 Hz tone at
        // 64 kbit/s, and -y overwrites a file left by an earlier run. Exit code 0 is asserted, so
        // a missing or failing ffmpeg stops the test here.
        Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=10", "-b:a", "64k", song.getAbsolutePath()).redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());
        // ShadowMediaPlayer only plays data sources registered with it. The song is declared
        // 10_000 ms long with a preparation delay of 0, so the screen can read its duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(song)), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        MyMusicModel music = new MyMusicModel();
        music.title = "river";
        music.url = song.getAbsolutePath();
        music.size = 5 * 1024 * 1024; // as MediaStore told the list: over 3 MB
        CutMuSicActivity cut = Robolectric.buildActivity(CutMuSicActivity.class,
                new Intent(app, CutMuSicActivity.class).putExtra("music", music)).setup().get();

        cut.findViewById(R.id.btn_cut).performClick(); // the whole song is too big
        assertEquals("当前音乐大于3M，请重新裁剪后继续上传", ShadowToast.getTextOfLatestToast());

        MusicProgressBar bar = cut.findViewById(R.id.pro_bar);
        int w = bar.getWidth(), y = bar.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // The drag starts 2 px inside the bar's right edge and ends at its middle, halving the
        // selection. With 10 s of audio that is about 5 s, which the 3.5 to 6.5 s check below
        // accepts.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w / 2f, y, 0));
        // Draws the bar into an offscreen bitmap of its size. The height is clamped to at least 1
        // px because Bitmap.createBitmap rejects a zero height.
        bar.draw(new Canvas(Bitmap.createBitmap(w, Math.max(1, bar.getHeight()), Bitmap.Config.ARGB_8888)));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w / 2f, y, 0));
        assertEquals("（允许范围大小）", ((TextView) cut.findViewById(R.id.tv_size_hint)).getText().toString());

        cut.findViewById(R.id.btn_cut).performClick(); // the piece is written, uploaded and given to the server (createUserMusic)
        AppRun.waitUntil(cut::isFinishing, 30_000);
        assertEquals("音乐上传成功!", ShadowToast.getTextOfLatestToast());
        File piece = new File(cut.url);
        assertTrue(piece.getPath(), piece.getPath().startsWith(AppConfig.rootDir + "/pic/river_") && piece.length() > 0);
        CheapSoundFile read = CheapSoundFile.openSoundFile(piece.getPath(), null);
        // Length in seconds is frames × samples per frame ÷ sample rate. The cast to double keeps
        // the division from truncating.
        double seconds = read.getNumFrames() * (double) read.getSamplesPerFrame() / read.getSampleRate();
        assertTrue("cut length " + seconds, seconds > 3.5 && seconds < 6.5);
        // 101 is the result code that the list's onActivityResult receives below, with request
        // code 100.
        assertEquals(101, shadowOf(cut).getResultCode());
        String url = shadowOf(cut).getResultIntent().getStringExtra("url");
        assertTrue(url, url.startsWith("http://img-cdn.example/music/river_"));
        try (java.io.InputStream in = new java.net.URL(url).openStream()) { // stored by the Qiniu stand-in
            // The download must have the same byte count as the local piece.
            assertEquals(piece.length(), in.readAllBytes().length);
        }

        MyMusicActivity list = AppRun.start(AddressTest.moli("MyMusicActivity")); // the music list that sent it to the cut
        // The result is delivered by calling onActivityResult directly rather than through a
        // startActivityForResult round trip.
        list.onActivityResult(100, 101, shadowOf(cut).getResultIntent());
        assertEquals("river", list.musicList.get(0).title); // listed first, chosen
        assertTrue(list.musicList.get(0).isCheck);
    }
}
