package com.soldalin.mpa.ui.module;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.ui.module.mine.MessageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A list screen of the newer version through the list and loading bases: the server's refusal
 * shows the error view, whose retry loads the page again and shows its items.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @Test
    public void refusedPageShowsErrorWithRetryThatThenLoadsTheItems() throws Throwable {
        UserSession.logout(); // the server refuses the messages of no one
        MessageActivity messages = AppRun.start(
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        View root = messages.getWindow().getDecorView();
        AppRun.waitUntil(() -> AppRun.findText(root, "点击重试") != null && AppRun.findText(root, "点击重试").isShown(), 30_000);

        MainPresent present = new MainPresent();
        present.create(null, null);
        AppRun.await(present.repository.loginByDevice());
        ((View) AppRun.findText(root, "点击重试").getParent()).performClick();

        RecyclerView list = AppRun.findList(root);
        AppRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 30_000);
        assertTrue(list.isShown());
    }
}
