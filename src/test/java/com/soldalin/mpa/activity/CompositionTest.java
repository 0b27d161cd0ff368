/*
 * Drives the composition flow end to end under Robolectric, against a server started once for the
 * class. The template list fills from the server, and tapping a row's play button starts the web
 * editor with the page URL. The editor's JavaScript bridge then hands back an image URL, which
 * finishes the editor and starts the end screen. The end screen is expected to write a new
 * decodable file under DCIM/Camera/Wantu, and its share and more controls are checked in order.
 * Each step works on the Intent the previous screen started, so the steps cannot be reordered.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import android.support.v7.widget.RecyclerView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/** Composition: the template list from the server, the web editor's result URL, the result image saved and shared. */
@RunWith(RobolectricTestRunner.class)
public class CompositionTest {

    /**
     * Runs once before all tests in the class, so the list, editor page and image below can be
     * fetched from the server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /**
     * Narrows the Robolectric shadow to ShadowWebView, which exposes the last loaded URL and the
     * JavaScript interfaces the activity registered.
     */
    static ShadowWebView web(android.webkit.WebView view) {
        return shadowOf(view);
    }

    @Test
    public void templateOpensTheEditorWhoseImageIsSavedAndShared() throws Exception {
        CompositionListActivity list = AppRun.start(AddressTest.moli("CompositionListActivity"));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerview);
        // The adapter fills asynchronously, so the test waits for exactly one template row before
        // laying the list out.
        AppRun.waitUntil(() -> rows.getAdapter().getItemCount() == 1, 30_000);
        // RecyclerView creates view holders only after measure and layout, here at a fixed
        // 720×1280. Without this step, findViewHolderForAdapterPosition(0) finds no holder.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1280);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("杂志封面", ((android.widget.TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.findViewById(R.id.btn_play).performClick();

        Intent edit = AppRun.nextStarted(list, 5_000);
        String page = "https://www.photoalbum.example/index/api/edit?cid=pretend1";
        assertEquals(page, edit.getStringExtra("url"));
        CompositionWebActivity editor = AppRun.start(edit);
        assertEquals(page, web(editor.findViewById(R.id.wv_push)).getLastLoadedUrl());
        // The image URL is passed to the bridge registered under the name android, just as the
        // page's script would call it. The editor must then finish and start the end screen.
        String image = "http://www.photoalbum.example/images/cover1.jpg";
        ((CompositionWebActivity.JavaInterface) web(editor.findViewById(R.id.wv_push)).getJavascriptInterface("android"))
                .returnUrlToAPP(image);
        assertTrue(editor.isFinishing());

        Intent end = AppRun.nextStarted(editor, 5_000);
        assertEquals(CompositionEndActivity.class.getName(), end.getComponent().getClassName());
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/Wantu");
        // Counts the files already present so the wait below can detect one more. listFiles
        // returns null when the folder does not exist yet, which is counted as 0.
        File[] before = dir.listFiles();
        int had = before == null ? 0 : before.length;
        CompositionEndActivity result = AppRun.start(end);
        AppRun.waitUntil(() -> dir.listFiles() != null && dir.listFiles().length > had, 30_000);
        File saved = dir.listFiles()[dir.listFiles().length - 1];
        // The name appearing is not enough: the file is polled until BitmapFactory can decode it
        // as an image.
        AppRun.waitUntil(() -> BitmapFactory.decodeFile(saved.getPath()) != null, 5_000);

        result.findViewById(R.id.share_wxfriens).performClick(); // the ShareSDK stand-in shares nothing
        result.findViewById(R.id.rl_share).performClick(); // the share row folds, "继续查看" shows
        assertEquals(View.GONE, result.findViewById(R.id.ll_share_total1).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.btn_more).getVisibility());
        result.findViewById(R.id.btn_more).performClick(); // "继续查看": back to the editor's page
        Intent again = AppRun.nextStarted(result, 5_000);
        // More must reopen the same editor page URL and close the end screen.
        assertEquals(page, again.getStringExtra("url"));
        assertTrue(result.isFinishing());
    }
}
