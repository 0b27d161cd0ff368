/*
 * Creates two orders for a fresh user on the older server, opens MyOrderListActivity, then
 * switches its tabs and counts list rows. rows reads the ListView inside the PullToRefreshListView
 * of the fragment in my_order_list_fl_content. It returns -1 while that fragment has no view yet,
 * so waitUntil keeps polling instead of failing. The test expects two rows at first, none with the
 * no-pay notice on the paid tab, and two again on the unpaid tab.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.DialogUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The older order lists: all, paid and unpaid tabs, as the server filters them. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /** An order the test makes on the older server, as the print screens would have. */
    private static void createOrder() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.app-host.example/index/api/createOrder").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("token=" + UserSession.token).getBytes(StandardCharsets.UTF_8));
        }
        // The reply is read in full so the order exists on the server before the screen loads.
        c.getInputStream().readAllBytes();
    }

    private static View tab(MyOrderListActivity screen) {
        return screen.getFragmentManager().findFragmentById(R.id.my_order_list_fl_content).getView();
    }

    private static int rows(MyOrderListActivity screen) {
        View tab = tab(screen);
        if (tab == null) {
            return -1;
        }
        ListView list = ((PullToRefreshListView) tab.findViewById(R.id.order_list_plv_content)).getRefreshableView();
        // Header and footer views are subtracted so only order rows count; for example, 2 orders
        // with one header and one footer give 4 - 1 - 1 = 2.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void tabsListTheUserOrdersByState() throws Exception {
        // A unique token, so only this test's two orders are listed.
        UserSession.token = "h3-orders-" + System.nanoTime();
        DialogUtil.setToken(UserSession.token);
        createOrder();
        createOrder();
        MyOrderListActivity screen = AppRun.start(AddressTest.moli("MyOrderListActivity"));
        AppRun.waitUntil(() -> rows(screen) == 2, 30_000);

        screen.findViewById(R.id.my_order_list_tv_paid_order).performClick();
        // tab is looked up again on every poll, since the fragment shown can change after the
        // click.
        AppRun.waitUntil(() -> tab(screen) != null
                && tab(screen).findViewById(R.id.ll_no_pay).getVisibility() == View.VISIBLE, 30_000);
        assertEquals(0, rows(screen));

        screen.findViewById(R.id.my_order_list_tv_unpaid_order).performClick();
        AppRun.waitUntil(() -> rows(screen) == 2, 30_000);
    }
}
