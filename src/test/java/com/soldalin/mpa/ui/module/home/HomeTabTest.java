/*
 * Checks MainActivity's home and found tabs, the news list in InfoActivity, and AlbumFragment and
 * LifeFragment, which host places in a bare FragmentActivity, all against the server the class
 * starts. The home list is a vlayout DelegateAdapter made of section adapters. section finds a
 * section by type, itemAt scrolls a position into view and returns its view, and footer binds a
 * fresh load-more holder so the footer's state can be read even off screen. Tests that depend on
 * being logged out call UserSession.logout first. nextStarted skips permission-request intents, so
 * only the screens that taps open are compared.
 */
package com.soldalin.mpa.ui.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.ui.module.MainActivity;
import com.soldalin.mpa.ui.module.found.InfoActivity;
import com.soldalin.mpa.ui.module.home.homeAdapter.TabBannerAdapter;
import com.soldalin.mpa.ui.module.home.homeAdapter.TabContentAdapter;
import com.soldalin.mpa.ui.module.home.homeAdapter.TabLoadMoreAdapter;
import com.soldalin.mpa.ui.module.home.homeAdapter.TabMenuAdapter;
import com.soldalin.mpa.ui.module.home.homeAdapter.TabMusicAdapter;
import com.soldalin.mpa.ui.module.home.homeAdapter.TabNovelAdapter;
import com.soldalin.mpa.ui.module.login.LoginActivity;
import com.soldalin.mpa.ui.webgroup.WebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The main screen's home and found tabs, the news page of the found tab's headlines screen, and the
 * albums and life fragments (no screen hosts them) in a plain activity, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /**
     * Starts MainActivity with its home arguments and switches to the tab directly, without
     * tapping the tab bar.
     */
    private static MainActivity main(int tab) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtras(MainActivity.newHomeArguments());
        MainActivity main = AppRun.start(intent);
        main.selectTab(tab);
        return main;
    }

    /**
     * Repository from a HomePresent created with null arguments, used to set up server data
     * outside the UI.
     */
    private static ApiRepository repository() {
        HomePresent present = new HomePresent();
        present.create(null, null);
        return present.repository;
    }

    @SuppressWarnings("unchecked")
    private static <T> T section(RecyclerView list, Class<T> type) {
        DelegateAdapter adapter = (DelegateAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getAdaptersCount(); i++) {
            if (type.isInstance(adapter.findAdapterByIndex(i))) {
                return (T) adapter.findAdapterByIndex(i);
            }
        }
        return null;
    }

    /** The view of the adapter position, after scrolling it into the window. */
    private static View itemAt(RecyclerView list, int position) {
        // RecyclerView only has holders for positions inside its window, so it scrolls first and
        // then waits for layout to bind the position.
        list.scrollToPosition(position);
        AppRun.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 10_000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The load-more footer as the list binds it. */
    private static View footer(RecyclerView list) {
        // Each call creates and binds a new holder at position 0, so what it shows reflects the
        // adapter's current state, not the on-screen view; tests call it again after each change.
        TabLoadMoreAdapter adapter = section(list, TabLoadMoreAdapter.class);
        TabLoadMoreAdapter.LoadMoreHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return holder.itemView;
    }

    /** The next started intent, implicit ones too; permission requests are passed over. */
    private static Intent nextStarted(android.app.Activity activity) {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent just read. A permission request is
        // consumed and polling goes on until another intent is started.
        AppRun.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()), 30_000);
        return next[0];
    }

    @Test
    public void homeTabShowsSectionsThenRecommendedAlbumsPageByPageAndATapOpensTheAlbum() throws Exception {
        MainActivity main = main(MainActivity.TAB_HOME);
        RecyclerView list = main.findViewById(R.id.rvHome);
        // The first recommended page is expected to hold 10 albums.
        AppRun.waitUntil(() -> section(list, HomeFragment.RecommendAdapter.class) != null
                && section(list, HomeFragment.RecommendAdapter.class).albums.size() == 10, 30_000);
        for (Class<?> type : new Class<?>[]{TabBannerAdapter.class, TabMusicAdapter.class, TabMenuAdapter.class,
                TabContentAdapter.class, TabNovelAdapter.class}) {
            assertNotNull(type.getSimpleName(), section(list, type));
        }
        // The banners open what they name: a native page, then a web page.
        android.view.ViewGroup pager = (android.view.ViewGroup) ((android.view.ViewGroup) itemAt(list, 0).findViewById(R.id.banner)).getChildAt(0);
        // The banner's first child is taken as its pager, and children 0 and 1 are the first two
        // banner pages.
        pager.getChildAt(0).performClick();
        assertEquals("MOLI_InfoActivity", nextStarted(main).getAction());
        pager.getChildAt(1).performClick();
        assertEquals("https://www.photoalbum.example/h5/index.html",
                ((com.soldalin.mpa.model.web.WebData) nextStarted(main).getSerializableExtra("data")).getOriginalUrl());
        HomeFragment.RecommendAdapter recommended = section(list, HomeFragment.RecommendAdapter.class);

        // Clicking the footer loads the next page, which takes the list from 10 to 12, so the
        // server's second page holds 2.
        footer(list).findViewById(R.id.loadMoreView).performClick();
        AppRun.waitUntil(() -> recommended.albums.size() == 12, 30_000);

        // A holder bound at position 0 outside the list gives the first album's view to read and
        // click without scrolling.
        HomeFragment.RecommendAdapter.AlbumHolder holder = recommended.createViewHolder(list, 0);
        recommended.bindViewHolder(holder, 0);
        View album = holder.itemView;
        assertEquals("推荐相册1", ((TextView) album.findViewById(R.id.tvName)).getText().toString());
        album.performClick();
        Intent next = AppRun.nextStarted(main, 10_000);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.photoalbum.example/album/r1.html",
                ((com.soldalin.mpa.model.web.WebData) next.getSerializableExtra("data")).getOriginalUrl());
    }

    @Test
    public void loadingPastTheLastRecommendedPageAddsNothingAndShowsNoMore() throws Exception {
        MainActivity main = main(MainActivity.TAB_HOME);
        RecyclerView list = main.findViewById(R.id.rvHome);
        AppRun.waitUntil(() -> section(list, HomeFragment.RecommendAdapter.class) != null
                && section(list, HomeFragment.RecommendAdapter.class).albums.size() == 10, 30_000);
        HomeFragment.RecommendAdapter recommended = section(list, HomeFragment.RecommendAdapter.class);
        footer(list).findViewById(R.id.loadMoreView).performClick();
        AppRun.waitUntil(() -> recommended.albums.size() == 12, 30_000);

        // A second load finds nothing more: the footer shows its no-more view in place of
        // load-more, and the count stays 12.
        footer(list).findViewById(R.id.loadMoreView).performClick();
        AppRun.waitUntil(() -> footer(list).findViewById(R.id.noMoreView).getVisibility() == View.VISIBLE, 30_000);
        assertEquals(View.GONE, footer(list).findViewById(R.id.loadMoreView).getVisibility());
        assertEquals(12, recommended.albums.size());
    }

    @Test
    public void homeMenuNeedingLoginSendsALoggedOutUserToLoginWithThePage() throws Exception {
        UserSession.logout();
        MainActivity main = main(MainActivity.TAB_HOME);
        RecyclerView list = main.findViewById(R.id.rvHome);
        AppRun.waitUntil(() -> section(list, TabMenuAdapter.class) != null, 30_000);
        DelegateAdapter adapter = (DelegateAdapter) list.getAdapter();
        // position sums the item counts of the sections before the menu section, which gives the
        // menu's first position in the combined list. For example, two sections of one item each
        // before it put the menu at 2.
        int position = 0;
        for (int i = 0; !(adapter.findAdapterByIndex(i) instanceof TabMenuAdapter); i++) {
            position += adapter.findAdapterByIndex(i).getItemCount();
        }
        itemAt(list, position).performClick();
        Intent next = AppRun.nextStarted(main, 10_000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen receives the page to continue to after login.
        assertNotNull(next.getExtras().getParcelable(LoginActivity.KEY_PAGE));
    }

    @Test
    public void foundTabPagesItsListByFooterAndATapOpensTheItemsPage() throws Exception {
        UserSession.logout();
        MainActivity main = main(MainActivity.TAB_FOUND);
        // Tab fragments are looked up by the tag "tab" plus the tab index.
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_FOUND).getView();
        RecyclerView list = AppRun.findList(tab);
        // The first page is expected as two items: an entry at 0 and the more item at 1.
        AppRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 30_000);
        View item = itemAt(list, 0);
        assertEquals("资讯", ((TextView) item.findViewById(R.id.title)).getText().toString());
        item.findViewById(R.id.main).performClick();
        assertEquals("MOLI_InfoActivity", nextStarted(main).getAction());

        View more = itemAt(list, 1);
        // Tapping the more item loads the next page. Afterwards position 0 shows that page's entry
        // and the more item is hidden.
        more.performClick();
        AppRun.waitUntil(() -> "小说".equals(((TextView) itemAt(list, 0).findViewById(R.id.title)).getText().toString()), 30_000);
        assertEquals(View.GONE, itemAt(list, 1).getVisibility());
        // The second page's item needs login: a logged-out user goes to login first.
        itemAt(list, 0).findViewById(R.id.main).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** Hosts the fragment in a plain activity, as Android would start a screen holding it. */
    private static <F extends androidx.fragment.app.Fragment> F host(F fragment) {
        // commitNow adds the fragment synchronously, and idling the main looper then runs the work
        // the fragment posted on start.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void newsPageShowsHeadlinesPagedByNIdToTheEndAndATapOpensTheArticle() throws Exception {
        // The news screen is resolved from its manifest action and started by explicit class name.
        Intent intent = new Intent("MOLI_InfoActivity").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo;
        InfoActivity activity = AppRun.start(intent.setClassName(info.packageName, info.name));
        NewsFragment[] news = new NewsFragment[1];
        AppRun.waitUntil(() -> {
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Among the screen's fragments, the NewsFragment whose presenter type is "1" is
                // the one checked, and the poll ends once it holds two items.
                if (f instanceof NewsFragment && "1".equals(((NewsFragment) f).getPresenter().type)) {
                    news[0] = (NewsFragment) f;
                }
            }
            return news[0] != null && news[0].getPresenter().getItems().size() == 2;
        }, 30_000);
        RecyclerView list = news[0].getRecyclerView();
        // Scrolled to the end, the list asks for the page after the last nId; the server has no more.
        itemAt(list, 1);
        // hasMore turns false once the request for the next page returns nothing, and the item
        // count stays 2.
        AppRun.waitUntil(() -> !news[0].getPresenter().hasMore(), 30_000);
        assertEquals(2, news[0].getPresenter().getItems().size());
        View first = itemAt(list, 0);
        assertNotNull(AppRun.findText(first, "如何拍出好看的家庭合影"));
        first.performClick();
        Intent next = AppRun.nextStarted(activity, 10_000);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.photoalbum.example/news/n1.html",
                ((com.soldalin.mpa.model.web.WebData) next.getSerializableExtra("data")).getOriginalUrl());
    }

    @Test
    public void myAlbumsNeedLoginThenListDownloadTheVideoDeleteAfterConfirmAndShare() throws Throwable {
        UserSession.logout();
        // With no login, the fragment's load fails and shows the failure text the wait looks for.
        AlbumFragment albums = host(new AlbumFragment());
        View root = albums.getView();
        AppRun.waitUntil(() -> AppRun.findText(root, "加载失败") != null
                && AppRun.findText(root, "加载失败").isShown(), 30_000);

        ApiRepository repository = repository();
        // An account of its own: the device's account holds the albums of earlier tests.
        AppRun.await(repository.loginByDevice());
        AppRun.await(repository.getItemDetail("0"));
        UserSession.logout();
        // The items created next belong to the session from this second login.
        AppRun.await(repository.loginByDevice());
        // Two items are created: a saved album, whose id is kept to check its deletion, and a
        // music video with the name asserted below.
        String music = AppRun.await(repository.saveAlbum("[\"https://files.photoalbum.example/images/banner1.jpg\"]", "0")).id;
        AppRun.await(repository.createMusicVideo("t1", "t1", "1", "https://files.photoalbum.example/images/cover1.jpg",
                "https://files.photoalbum.example/video/v1.mp4", "旅行视频", "1", "", "", "", 64, 64, 2, 2));
        ((View) AppRun.findText(root, "加载失败").getParent()).performClick();
        RecyclerView list = albums.getRecyclerView();
        // One month header, then the newest album first.
        AppRun.waitUntil(() -> list.getAdapter().getItemCount() == 3, 30_000);
        assertEquals("旅行视频", ((TextView) itemAt(list, 1).findViewById(R.id.tvName)).getText().toString());
        // The count in the title's parentheses is 2 for the two items, and 1 after the delete.
        assertTrue(albums.getTitleBar().getTitleView().getText().toString().endsWith("(2)"));

        // Tapping the video's cover downloads it into the app's external files dir as a file named
        // video. The dialog text is matched against the same format string filled with that path.
        itemAt(list, 1).findViewById(R.id.ivCover).performClick();
        File video = new File(albums.getContext().getExternalFilesDir(null), "video");
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                albums.getString(R.string.format_download_success, video.getAbsolutePath())) != null, 30_000);
        // The downloaded file must have the same length as the server's file.
        assertEquals(new File("stubs/server/files/video/v1.mp4").length(), video.length());
        ShadowDialog.getLatestDialog().dismiss();

        // Row 2 is the saved album, older than the video. Deleting it and confirming leaves the
        // header and the video, so 2 rows.
        itemAt(list, 2).findViewById(R.id.tvDel).performClick();
        clickLast(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        AppRun.waitUntil(() -> list.getAdapter().getItemCount() == 2, 30_000);
        assertTrue(albums.getTitleBar().getTitleView().getText().toString().endsWith("(1)"));
        // The server must no longer list the deleted album under any media type.
        for (Album album : AppRun.await(repository.getMyAlbum(1, AlbumPresent.MediaType.ALL.getValue())).data.list) {
            assertNotEquals(music, album.id);
        }

        // Share on the remaining row opens a web page at the expected photos URL.
        itemAt(list, 1).findViewById(R.id.tvShare).performClick();
        Intent next = AppRun.nextStarted(albums.getActivity(), 30_000);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.photoalbum.example/photos/",
                ((com.soldalin.mpa.model.web.WebData) next.getSerializableExtra("data")).getOriginalUrl());
    }

    /** Clicks the last clickable text in the view's tree: a confirm dialog's confirm button. */
    private static void clickLast(View view) {
        View[] last = new View[1];
        // An anonymous class gives a recursive method inline. It visits the tree depth first, so
        // the last clickable TextView found in that order is the one clicked.
        new Object() {
            void collect(View v) {
                if (v instanceof TextView && v.hasOnClickListeners()) {
                    last[0] = v;
                }
                for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                    collect(((ViewGroup) v).getChildAt(i));
                }
            }
        }.collect(view);
        last[0].performClick();
    }

    @Test
    public void lifePageWaitsForTheConfigThenShowsTheLifePage() throws Exception {
        // The life fragment adds its web page fragment into flContent only after the config
        // arrives, so the wait polls for that fragment and its view.
        LifeFragment life = host(new LifeFragment());
        com.soldalin.mpa.ui.webgroup.WebLifeFragment[] page = new com.soldalin.mpa.ui.webgroup.WebLifeFragment[1];
        AppRun.waitUntil(() -> (page[0] = (com.soldalin.mpa.ui.webgroup.WebLifeFragment) life.getChildFragmentManager()
                .findFragmentById(R.id.flContent)) != null && page[0].getView() != null, 30_000);
        android.webkit.WebView view = (android.webkit.WebView) page[0].getWebHelper().getWebBridge().getWebView();
        // The URL the web view last loaded, as recorded by Robolectric's shadow, must start with
        // the life page's path.
        AppRun.waitUntil(() -> shadowOf(view).getLastLoadedUrl() != null, 10_000);
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().startsWith("https://www.photoalbum.example/life/"));
    }
}
