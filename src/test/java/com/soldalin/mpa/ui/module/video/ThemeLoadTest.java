/*
 * Checks that ThemeManager loads the template list and then downloads, unpacks and parses one
 * theme, using the test server that is started once for the class. Each test gets an ApiRepository
 * from a ThemePresent. It takes the first template's default theme, clones it and force-deletes
 * its data, so every load starts with nothing on disk. One test expects clip data, music and
 * clip.json after the load, and expects the zip to be gone. The other test writes a file that is
 * not a zip and expects the unzip-failure message, with no resource folder left behind.
 */
package com.soldalin.mpa.ui.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.layers.ThemeManager;
import com.soldalin.mpa.model.VideoTemplate;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.repository.ApiRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The theme rules the video jobs rest on: the template list, the download, unzip and clip data. */
@RunWith(RobolectricTestRunner.class)
public class ThemeLoadTest {

    /**
     * Runs once, before any test of the class, so the repository calls below reach the server
     * started by AppRun.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /**
     * The repository is taken from a ThemePresent after create(null, null), so it is set up as the
     * presenter sets it up, with no view.
     */
    private static ApiRepository repository() {
        ThemePresent present = new ThemePresent();
        present.create(null, null);
        return present.themeRepo;
    }

    /**
     * Awaits the template list and requires exactly three templates and the all-themes flag. It
     * returns the first template's default theme, which must already be selected.
     */
    private static VideoTheme freeTheme(ApiRepository repository) throws Throwable {
        List<VideoTemplate> templates = AppRun.await(ThemeManager.getInstance().loadTemplates(repository));
        assertEquals(3, templates.size());
        assertTrue(ThemeManager.getInstance().getHasAllThemes());
        VideoTheme theme = templates.get(0).getDefVideoTheme();
        // The first free template's theme is the one selected.
        assertTrue(theme.isSelect);
        return theme;
    }

    @Test
    public void aThemeIsDownloadedUnzippedAndItsClipDataRead() throws Throwable {
        ApiRepository repository = repository();
        VideoTheme theme = freeTheme(repository).clone();
        // Deleting first means the load cannot reuse resources left on disk by an earlier test.
        theme.deleteDataForce();
        // The loaded theme's music URL and clip.json are compared with paths built from the clone,
        // so both must resolve to the same resource folder.
        VideoTheme loaded = AppRun.await(ThemeManager.getInstance().loadTheme(repository, theme, true, null));
        assertEquals(1, loaded.clipData.getClipDetails().size());
        assertEquals(theme.getResourcePath("music/bg.m4a"), loaded.getMusic().url);
        assertTrue(new File(theme.getResourcePath("clip.json")).isFile());
        // The zip is removed once it is unpacked.
        assertFalse(new File(theme.getResourceZipFilePath()).exists());
    }

    @Test
    public void aBrokenZipFailsToUnpackAndLeavesNothingBehind() throws Throwable {
        ApiRepository repository = repository();
        VideoTheme theme = freeTheme(repository).clone();
        theme.deleteDataForce();
        // A few bytes of plain text are written where the zip is expected, so the unpack step
        // meets a file it cannot read. mkdirs covers the deleted folder.
        File zip = new File(theme.getResourceZipFilePath());
        zip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write("not a zip".getBytes());
        }
        // Any exception is caught. The message check ties it to the unzip step and not to another
        // failure.
        try {
            AppRun.await(ThemeManager.getInstance().loadTheme(repository, theme, true, null));
            fail("a broken zip was loaded");
        } catch (Exception e) {
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unzip_failure), e.getMessage());
        }
        // The whole resource folder is gone, not just the zip.
        assertFalse(new File(theme.getResourcePath()).exists());
    }
}
