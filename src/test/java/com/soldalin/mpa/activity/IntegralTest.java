/*
 * Drives one daily share task from start to claim against the local test server, which is started
 * once for the class. The first task row's action label must move from its start label to the
 * claim label once a share is reported and the list is requested again. After one click it must
 * show a disabled claimed label, and the points screen must then read 5. A token made from
 * nanoTime gives each run its own user on the server, so earlier runs can't add points to this
 * one.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.flagment.EverydayTaskFragment;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.AlertUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Points: the daily share task is done, its points claimed once, and the points page shows them. */
@RunWith(RobolectricTestRunner.class)
public class IntegralTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /**
     * Measures and lays the list out at 720x2000 so the RecyclerView binds its first row; without
     * a layout pass findViewHolderForAdapterPosition finds nothing. Returns null until row 0 is
     * bound, otherwise that row's third child as the action label.
     */
    private static TextView action(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? null : (TextView) ((android.view.ViewGroup) holder.itemView).getChildAt(2);
    }

    private static void waitAction(RecyclerView list, String text) {
        // The null check must come first, because the adapter only fills after the server answers;
        // the label is then compared on every poll for up to 30 seconds.
        AppRun.waitUntil(() -> action(list) != null && text.equals(action(list).getText().toString()), 30_000);
    }

    @Test
    public void sharedTaskIsClaimedOnceAndCountsOnThePointsPage() throws Exception {
        UserSession.token = "h2-points-" + System.nanoTime();
        DialogUtil.setToken(UserSession.token); // as the older login screen does
        IntegralTaskActivity tasks = AppRun.start(AddressTest.moli("IntegralTaskActivity"));
        RecyclerView list = tasks.findViewById(R.id.recyclerviewEveryDayTask);
        waitAction(list, "去完成");

        // The share screen reports a finished share so; the share stand-ins themselves never finish one.
        AlertUtils.reportShareSuccess(tasks, null, null);
        AppRun.settle(1_000);
        // The first fragment is taken as the everyday-task page, and its handler is passed so the
        // refreshed task list is delivered to that page.
        EverydayTaskFragment everyday = (EverydayTaskFragment) tasks.getSupportFragmentManager().getFragments().get(0);
        AlertUtils.requestTaskList(tasks, everyday.handler, null);
        waitAction(list, "领取");
        action(list).performClick();
        AppRun.waitUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()), 30_000);
        waitAction(list, "已领取");
        // A claimed task's button is disabled, so the points can be claimed only once.
        assertFalse(action(list).isEnabled());

        MyIntegralActivity points = AppRun.start(AddressTest.moli("MyIntegralActivity"));
        TextView now = points.findViewById(R.id.tvNowIntegralContent);
        // The points page loads its numbers asynchronously, so the test waits for the text before
        // asserting it.
        AppRun.waitUntil(() -> "5".equals(now.getText().toString()), 30_000);
        assertEquals("5", now.getText().toString());
    }
}
