package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** One-key print: the chosen photos are priced by the server (photos plus postage). */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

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
    public void oneKeyPrintShowsTheServersPriceForThePhotos() throws Exception {
        UserSession.token = "h2-print-" + System.nanoTime();
        DialogUtil.setToken(UserSession.token); // as the older login screen does
        Intent intent = AddressTest.moli("OneKeyPrintActivity")
                .putExtra("type", 1).putStringArrayListExtra("mList", photos(3));
        OneKeyPrintActivity screen = AppRun.start(intent);
        TextView price = screen.findViewById(R.id.tvPrice);
        AppRun.waitUntil(() -> price.getText().toString().contains("¥"), 30_000);
        assertEquals("合计：¥8.97", price.getText().toString());
        assertEquals("3张照片 ¥2.97 + 运费 ¥6.00",
                ((TextView) screen.findViewById(R.id.tvPriceHint)).getText().toString());
    }

    /** Reprint of an order's photos: delete one, preview another, print into the order confirm. */
    @Test
    public void oneKeyReprintDeletesPreviewsAndSubmitsTheOrder() throws Exception {
        UserSession.token = "h-f-reprint-" + System.nanoTime();
        DialogUtil.setToken(UserSession.token);
        String cid = PayTest.call("createOrder", "").getJSONObject("data").getString("cid");
        PayTest.call("saveOrderImage", "cid=" + cid + "&pics[]=http://files.photoapp.example/images/a.png"
                + "&pics[]=http://files.photoapp.example/images/b.png");
        com.soldalin.mpa.model.OrderDetailModel order = new com.google.gson.Gson().fromJson(
                PayTest.call("getOrderData", "cid=" + cid).toString(), com.soldalin.mpa.model.OrderDetailModel.class);
        OneKeyPrintActivity screen = AppRun.start(AddressTest.moli("OneKeyPrintActivity").putExtra("type", 2).putExtra("order", order));
        android.support.v7.widget.RecyclerView grid = screen.findViewById(R.id.recyclerView);
        android.support.v7.widget.RecyclerView.ViewHolder cell = grid.getAdapter().onCreateViewHolder(grid, 0);
        grid.getAdapter().onBindViewHolder(cell, 0);
        cell.itemView.findViewById(R.id.iv_delete).performClick();
        TextView price = screen.findViewById(R.id.tvPrice);
        AppRun.waitUntil(() -> price.getText().toString().equals("合计：¥6.99"), 30_000);

        grid.getAdapter().onBindViewHolder(cell, 0);
        cell.itemView.performClick(); // preview
        assertEquals(ShowImageActivity.class.getName(), AppRun.nextStarted(screen, 5_000).getComponent().getClassName());
        screen.findViewById(R.id.tv_print).performClick();
        Intent confirm = AppRun.nextStarted(screen, 30_000);
        assertEquals(ReceiveInfoActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(java.util.Arrays.asList("http://files.photoapp.example/images/b.png"), confirm.getStringArrayListExtra("imageList"));
        assertEquals(cid, confirm.getStringExtra("mOrderId"));

        grid.getAdapter().onBindViewHolder(cell, 0);
        cell.itemView.findViewById(R.id.iv_delete).performClick(); // none left
        AppRun.waitUntil(() -> price.getText().toString().equals("合计：¥0.00"), 30_000); // no request left in flight
        AppRun.waitUntil(() -> screen.printButton.isEnabled(), 5_000);
        screen.findViewById(R.id.tv_print).performClick();
        assertEquals("暂无图片打印，请重新生成！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        org.greenrobot.eventbus.EventBus.getDefault().unregister(screen); // as its onDestroy does
    }
}
