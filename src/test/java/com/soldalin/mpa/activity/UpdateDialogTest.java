package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The older update dialog: the new version's notes, its APK downloaded and handed to the installer; declining closes it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    private static Intent update(String url) {
        return AddressTest.moli("UpdateActivity").putExtra("url", url).putExtra("version", "2.0")
                .putExtra("size", "5M").putExtra("content", "修复问题/更快");
    }

    /**
     * FileProvider keeps the folders it serves in a static cache; each Robolectric test has folders
     * of its own, as a fresh process would. Tests that use it clear the cache before and after.
     */
    static void freshFileProvider() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    @After
    public void freshFiles() throws Exception {
        freshFileProvider();
    }

    @Test
    public void downloadsTheNewVersionOrCloses() throws Exception {
        UpdateActivity screen = AppRun.start(update("http://files.photoalbum.example/apk/app-release.apk"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("最新版本：2.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        assertNotNull(AppRun.findText(dialog.findViewById(R.id.ly_info), "2、更快"));
        dialog.findViewById(R.id.btn_update).performClick();
        AppRun.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 30_000); // the installer
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme()); // Android 7 and later refuse a file URI given to another app
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (java.io.InputStream apk = screen.getContentResolver().openInputStream(install.getData())) {
            assertEquals(new File("stubs/server/files/apk/app-release.apk").length(), apk.readAllBytes().length);
        }

        UpdateActivity without = AppRun.start(update(null)); // no download address: the tap does nothing
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.btn_update).performClick();
        assertTrue(second.isShowing());
        second.findViewById(R.id.btn_cancel).performClick();
        assertFalse(second.isShowing());
        assertTrue(without.isFinishing());
    }
}
