/*
 * Opens the main screen as a launcher would and exercises the video tab's template list.
 * openVideoTab grants permissions, starts the launch intent's activity and follows it to
 * MainActivity. It then taps the theme tab and waits until the adapter holds three templates with
 * the third row laid out; ThemeTypesTest reuses it. The tests read each row's flag label and wait
 * for the first template's theme to be downloaded, selected and set on LayersManager. They also
 * check that tapping the VIP row opens its detail and starts no download.
 */
package com.soldalin.mpa.ui.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.layers.LayersManager;
import com.soldalin.mpa.model.VideoTemplate;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.ui.module.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The main screen's video tab: the template list with its locks, and applying a theme. */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /** From the launcher through the splash to the main screen, then a tap on the video tab. */
    public static ThemeFragment openVideoTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The three permissions are granted before any screen starts, so every check made during
        // start-up finds them granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity splash = AppRun.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // nextStarted waits up to 30 seconds for the splash to start its next screen. The
        // assignment requires that screen to be MainActivity.
        MainActivity main = AppRun.start(AppRun.nextStarted(splash, 30_000));
        main.findViewById(R.id.tvTheme).performClick();
        assertEquals(MainActivity.TAB_THEME, main.getCurrentTab());
        // Each tab fragment is tagged "tab" followed by its tab constant.
        ThemeFragment tab = (ThemeFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_THEME);
        // Waiting for the holder at position 2 as well as the count means all three rows are laid
        // out, so item() can read any of them.
        AppRun.waitUntil(() -> tab.getAdapter() != null && tab.getAdapter().getItemCount() == 3
                && tab.getRecyclerView().findViewHolderForAdapterPosition(2) != null, 30_000);
        return tab;
    }

    public static View item(ThemeFragment tab, int position) {
        RecyclerView.ViewHolder holder = tab.getRecyclerView().findViewHolderForAdapterPosition(position);
        // The holder is null for a row that is not laid out, and the next line then throws.
        // Callers rely on openVideoTab's wait.
        return holder.itemView;
    }

    private static String flag(ThemeFragment tab, int position) {
        TextView flag = item(tab, position).findViewById(R.id.tv_theme_flag);
        // A hidden flag is returned as null. In the test, the free template has none, and the
        // others show the VIP or update label.
        return flag.getVisibility() == View.VISIBLE ? flag.getText().toString() : null;
    }

    @Test
    public void listsTemplatesWithTheirLocksAndAppliesTheCurrentTheme() throws Exception {
        ThemeFragment tab = openVideoTab();
        assertEquals(null, flag(tab, 0));
        assertEquals(tab.getString(R.string.theme_flag_vip), flag(tab, 1));
        assertEquals(tab.getString(R.string.theme_flag_update), flag(tab, 2));

        // The current theme is applied on its own: downloaded from the server and selected.
        VideoTemplate free = ((ThemeAdapter) tab.getAdapter()).templates.get(0);
        VideoTheme theme = free.getDefVideoTheme();
        // A downloadPercent of -1 is taken as no download running. The wait needs the theme both
        // selected and no longer downloading.
        AppRun.waitUntil(() -> theme.isSelect && theme.downloadPercent == -1, 30_000);
        assertTrue(theme.isResourceExist());
        assertEquals(free, LayersManager.getInstance().getTemplate());
        assertFalse(((ThemeAdapter) tab.getAdapter()).templates.get(1).getDefVideoTheme().isSelect);
    }

    @Test
    public void aVipTemplateOpensItsDetailInsteadOfDownloading() throws Exception {
        ThemeFragment tab = openVideoTab();
        VideoTheme vip = ((ThemeAdapter) tab.getAdapter()).templates.get(1).getDefVideoTheme();
        // Tapping the VIP row starts ThemeDetailActivity. The theme stays unselected, with no
        // progress and no zip on disk.
        item(tab, 1).performClick();
        Intent next = AppRun.nextStarted(tab.getActivity(), 5_000);
        assertEquals(ThemeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(vip.isSelect);
        assertTrue(vip.downloadPercent == -1 && !new File(vip.getResourceZipFilePath()).exists());
    }
}
