/*
 * Starts MainActivity and waits until a local map path is stored. It checks the unzipped index
 * page and the downloaded zip named after its version. Then it stamps the zip with a known
 * modification time and starts the activity again, expecting the zip untouched and the stored path
 * unchanged.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.config.MyApplication;
import valvavik.cocc.cocc_cdids.data.UserInfo;

/** MainActivity's start checks the local metro-map package, downloads and unzips it, and stores its path. */
@RunWith(RobolectricTestRunner.class)
public class LocalMapUpdateTest {

    private StubServer server;

    @Before
    public void loggedInUser() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        String token = server.state.logIn("13800000000", "pw");
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 100 rounds of 100 ms until a non-empty path is stored. It returns null or empty
     * if none appears, which the caller's assertion then catches.
     */
    private String waitForPath() throws Exception {
        String path = null;
        for (int i = 0; i < 100 && (path == null || path.isEmpty()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            path = SpHelper.Companion.getInstance().getLocalMapPath();
        }
        return path;
    }

    @Test
    public void downloadsUnzipsAndStoresTheMapThenSkipsAnUpToDateOne() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        String path = waitForPath();
        assertNotNull(path);
        File index = new File(path, "index.html");
        // The path is the failure message, so a missing index names the folder that was searched.
        assertTrue(path, index.isFile());
        // The served page names the same version that the zip is named after.
        assertTrue(new String(Files.readAllBytes(index.toPath()), "UTF-8").contains("metro map 2.3.2"));
        File zip = new File(MyApplication.instance.getExternalFilesDir(null), "2.3.2.zip");
        assertTrue(zip.isFile());

        // The stored version is up to date: a second start downloads nothing and keeps the path.
        assertTrue(zip.setLastModified(1_000_000L));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Two seconds of idling with nothing to wait for, since no change is expected.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1_000_000L, zip.lastModified());
        assertEquals(path, SpHelper.Companion.getInstance().getLocalMapPath());
        assertTrue(index.isFile());
    }
}
