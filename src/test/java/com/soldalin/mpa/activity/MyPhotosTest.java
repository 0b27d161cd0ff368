/*
 * Drives the my-works fragment of MainActivity under Robolectric against the server that AppRun
 * starts. Two albums are posted under a fresh token, and the fragment is opened from the main
 * screen. Then the grid adapter, the share dialog, delete and the back button are exercised in
 * that order. One grid row is built early and used by both the share and the delete steps. The
 * count check after delete relies on the server having removed one of the two albums.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.DialogUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** My works: the user's albums from the server, the share sheet (copy, a share that the stand-in never makes), delete, the points entry. */
@RunWith(RobolectricTestRunner.class)
public class MyPhotosTest {

    /**
     * Runs once for the class, before any album is posted or any screen loads, since both talk to
     * the example hosts.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /** An album on the server, as the album maker's last step posts it. */
    private static void album(String token, String key) throws Exception {
        // Posts the form directly over HttpURLConnection, outside the app, so the albums exist
        // before the screen asks for them.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.photoalbum.example/index/api/create").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // urls is a URL-encoded JSON array holding one path: key 7niu_upload/a.jpg becomes the
            // array ["/7niu_upload/a.jpg"] before encoding.
            out.write(("token=" + token + "&urls=" + URLEncoder.encode("[\"/" + key + "\"]", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request and stops the test at once if the server
        // does not accept the album.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void albumsShareDeleteAndPoints() throws Exception {
        // The nanoTime suffix gives each run its own user, so albums from earlier runs do not
        // change the expected count of two.
        UserSession.token = "h-e-works-" + System.nanoTime();
        DialogUtil.setToken(UserSession.token); // as the older login screen does
        album(UserSession.token, "7niu_upload/a.jpg");
        album(UserSession.token, "7niu_upload/b.jpg");
        MainScreenTest.freshFlags();
        MainActivity main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Tapping rl_my creates the photos fragment later, so the test polls for both the fragment
        // and its view before touching them.
        main.findViewById(R.id.rl_my).performClick();
        AppRun.waitUntil(() -> main.getHomeFragment().findMyPhotosFragment() != null
                && main.getHomeFragment().findMyPhotosFragment().getView() != null, 10_000);
        View works = main.getHomeFragment().findMyPhotosFragment().getView();
        TextView title = works.findViewById(R.id.tv_title);
        // The title carries the album count; reading (2) there is how the test knows the server's
        // list has arrived, allowing up to 30 seconds.
        AppRun.waitUntil(() -> "我的相册(2)".equals(title.getText().toString()), 30_000);
        android.widget.GridView grid = ((PullToRefreshGridView) works.findViewById(R.id.fragment_myphotos_gv)).getRefreshableView();
        assertEquals(2, grid.getAdapter().getCount());

        // Row 0 is inflated once with no convertView and kept; its edit and delete buttons are
        // tapped later for the first album.
        View row = grid.getAdapter().getView(0, null, new FrameLayout(main));

        // A recycled row bound to the add marker shows the add layout, none of the album it showed.
        java.util.List<com.soldalin.mpa.model.MyPhotosModel> marked = new java.util.ArrayList<>();
        // Two hand-made models: the second one's title is the value the adapter treats as its add
        // marker, so position 1 must use the add layout.
        marked.add(new com.soldalin.mpa.model.MyPhotosModel());
        marked.get(0).setTitle("旅行");
        marked.add(new com.soldalin.mpa.model.MyPhotosModel());
        marked.get(1).setTitle("0xFA0056");
        com.soldalin.mpa.adapter.MineCardSetGVAdapter withMarker = new com.soldalin.mpa.adapter.MineCardSetGVAdapter(
                main, marked, new android.widget.LinearLayout(main), new android.widget.RelativeLayout(main));
        // The row built for item 0 is passed back as convertView for position 1, so anything left
        // from the album row would show if the adapter did not reset it.
        View recycled = withMarker.getView(1, withMarker.getView(0, null, new FrameLayout(main)), new FrameLayout(main));
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.adaptermine_lin_add).getVisibility());
        assertEquals(View.GONE, recycled.findViewById(R.id.adaptermine_lin_normal).getVisibility());
        // Binding the same view back to item 0 must hide the add layout again, so the reset holds
        // in both directions.
        assertEquals(View.GONE, withMarker.getView(0, recycled, new FrameLayout(main)).findViewById(R.id.adaptermine_lin_add).getVisibility());
        row.findViewById(R.id.adaptermine_tr_edit).performClick(); // share this album
        // The sheet is fetched through ShadowDialog because the adapter shows it without returning
        // it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.share_copy).performClick();
        assertEquals("链接已复制到剪切板", ShadowToast.getTextOfLatestToast());
        // Only the prefix is checked, since the album id after cid/ comes from the server.
        String link = ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.startsWith("http://www.photoalbum.example/index/index/play/cid/"));
        sheet.findViewById(R.id.share_wxfriens).performClick(); // the share stand-in shares nothing
        // Whatever the platform does, the sheet must be dismissed after its tap.
        assertFalse(sheet.isShowing());

        row.findViewById(R.id.adaptermine_tr_del).performClick();
        // Delete first asks in an AlertDialog; only the positive button goes on to the server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast marks the server's answer, so the adapter count is checked only after it,
        // dropping from 2 to 1.
        AppRun.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 30_000);
        assertEquals(1, grid.getAdapter().getCount());

        works.findViewById(R.id.iv_back).performClick(); // to the points mall
        // nextStarted waits up to 5 seconds for the next activity started from main.
        Intent points = AppRun.nextStarted(main, 5_000);
        assertEquals(MyIntegralActivity.class.getName(), points.getComponent().getClassName());
        assertEquals("http://www.photoalbum.example/index/api/page?name=goodsExchange", points.getStringExtra("url")); // from the config
    }
}
