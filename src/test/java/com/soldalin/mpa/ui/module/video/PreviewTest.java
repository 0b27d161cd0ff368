package com.soldalin.mpa.ui.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.layers.LayersManager;
import com.soldalin.mpa.layers.ThemeManager;
import com.soldalin.mpa.model.VideoTemplate;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The preview, as Android starts it from its manifest entry, built from photos the test makes. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    private static Intent previewOf(int photos) throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        ThemePresent present = new ThemePresent();
        present.create(null, null);
        List<VideoTemplate> templates = AppRun.await(ThemeManager.getInstance().loadTemplates(present.themeRepo));
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(Color.rgb(40 * i, 90, 160));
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
        // As in a new process: no template applied yet.
        LayersManager.getInstance().setTemplate(null);
    }

    @Test
    public void buildsThePreviewFromThePhotosWithTheChosenTheme() throws Throwable {
        PreviewActivity preview = AppRun.start(previewOf(2));
        AppRun.waitUntil(() -> preview.getPresenter().getMusic2() != null && LayersManager.getInstance().getLayers() != null, 60_000);
        assertEquals("vt1", LayersManager.getInstance().getTemplate().id);
        assertNotNull(LayersManager.getInstance().getTheme().getClipData());
        AppRun.saveScreen(preview, "preview");
    }
}
