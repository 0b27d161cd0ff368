/*
 * Checks ApiRepository end to end through the app's own wiring: a MainPresent created with null
 * arguments supplies the repository, and each test logs in by device before any other call. The
 * first test follows login, the config fetch with its cached copy under the preference key, then
 * an album save and its listing. The second checks that a server refusal surfaces as ApiException
 * with a non-empty message. The server is started once per class, and AppRun.await blocks on each
 * returned call, so the steps run strictly in order.
 */
package com.soldalin.mpa.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.model.AlbumBase;
import com.soldalin.mpa.model.AppConfig;
import com.soldalin.mpa.model.UserInfo;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.PreferenceCache;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The data layer as the app joins it: the Application from the manifest, the injection component
 * it builds and the ApiRepository a presenter gets, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /**
     * The presenter is built only to read its repository field, which the create call fills.
     */
    private static ApiRepository repository() {
        MainPresent present = new MainPresent();
        present.create(null, null);
        return present.repository;
    }

    @Test
    public void deviceLoginLoadsAndCachesConfigAndListsCreatedAlbums() throws Throwable {
        ApiRepository repository = repository();
        UserInfo user = AppRun.await(repository.loginByDevice());
        assertNotNull(user.token);
        assertTrue(UserSession.getInstance().isLoggedIn());

        AppConfig config = AppRun.await(repository.getAppConfig());
        // The config fetch is expected to also store the config under this key, and comparing
        // messageUrl shows the cached copy matches what was returned.
        AppConfig cached = PreferenceCache.getInstance().getObject("key-app_config", AppConfig.class);
        assertNotNull(config.messageUrl);
        assertEquals(config.messageUrl, cached.messageUrl);

        AlbumBase created = AppRun.await(repository.saveAlbum(
                "[\"https://files.photoalbum.example/images/banner1.jpg\"]", "0"));
        // listed is OR-ed over the whole first page, so the album may sit at any position there.
        // Only page 1 is read, so the new album must be among its entries.
        boolean listed = false;
        for (Album album : AppRun.await(repository.getMyAlbums(1)).data.list) {
            listed |= created.id.equals(album.id);
        }
        assertTrue("the created album is in the first page", listed);
    }

    @Test
    public void serverRefusalArrivesAsApiExceptionWithItsMessage() throws Throwable {
        ApiRepository repository = repository();
        AppRun.await(repository.loginByDevice());
        try {
            // An empty JSON array of photos is the input the server must reject; reaching fail
            // means the call returned normally.
            AppRun.await(repository.saveAlbum("[]", "0"));
            fail("an album without photos is refused");
        } catch (ApiException e) {
            assertTrue(e.message, e.message != null && !e.message.isEmpty());
        }
    }
}
