/*
 * Drives the theme-type screens through the UI. The path starts at the video tab's header tip,
 * goes to ThemeTypesActivity with its type tabs and template list, and ends at ThemeDetailActivity
 * for one template. openTypes waits for two type tabs and two templates. openDetail taps a
 * laid-out row and starts the detail screen from the intent that tap fires. One test uses a free
 * template: it checks the detail's result and the downloaded zip, then feeds that result back to
 * the types screen, which finishes with code 272. The other test taps use on a VIP template and
 * expects the detail to stay open with nothing downloaded.
 */
package com.soldalin.mpa.ui.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.VideoTemplate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The theme types from the video tab, a type's templates, and a template's detail. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTypesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /**
     * The tip must be visible before the click. Robolectric only records started intents, so the
     * intent is checked to name ThemeTypesActivity and is then started by hand.
     */
    private static ThemeTypesActivity openTypes() throws Exception {
        ThemeFragment tab = VideoTabTest.openVideoTab();
        View tip = tab.getView().findViewById(R.id.heard_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        Intent next = AppRun.nextStarted(tab.getActivity(), 5_000);
        assertEquals(ThemeTypesActivity.class.getName(), next.getComponent().getClassName());
        ThemeTypesActivity types = AppRun.start(next);
        LinearLayout tabs = types.findViewById(R.id.ll_theme_types);
        // Tabs and list fill in after the screen starts, so both counts are waited for, for up to
        // 30 seconds.
        AppRun.waitUntil(() -> tabs.getChildCount() == 2 && templates(types) == 2, 30_000);
        return types;
    }

    private static RecyclerView list(ThemeTypesActivity types) {
        // The list fragment is looked up by the tag "theme_type_list". If no fragment has that tag
        // yet, getRecyclerView is called on null and throws.
        return ((ThemeTypeListFragment) types.getSupportFragmentManager().findFragmentByTag("theme_type_list")).getRecyclerView();
    }

    /** The templates the list shows, its footer left out. */
    private static int templates(ThemeTypesActivity types) {
        RecyclerView list = list(types);
        // -1 means no adapter yet, so a wait for a count keeps waiting. The last item is the
        // footer, so an adapter with 3 items gives 3 - 1 = 2 templates.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount() - 1;
    }

    /** Taps the template at the position and starts the detail screen it opens. */
    private static ThemeDetailActivity openDetail(ThemeTypesActivity types, int position) throws Exception {
        // The view holder only exists once the RecyclerView has laid out that row, so the wait
        // comes before the click on its cv_item view.
        AppRun.waitUntil(() -> list(types).findViewHolderForAdapterPosition(position) != null, 5_000);
        list(types).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cv_item).performClick();
        Intent next = AppRun.nextStarted(types, 5_000);
        assertEquals(ThemeDetailActivity.class.getName(), next.getComponent().getClassName());
        return AppRun.start(next);
    }

    @Test
    public void aTypesTemplateIsUsedFromItsDetailAndGoesBackToTheVideoTab() throws Exception {
        ThemeTypesActivity types = openTypes();
        LinearLayout tabs = types.findViewById(R.id.ll_theme_types);
        // The second type shows one template and the first shows two again. Each wait confirms
        // that the tab switch reloaded the list.
        tabs.getChildAt(1).performClick();
        AppRun.waitUntil(() -> templates(types) == 1, 30_000);
        tabs.getChildAt(0).performClick();
        AppRun.waitUntil(() -> templates(types) == 2, 30_000);

        ThemeDetailActivity detail = openDetail(types, 0);
        VideoTemplate template = detail.getTemplate();
        assertEquals("vt1", template.id);
        detail.findViewById(R.id.btn_detail_use).performClick();
        // The detail finishes only after the use step completes, which here includes the download,
        // so the wait allows 30 seconds.
        AppRun.waitUntil(detail::isFinishing, 30_000);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        // The result extra is keyed by VideoTemplate's class name and must equal the template the
        // detail shows.
        assertEquals(template, result.getSerializableExtra(VideoTemplate.class.getName()));
        assertTrue(new File(template.getDefVideoTheme().getResourceZipFilePath()).isFile());

        // The detail's result is handed to the types screen as the answer to the detail's own
        // start intent.
        shadowOf(types).receiveResult(detail.getIntent(), Activity.RESULT_OK, result);
        assertTrue(types.isFinishing());
        // The types screen passes the choice on by finishing with result code 272.
        assertEquals(272, shadowOf(types).getResultCode());
    }

    @Test
    public void aVipTemplateStaysLockedOnItsDetail() throws Exception {
        ThemeTypesActivity types = openTypes();
        ThemeDetailActivity detail = openDetail(types, 1);
        VideoTemplate vip = detail.getTemplate();
        assertEquals("vt2", vip.id);
        detail.findViewById(R.id.btn_detail_use).performClick();
        // A short settle gives the click time to act. The detail stays open and no zip appears, so
        // a VIP template is neither used nor downloaded.
        AppRun.settle(500);
        assertFalse(detail.isFinishing());
        assertFalse(new File(vip.getDefVideoTheme().getResourceZipFilePath()).exists());
    }
}
