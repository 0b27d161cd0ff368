package com.soldalin.mpa.ui.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaFormat;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.UserInfo;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.ui.module.login.LoginActivity;
import com.soldalin.mpa.ui.webgroup.PublishWebVideoAlbumActivity;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.util.PreferenceCache;
import com.soldalin.mpa.R;
import com.soldalin.mpa.ui.module.viewLayers.PlayState;
import com.soldalin.mpa.ui.module.viewLayers.video.BaseVideoPlayer;
import com.soldalin.mpa.layers.LayersManager;
import com.soldalin.mpa.layers.ThemeManager;
import com.soldalin.mpa.model.VideoTemplate;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The preview, as Android starts it from its manifest entry, built from photos the test makes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    private static ApiRepository repository() {
        ThemePresent present = new ThemePresent();
        present.create(null, null);
        return present.themeRepo;
    }

    /** Photos of one colour each. */
    private static Intent previewOf(int... colours) throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        List<VideoTemplate> templates = AppRun.await(ThemeManager.getInstance().loadTemplates(repository()));
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < colours.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(colours[i]);
            File file = new File(app.getCacheDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getAbsolutePath());
            uris.add(Uri.fromFile(file));
        }
        return new Intent(app, PreviewActivity.class)
                .putExtras(PreviewActivity.createArguments(paths, uris, templates.get(0)));
    }

    @Before
    public void freshStart() {
        AppRun.startNativeGraphics();
        // As in a new process: no template or theme applied yet.
        LayersManager.getInstance().setreleased(true);
        LayersManager.getInstance().release();
        // Robolectric's MediaPlayer plays no file: it is told what the theme's video holds
        // (video/bg.mp4: 2 s, 212x120).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 212);
            ReflectionHelpers.setField(shadow, "videoHeight", 120);
        });
    }

    /** The preview of two photos, loaded and playing. */
    private static PreviewActivity playingPreview() throws Throwable {
        return playingPreview(Color.rgb(0, 90, 160), Color.rgb(40, 90, 160));
    }

    private static PreviewActivity playingPreview(int... colours) throws Throwable {
        PreviewActivity preview = AppRun.start(previewOf(colours));
        AppRun.waitUntil(() -> preview.getPresenter().getMusic2() != null && LayersManager.getInstance().getLayers() != null
                && controller(preview).isPlaying(), 60_000);
        return preview;
    }

    private static PlayerController controller(PreviewActivity preview) {
        return ReflectionHelpers.getField(preview, "playerController");
    }

    /** Picks the first music of the music tab (the server's mp3) and waits until it is in. */
    private static Music pickFirstMusic(PreviewActivity preview) {
        preview.findViewById(R.id.text_tab2).performClick();
        LinearLayout musics = preview.findViewById(R.id.ll_music_list);
        AppRun.waitUntil(() -> musics.getChildCount() > 0, 30_000);
        TextView first = (TextView) musics.getChildAt(0);
        first.performClick();
        AppRun.waitUntil(() -> LayersManager.getInstance().getMusic() != null
                && first.getText().toString().equals(LayersManager.getInstance().getMusic().name), 30_000);
        return LayersManager.getInstance().getMusic();
    }

    @Test
    public void buildsThePreviewWithTheChosenThemeThenPausesAndPlays() throws Throwable {
        PreviewActivity preview = playingPreview();
        assertEquals("vt1", LayersManager.getInstance().getTemplate().id);
        assertNotNull(LayersManager.getInstance().getTheme().getClipData());
        assertEquals(2000, controller(preview).getDuration());
        AppRun.saveScreen(preview, "preview");

        View play = preview.findViewById(R.id.image_play);
        assertTrue(play.isSelected());
        play.performClick();
        AppRun.settle(300);
        assertEquals(PlayState.PAUSE, controller(preview).getState());
        assertFalse(play.isSelected());
        play.performClick();
        AppRun.settle(300);
        assertTrue(controller(preview).isPlaying());
        assertTrue(play.isSelected());
    }

    @Test
    public void playsAThemeVideoWhoseSizeIsNotKnownAtPrepare() throws Throwable {
        // The player reports 0x0 at prepare (a clip without a video track or not yet sized).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
        });
        PreviewActivity preview = playingPreview();
        assertEquals(2000, controller(preview).getDuration());
        assertTrue(preview.findViewById(R.id.image_play).isSelected());
    }

    @Test
    public void changesToTheTemplatesVerticalThemeAndBack() throws Throwable {
        PreviewActivity preview = playingPreview();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.layout_hor_ver).getVisibility());
        assertTrue(preview.findViewById(R.id.text_hor).isSelected());
        View ver = preview.findViewById(R.id.text_ver);
        ver.performClick();
        // The tab is selected once the new theme's layers are in; then it plays again.
        AppRun.waitUntil(() -> ver.isSelected() && controller(preview).isPlaying(), 60_000);
        assertEquals("t1v", LayersManager.getInstance().getTheme().getId());
        assertEquals(848, (int) LayersManager.getInstance().getTheme().height);

        View hor = preview.findViewById(R.id.text_hor);
        hor.performClick();
        AppRun.waitUntil(() -> hor.isSelected() && controller(preview).isPlaying(), 60_000);
        assertEquals("t1", LayersManager.getInstance().getTheme().getId());
    }

    @Test
    public void changesMusicAndText() throws Throwable {
        AppRun.await(repository().loginByDevice());
        PreviewActivity preview = playingPreview();
        Music music = pickFirstMusic(preview);
        assertTrue(new File(FileUtils.getThemeMusicPath(music.id)).length() > 0);
        assertEquals(preview.getString(R.string.music_tab_current, music.name),
                ((TextView) preview.findViewById(R.id.tv_music_current)).getText().toString());
        assertTrue(controller(preview).isPlaying());

        preview.findViewById(R.id.text_tab3).performClick();
        ((EditText) preview.findViewById(R.id.et_edit_subtitle)).setText("海边的一天");
        preview.findViewById(R.id.btn_edit_apply).performClick();
        assertEquals("海边的一天", LayersManager.getInstance().getSubtitleText());
    }

    @Test
    public void theWatermarkNeedsLoginAndStaysOffOnlyForSeniorVip() throws Throwable {
        UserSession.logout();
        PreviewActivity preview = playingPreview();
        View watermark = preview.findViewById(R.id.image_water_mark_landscape);
        watermark.performClick();
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted(preview, 5_000).getComponent().getClassName());
        assertEquals(View.VISIBLE, watermark.getVisibility());

        // A logged-in user who is no senior VIP takes it off for this preview only.
        UserInfo user = AppRun.await(repository().loginByDevice());
        assertFalse(user.isVipSenior());
        watermark.performClick();
        assertEquals(View.GONE, watermark.getVisibility());
        assertFalse(PreferenceCache.getInstance().getBoolean("water_" + user.uid, false));
        LayersManager.getInstance().setreleased(true);
        LayersManager.getInstance().release();
        PreviewActivity again = playingPreview();
        assertEquals(View.VISIBLE, again.findViewById(R.id.image_water_mark_landscape).getVisibility());
        assertTrue(LayersManager.getInstance().isEnabled());
    }

    @Test
    public void exportsAndPublishesTheVideoAlbum() throws Throwable {
        ApiRepository repository = repository();
        AppRun.await(repository.loginByDevice());
        // Three photos, red, green and blue: the theme (one loop clip of 48 frames at 24 fps, the
        // photo in a 424x240 slot) makes three clips, 0-2 s, 2-4 s and 4-6 s, over its video.
        PreviewActivity preview = playingPreview(Color.RED, Color.GREEN, Color.BLUE);
        // The user changes to the server's mp3 music (m1.mp3, 4 s), which the publish puts on the video.
        Music music = pickFirstMusic(preview);
        // and gives the video a subtitle in the edit tab.
        preview.findViewById(R.id.text_tab3).performClick();
        ((EditText) preview.findViewById(R.id.et_edit_subtitle)).setText("海边的一天");
        preview.findViewById(R.id.btn_edit_apply).performClick();
        String video = ((BaseVideoPlayer) LayersManager.getInstance().getVideoLayer().getPlayer()).getDataSource();
        // What Android's extractor reads from that music (the export asks it).
        MediaFormat mp3 = MediaFormat.createAudioFormat("audio/mpeg", 22050, 1);
        mp3.setLong(MediaFormat.KEY_DURATION, 4_080_000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(music.getMusicPath()), mp3, new byte[0]);
        preview.findViewById(R.id.btn_next).performClick();
        Intent publishIntent = AppRun.nextStarted(preview, 5_000);
        PublishActivity publish = AppRun.start(publishIntent);
        TextView params = publish.findViewById(R.id.tv_publish_params);
        AppRun.waitUntil(() -> params.getText().length() > 0, 30_000);
        assertEquals("848x480，24帧/秒", params.getText().toString());
        assertEquals(24, publish.getPresenter().getExportParams().freeExportParams.fps);

        // An empty name is refused.
        EditText name = publish.findViewById(R.id.et_publish_name);
        name.setText("");
        publish.findViewById(R.id.btn_publish).performClick();
        assertEquals(publish.getString(R.string.publish_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());

        name.setText("海边视频");
        publish.findViewById(R.id.btn_publish).performClick();
        AppRun.waitUntil(publish::isFinishing, 60_000);
        Album album = (Album) shadowOf(publish).getResultIntent().getSerializableExtra("album");
        assertEquals("海边视频", album.name);
        shadowOf(preview).receiveResult(publishIntent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        Intent web = AppRun.nextStarted(preview, 5_000);
        assertEquals(PublishWebVideoAlbumActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(preview.isFinishing());

        Album saved = null;
        for (Album a : AppRun.await(repository.getMyAlbums(1)).data.list) {
            if (album.id.equals(a.id)) {
                saved = a;
            }
        }
        assertNotNull(saved);
        assertEquals("海边视频", saved.name);
        assertEquals(album.videoUrl, saved.videoUrl);
        // The server's album names the music, and the uploaded video carries its sound.
        String json = new String(new URL("http://api.photoalbum.example/index/newapi/getTuwenData?id=" + album.id).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(json, json.contains("\"musicName\":\"" + music.name + "\""));
        // It names the file's own length, and the file is at the export size.
        assertTrue(json, json.matches("(?s).*\"videoTime\":6[,}].*"));
        File uploaded = new File(preview.getCacheDir(), "uploaded.mp4");
        Files.write(uploaded.toPath(), new URL(album.videoUrl).openStream().readAllBytes());
        assertEquals("h264,848,480\nmp3\n", run("/usr/bin/ffprobe", "-v", "error", "-show_entries", "stream=codec_name,width,height",
                "-of", "csv=p=0", uploaded.getAbsolutePath()));
        // Mid-clip, the clip's photo is in the middle of the frame, over the theme's video; the
        // watermark is in the bottom right corner.
        int[] themeColour = pixel(video, 1, 100, 60);
        int[] photos = {Color.RED, Color.GREEN, Color.BLUE};
        for (int clip = 0; clip < 3; clip++) {
            double time = clip * 2 + 1;
            assertColour(photos[clip], pixel(uploaded.getAbsolutePath(), time, 424, 150));
            assertColour(Color.rgb(themeColour[0], themeColour[1], themeColour[2]), pixel(uploaded.getAbsolutePath(), time, 100, 60));
            assertColour(Color.WHITE, pixel(uploaded.getAbsolutePath(), time, 778, 441));
            // The subtitle, in the theme's yellow, lies in its text slot (600x100, centred: 124..724,
            // 190..290) during the clip's subtitle frames (its frames 13 to 36: 0.5 s to 1.5 s into
            // the clip) and nowhere before or after them.
            int[] text = yellowBounds(uploaded.getAbsolutePath(), time);
            assertNotNull("no subtitle at " + time, text);
            assertTrue(text[0] + "," + text[1] + " " + text[2] + "," + text[3],
                    text[0] >= 124 && text[2] < 724 && text[1] >= 190 && text[3] < 290);
            assertNull("subtitle before its frames", yellowBounds(uploaded.getAbsolutePath(), clip * 2 + 0.25));
            assertNull("subtitle after its frames", yellowBounds(uploaded.getAbsolutePath(), clip * 2 + 1.75));
        }
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().close();
        return new String(process.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    /** The raw rgb24 bytes of the video's frame at the time, through the filter. */
    private static String frame(String video, double seconds, String filter) throws Exception {
        return run("/usr/bin/ffmpeg", "-nostdin", "-v", "error", "-ss", String.valueOf(seconds), "-i", video, "-frames:v", "1",
                "-vf", filter, "-f", "rawvideo", "-");
    }

    /** The colour (r, g, b) of one pixel of the video's frame at the time. */
    private static int[] pixel(String video, double seconds, int x, int y) throws Exception {
        String rgb = frame(video, seconds, "format=rgb24,crop=1:1:" + x + ":" + y);
        assertEquals(rgb, 3, rgb.length());
        return new int[]{rgb.charAt(0), rgb.charAt(1), rgb.charAt(2)};
    }

    /** The bounds (left, top, right, bottom) of the yellow pixels of the video's frame at the time, or null. */
    private static int[] yellowBounds(String video, double seconds) throws Exception {
        String rgb = frame(video, seconds, "format=rgb24");
        assertEquals(848 * 480 * 3, rgb.length());
        int[] bounds = null;
        for (int i = 0; i < 848 * 480; i++) {
            if (rgb.charAt(3 * i) > 200 && rgb.charAt(3 * i + 1) > 200 && rgb.charAt(3 * i + 2) < 100) {
                int x = i % 848;
                int y = i / 848;
                bounds = bounds == null ? new int[]{x, y, x, y}
                        : new int[]{Math.min(bounds[0], x), Math.min(bounds[1], y), Math.max(bounds[2], x), Math.max(bounds[3], y)};
            }
        }
        return bounds;
    }

    private static void assertColour(int expected, int[] actual) {
        String message = Integer.toHexString(expected) + " != " + actual[0] + "," + actual[1] + "," + actual[2];
        assertTrue(message, Math.abs(Color.red(expected) - actual[0]) < 40 && Math.abs(Color.green(expected) - actual[1]) < 40
                && Math.abs(Color.blue(expected) - actual[2]) < 40);
    }
}
