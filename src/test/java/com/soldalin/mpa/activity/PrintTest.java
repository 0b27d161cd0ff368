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
}
