/*
 * Drives the older start flow under Robolectric against a local StubServer, whose URL and broker
 * go in through system properties: guide pages, then LoadingActivity with its two started services
 * and its update offer, then MainActivity. Update paths run DownloadAppUtils for real.
 * packageSignedBy primes the package manager so the signer check sees the wanted signers.
 * updateTaken keeps the app's process-ending receiver out while the download finishes. Other tests
 * cover a rejected signer, no offer for an older version, a download already running, and notices
 * broadcast by MqttService.
 */
package valvavik.cocc.cocc_cdids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.AppRunner;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity;
import valvavik.cocc.cocc_cdids.broadcast.UpdateAppReceiver;
import valvavik.cocc.cocc_cdids.services.MqttService;
import valvavik.cocc.cocc_cdids.services.SystemTimeChangeListenerService;
import valvavik.cocc.cocc_cdids.utils.DownloadAppUtils;

/** The older versions' start, guide pages → loading (version check, notice service) → main screen. */
@RunWith(RobolectricTestRunner.class)
public class OlderStartTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test starts a fresh server, and its addresses are set as properties before anything
        // under test is built.
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        System.setProperty("metro.mqtt", server.broker());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits about millis of wall time in 100 ms sleeps, draining the main looper after each, so
     * background work can finish and its posted results get handled. For example, idle(300) runs
     * about three rounds, and zero or less runs none.
     */
    private void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void guidePagesThenVersionCheckThenMainScreen() throws Exception {
        // The application's start loads the map data; until then the older screens send the user to the launcher.
        AppRunner.runStart();

        FirstLoadingActivity first = Robolectric.buildActivity(FirstLoadingActivity.class).setup().get();
        idle(300);
        assertEquals(3, ((ViewPager) first.findViewById(R.id.banner_loading)).getAdapter().getCount());
        first.findViewById(R.id.tv_skip).performClick();
        Intent loading = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());

        Robolectric.buildActivity(LoadingActivity.class, loading).setup();
        List<String> services = new ArrayList<>();
        // Drains every started service intent, because getNextStartedService removes each one as
        // it returns it; only the class names are kept.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) services.add(s.getComponent().getClassName());
        assertTrue(services.contains(SystemTimeChangeListenerService.class.getName()));
        assertTrue(services.contains(MqttService.class.getName()));

        // The server's version is newer than this build's (the manifest's): the offer is shown; taking it downloads the
        // package from the file host and offers its install, while the start goes on to the main screen.
        AlertDialog offer = null;
        // Polls up to 50 times at about 100 ms, roughly five seconds, for the offer dialog, which
        // can only appear once the version check has its answer.
        for (int i = 0; i < 50 && offer == null; i++) {
            idle(100);
            offer = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        assertNotNull(offer);
        AlertDialog taken = offer;
        // Taking the offer starts DownloadAppUtils.download; the returned intent is the
        // installer's ACTION_VIEW.
        Intent install = updateTaken(app, () -> taken.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals("application/vnd.android.package-archive", install.getType());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the loading screen stays two seconds
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Runs an update's download, which the app ends by ending its process once the package is handed to the installer (its
     * LoadReciver): that receiver is out meanwhile, so that the test's process stays. Returns the install intent. The file
     * provider's paths, which it keeps for the process, are those of this test's app.
     */
    static Intent updateTaken(Application app, Runnable take) throws Exception {
        // FileProvider keeps the paths it has read per authority in this static cache for the
        // whole process. Clearing the cache makes getUriForFile read this test's app paths, and
        // the second clear stops them carrying over to later tests.
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        // Gives the downloaded package the app's own signer, so the check in download() passes and
        // the package goes to install.
        packageSignedBy(app, "cafe01");
        ShadowApplication.Wrapper ender = null;
        // Finds the app's LoadReciver among the registered receivers; the last match wins, and the
        // app's start must already have registered one.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.getBroadcastReceiver().getClass().getSimpleName().equals("LoadReciver")) ender = registered;
        }
        app.unregisterReceiver(ender.getBroadcastReceiver());
        take.run();
        Intent[] install = new Intent[1];
        // Drains started activities until an ACTION_VIEW one, from DownloadAppUtils.install, has
        // appeared; other started activities are skipped.
        AppRunner.waitFor(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
            }
            return install[0] != null;
        });
        // download() sends FINISHLOADING only after install, so once it is seen the receiver can
        // return without getting it.
        AppRunner.waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> UpdateAppReceiver.FINISHLOADING.equals(sent.getAction())));
        // Restores the receiver with its own filter so later tests find the app as it was.
        app.registerReceiver(ender.getBroadcastReceiver(), ender.getIntentFilter());
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        return install[0];
    }

    /** The app is signed by cafe01, the server's package by signer (the package manager plays the device's apk parser). */
    static File packageSignedBy(Application app, String signer) {
        // Replaces the installed app's signatures. It binds a package info with this package name
        // and the given signer to the exact path download() builds: update_ plus versionName plus
        // .apk under the external Download folder. The file name here therefore matches an offered
        // versionName of 3.0.2.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("cafe01")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature(signer)};
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update_3.0.2.apk");
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        return apk;
    }

    @Test
    public void aPackageSignedByAnotherIsDeletedInsteadOfInstalled() throws Exception {
        AppRunner.runStart();
        // beef02 differs from the app's signer, so download() deletes the fetched package and
        // posts the failure toast instead of installing.
        File apk = packageSignedBy(app, "beef02");
        Robolectric.buildActivity(LoadingActivity.class).setup();
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitFor(() -> app.getString(R.string.failure_download_latest_version).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.failure_download_latest_version), ShadowToast.getTextOfLatestToast());
        // The package was renamed into place after fetching, and then deleted by the failed signer
        // check.
        assertFalse(apk.exists());
        // Drains the remaining started activities; none of them may be the installer's
        // ACTION_VIEW.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) assertNotEquals(Intent.ACTION_VIEW, next.getAction());
    }

    @Test
    public void anOlderServerVersionIsNotOffered() throws Exception {
        // Changes the stub's latest version so that the check finds nothing newer to offer.
        server.state.app.getAsJsonObject("latest").addProperty("version", 202101010);
        AppRunner.runStart();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Intent main = null;
        // Each round waits 100 ms of wall time and advances the looper clock 100 ms. The
        // two-second loading delay therefore passes within about 20 of the 50 rounds.
        for (int i = 0; i < 50 && main == null; i++) {
            idle(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            main = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void whileAnUpdateDownloadsTheStartGoesOn() throws Exception {
        AppRunner.runStart();
        // In DownloadAppUtils, any value of 0 or more marks a download as running. The finally
        // resets the static field to -1 so later tests see none running.
        DownloadAppUtils.downloadUpdateApkId = 1;
        try {
            Robolectric.buildActivity(LoadingActivity.class).setup();
            Intent[] main = new Intent[1];
            AppRunner.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the loading screen stays two seconds
                return (main[0] = shadowOf(app).getNextStartedActivity()) != null;
            });
            assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            DownloadAppUtils.downloadUpdateApkId = -1;
        }
    }

    @Test
    public void noticeServiceBroadcastsLimitAndAnnouncementNotices() throws Exception {
        // The topic extra carries the limit topic that the test publishes to below; startCommand
        // passes flags 0 and start id 1 after create().
        Robolectric.buildService(MqttService.class, new Intent(app, MqttService.class).putExtra("topic", "limiting-consumer-T1"))
                .create().startCommand(0, 1);
        List<Intent> notices = new ArrayList<>();
        // Both messages are published again in each of up to 100 rounds, with 200 ms idles
        // between, so messages sent before the service listens do not stall the test.
        for (int i = 0; i < 100 && notices.size() < 2; i++) {
            server.publish("announcement-consumer", "二号线临时调整运营时间");
            server.publish("limiting-consumer-T1", "天府广场站限流");
            idle(200);
            // The list is rebuilt from all broadcasts each round, keeping the first notice per
            // type, so republished repeats count once; two types means both arrived.
            notices.clear();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("com.push.ShowNotifyReceiver".equals(sent.getAction()) && !containsType(notices, sent.getStringExtra("type"))) notices.add(sent);
            }
        }
        assertEquals(2, notices.size());
        for (Intent notice : notices) {
            // A limit notice must carry the limit text; any other type is checked against the
            // announcement text.
            if ("limit".equals(notice.getStringExtra("type"))) assertEquals("限流消息：天府广场站限流", notice.getStringExtra("content"));
            else assertEquals("公告消息：二号线临时调整运营时间", notice.getStringExtra("content"));
        }
    }

    /**
     * A linear scan that compares the given type with each intent's type extra.
     */
    private static boolean containsType(List<Intent> intents, String type) {
        for (Intent intent : intents) if (type.equals(intent.getStringExtra("type"))) return true;
        return false;
    }
}
