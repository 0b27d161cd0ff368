/*
 * Drives OneKeyPrintActivity against the local test server. The price comes back from the server,
 * printing uploads each photo into an order, and the order confirm is started with the uploaded
 * urls. The second test enters from an order's detail screen and deletes photos down to none,
 * rechecking the price after each step. The prices follow 0.99 per photo plus 6.00 postage while
 * any photo is left: 3 photos give 8.97, 2 give 7.98, and none gives 0.00.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.DialogUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** One-key print: the chosen photos are priced by the server (photos plus postage) and uploaded into the order; its reprint. */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /**
     * Writes n 40 by 30 JPEGs named print0.jpg, print1.jpg and so on in the cache dir and returns
     * their absolute paths; the 40-pixel width is checked again after upload.
     */
    private static ArrayList<String> photos(int n) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "print" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    @Test
    public void oneKeyPrintIsPricedAndUploadsThePhotosIntoItsOrder() throws Exception {
        UserSession.token = "h2-print-" + System.nanoTime();
        DialogUtil.setToken(UserSession.token); // as the older login screen does
        Intent intent = AddressTest.moli("OneKeyPrintActivity")
                .putExtra("type", 1).putStringArrayListExtra("mList", photos(3));
        OneKeyPrintActivity screen = AppRun.start(intent);
        TextView price = screen.findViewById(R.id.tvPrice);
        // The price text holds a ¥ only once the server's answer is shown.
        AppRun.waitUntil(() -> price.getText().toString().contains("¥"), 30_000);
        assertEquals("合计：¥8.97", price.getText().toString());
        // The hint splits 8.97 into 3 × 0.99 = 2.97 and 6.00 postage.
        assertEquals("3张照片 ¥2.97 + 运费 ¥6.00",
                ((TextView) screen.findViewById(R.id.tvPriceHint)).getText().toString());

        screen.findViewById(R.id.tv_print).performClick(); // a one-key print order, the photos uploaded into it
        Intent confirm = AppRun.nextStarted(screen, 30_000);
        assertEquals(ReceiveInfoActivity.class.getName(), confirm.getComponent().getClassName());
        ArrayList<String> urls = confirm.getStringArrayListExtra("imageList");
        // One uploaded url per photo.
        assertEquals(3, urls.size());
        JSONObject order = PayTest.call("getOrderData", "cid=" + confirm.getStringExtra("mOrderId")).getJSONObject("data");
        // The server stores the same urls in the same order.
        assertEquals(new org.json.JSONArray(urls).toString(), order.getJSONArray("picUrls").toString());
        // The order's type is 1, the number passed as the type extra.
        assertEquals(1, order.getInt("orderType"));
        try (java.io.InputStream in = new java.net.URL(urls.get(0)).openStream()) { // stored by the Qiniu stand-in
            // The stored image keeps the 40-pixel width.
            assertEquals(40, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    /** Reprint from a one-key print order's detail: delete one, preview another, print into the order confirm. */
    @Test
    public void oneKeyReprintFromTheDetailDeletesPreviewsAndSubmitsTheOrder() throws Exception {
        UserSession.token = "h-f-reprint-" + System.nanoTime();
        DialogUtil.setToken(UserSession.token);
        org.robolectric.shadows.ShadowChoreographer.setPaused(true); // the detail's endless animation
        String cid = PayTest.call("createOrder", "type=1").getJSONObject("data").getString("cid"); // as one-key print makes it
        PayTest.call("saveOrderImage", "cid=" + cid + "&pics[]=http://files.photoapp.example/images/a.png"
                + "&pics[]=http://files.photoapp.example/images/b.png&pics[]=http://files.photoapp.example/images/c.png");
        MyOrderDetailActivity detail = AppRun.start(AddressTest.moli("MyOrderDetailActivity").putExtra("cid", cid));
        // The detail is ready once its order number is filled in.
        AppRun.waitUntil(() -> !ReceiveInfoTest.text(detail, R.id.myorder_detail_tv_orderno).isEmpty(), 30_000);
        detail.findViewById(R.id.myorder_detail_tv_oper_a).performClick(); // 编辑订单
        // Starts the one-key screen from the intent the detail started.
        OneKeyPrintActivity screen = AppRun.start(AppRun.nextStarted(detail, 5_000));
        android.support.v7.widget.RecyclerView grid = screen.findViewById(R.id.recyclerView);
        // Binds the first of the three cells by hand; deleting it removes a.png.
        android.support.v7.widget.RecyclerView.ViewHolder cell = grid.getAdapter().onCreateViewHolder(grid, 0);
        grid.getAdapter().onBindViewHolder(cell, 0);
        cell.itemView.findViewById(R.id.iv_delete).performClick();
        TextView price = screen.findViewById(R.id.tvPrice);
        // Two photos left: 2 × 0.99 + 6.00 = 7.98.
        AppRun.waitUntil(() -> price.getText().toString().equals("合计：¥7.98"), 30_000);

        // Rebinds position 0 so the cell shows b.png, now first, before it is tapped.
        grid.getAdapter().onBindViewHolder(cell, 0);
        cell.itemView.performClick(); // preview
        assertEquals(ShowImageActivity.class.getName(), AppRun.nextStarted(screen, 5_000).getComponent().getClassName());
        screen.findViewById(R.id.tv_print).performClick();
        Intent confirm = AppRun.nextStarted(screen, 30_000);
        assertEquals(ReceiveInfoActivity.class.getName(), confirm.getComponent().getClassName());
        // b.png and c.png remain, in order, and go to the confirm with the same cid.
        assertEquals(java.util.Arrays.asList("http://files.photoapp.example/images/b.png", "http://files.photoapp.example/images/c.png"),
                confirm.getStringArrayListExtra("imageList"));
        assertEquals(cid, confirm.getStringExtra("mOrderId"));
        ReceiveInfoActivity confirmScreen = AppRun.start(confirm);
        AppRun.waitUntil(() -> ReceiveInfoTest.text(confirmScreen, R.id.tv_all_price_detail).equals("7.98 元"), 30_000); // 2 x 0.99 + 6.00
        AppRun.settle(2_000); // its last price request comes back

        // Deletes the remaining two, rebinding cell 0 each time because each delete moves the next
        // photo into that position.
        for (int left = 2; left > 0; left--) {
            grid.getAdapter().onBindViewHolder(cell, 0);
            cell.itemView.findViewById(R.id.iv_delete).performClick(); // till none is left
        }
        // With no photo left no postage is charged, so the total is 0.00.
        AppRun.waitUntil(() -> price.getText().toString().equals("合计：¥0.00"), 30_000); // no request left in flight
        // The print button must be enabled again before the tap below counts.
        AppRun.waitUntil(() -> screen.printButton.isEnabled(), 5_000);
        screen.findViewById(R.id.tv_print).performClick();
        // With no photos left, print only shows this toast.
        assertEquals("暂无图片打印，请重新生成！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        org.greenrobot.eventbus.EventBus.getDefault().unregister(screen); // as its onDestroy does
    }
}
