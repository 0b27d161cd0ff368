package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Make an album from the home page: pick photos, upload them (the placeholder token refused: cancel, and the button works again). */
@RunWith(RobolectricTestRunner.class)
public class MakeAlbumTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @Before
    public void seed() throws Exception {
        new LocalPhotosTest().seed();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void pickUploadRefusedCancelAndRetry() throws Exception {
        LocalPhotosTest.photo("Camera", "a.jpg", 20001);
        LocalPhotosTest.photo("Camera", "b.jpg", 20000);
        MainScreenTest.freshFlags();
        MainActivity main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.fragment_index_create).performClick();
        CreateAlbumActivty maker = AppRun.start(AppRun.nextStarted(main, 5_000));
        RecyclerView photos = maker.findViewById(R.id.recyclerview);
        AppRun.waitUntil(() -> photos.getAdapter().getItemCount() == 2 + 4, 10_000);

        maker.findViewById(R.id.tv_create).performClick(); // nothing picked
        assertEquals("请至少添加一张图片", ShadowToast.getTextOfLatestToast());
        tap(photos, 0);
        tap(photos, 1);
        assertEquals("2", ((TextView) maker.findViewById(R.id.tv_num1)).getText().toString());
        AppRun.settle(600); // past the double-click guard
        maker.findViewById(R.id.tv_create).performClick();
        AppRun.settle(2_000); // the upload with the placeholder token is refused: the chain stops there
        Dialog upload = ShadowDialog.getLatestDialog();
        assertNotNull(AppRun.findText(upload.getWindow().getDecorView(), "正在上传(0/2)"));
        assertFalse(maker.findViewById(R.id.tv_create).isEnabled());
        upload.cancel(); // the user gives up on it
        AppRun.settle(200);
        assertTrue(maker.findViewById(R.id.tv_create).isEnabled());
        assertFalse(maker.isFinishing());
    }
}
