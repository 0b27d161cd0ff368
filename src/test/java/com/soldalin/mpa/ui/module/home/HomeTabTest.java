package com.soldalin.mpa.ui.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.model.Headline;
import com.soldalin.mpa.model.ListData;
import com.soldalin.mpa.model.MyAlbum;
import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.ui.module.MainActivity;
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
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's home and found tabs, and the data the home albums list and the headlines rest
 * on, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    private static MainActivity main(int tab) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtras(MainActivity.newHomeArguments());
        MainActivity main = AppRun.start(intent);
        main.selectTab(tab);
        return main;
    }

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
        list.scrollToPosition(position);
        AppRun.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 10_000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The load-more footer as the list binds it. */
    private static View footer(RecyclerView list) {
        TabLoadMoreAdapter adapter = section(list, TabLoadMoreAdapter.class);
        TabLoadMoreAdapter.LoadMoreHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return holder.itemView;
    }

    /** The next started intent, implicit ones too; permission requests are passed over. */
    private static Intent nextStarted(android.app.Activity activity) {
        Intent[] next = new Intent[1];
        AppRun.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()), 30_000);
        return next[0];
    }

    @Test
    public void homeTabShowsSectionsThenRecommendedAlbumsPageByPageAndATapOpensTheAlbum() throws Exception {
        MainActivity main = main(MainActivity.TAB_HOME);
        RecyclerView list = main.findViewById(R.id.rvHome);
        AppRun.waitUntil(() -> section(list, HomeFragment.RecommendAdapter.class) != null
                && section(list, HomeFragment.RecommendAdapter.class).albums.size() == 10, 30_000);
        for (Class<?> type : new Class<?>[]{TabBannerAdapter.class, TabMusicAdapter.class, TabMenuAdapter.class,
                TabContentAdapter.class, TabNovelAdapter.class}) {
            assertNotNull(type.getSimpleName(), section(list, type));
        }
        HomeFragment.RecommendAdapter recommended = section(list, HomeFragment.RecommendAdapter.class);

        footer(list).findViewById(R.id.loadMoreView).performClick();
        AppRun.waitUntil(() -> recommended.albums.size() == 12, 30_000);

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
        int position = 0;
        for (int i = 0; !(adapter.findAdapterByIndex(i) instanceof TabMenuAdapter); i++) {
            position += adapter.findAdapterByIndex(i).getItemCount();
        }
        itemAt(list, position).performClick();
        Intent next = AppRun.nextStarted(main, 10_000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getExtras().getParcelable(LoginActivity.KEY_PAGE));
    }

    @Test
    public void foundTabPagesItsListByFooterAndATapOpensTheItemsPage() throws Exception {
        UserSession.logout();
        MainActivity main = main(MainActivity.TAB_FOUND);
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_FOUND).getView();
        RecyclerView list = AppRun.findList(tab);
        AppRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 30_000);
        View item = itemAt(list, 0);
        assertEquals("资讯", ((TextView) item.findViewById(R.id.title)).getText().toString());
        item.findViewById(R.id.main).performClick();
        assertEquals("MOLI_InfoActivity", nextStarted(main).getAction());

        View more = itemAt(list, 1);
        more.performClick();
        AppRun.waitUntil(() -> "小说".equals(((TextView) itemAt(list, 0).findViewById(R.id.title)).getText().toString()), 30_000);
        assertEquals(View.GONE, itemAt(list, 1).getVisibility());
        // The second page's item needs login: a logged-out user goes to login first.
        itemAt(list, 0).findViewById(R.id.main).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void headlinesPageAfterTheLastItemsNId() throws Throwable {
        ApiRepository repository = repository();
        List<Headline> first = AppRun.await(repository.getHeadlines("1", null)).data.list;
        assertEquals(2, first.size());
        Response<ListData<Headline>> after = AppRun.await(repository.getHeadlines("1", first.get(1).nId));
        assertTrue(after.data == null || after.data.list == null || after.data.list.isEmpty());
        assertEquals(3, AppRun.await(repository.getHeadlineTypes()).list.size());
    }

    /**
     * AlbumFragment has no host in the program; its list and delete rest on these calls.
     */
    @Test
    public void myAlbumsListByMediaTypeAndDeleteRemovesOnlyOwnAlbum() throws Throwable {
        ApiRepository repository = repository();
        AppRun.await(repository.loginByDevice());
        String id = AppRun.await(repository.saveAlbum(
                "[\"https://files.photoalbum.example/images/banner1.jpg\"]", "0")).id;
        MyAlbum<Album> all = AppRun.await(repository.getMyAlbum(1, AlbumPresent.MediaType.ALL.getValue())).data;
        assertTrue(ids(all.list).contains(id));
        assertTrue(all.totalCount >= 1);
        MyAlbum<Album> videos = AppRun.await(repository.getMyAlbum(1, AlbumPresent.MediaType.VIDEO.getValue())).data;
        assertTrue(videos.list == null || !ids(videos.list).contains(id));

        AppRun.await(repository.postValue(id));
        assertTrue(!ids(AppRun.await(repository.getMyAlbum(1, 2)).data.list).contains(id));
        try {
            AppRun.await(repository.postValue(id));
            fail("a deleted album cannot be deleted again");
        } catch (ApiException e) {
            assertNotNull(e.message);
        }
        UserSession.logout();
        try {
            AppRun.await(repository.getMyAlbum(1, 2));
            fail("my albums need login");
        } catch (ApiException e) {
            assertNotNull(e.message);
        }
    }

    private static List<String> ids(List<Album> albums) {
        List<String> ids = new ArrayList<>();
        for (Album album : albums == null ? new ArrayList<Album>() : albums) {
            ids.add(album.id);
        }
        return ids;
    }
}
