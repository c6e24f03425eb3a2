/*
 * Tests the in-app update from the about screen against a stub server that offers a newer version.
 * A click on the current-version item shows the update dialog, and confirming it downloads the
 * package into the app's external Downloads folder. The package manager shadow answers the
 * archive-info lookup, so archiveSignedBy must be called before the activity starts. setUp gives
 * the installed app a signer that the archive's signer is compared with: a match leads to an
 * install intent, a mismatch to deletion. Both tests poll by sleeping and idling the main looper
 * because the download runs off the main thread.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.zip.ZipFile;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;

/**
 * About us → check the version → the update dialog → the download with its progress → the install
 * intent through the FileProvider. The device's apk parser is played by the package manager shadow: it
 * reports the downloaded file's package and signer, which the app compares with its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUsUpdateTest {

    private StubServer server;
    private Application app;
    private File apk;

    @Before
    public void loggedInUser() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        String token = server.state.logIn("13800000000", "pw");
        // The stub server's user record is round-tripped through JSON into the app's UserInfo, so
        // the app starts logged in with the same data the server holds.
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
        // The downloaded-apk flag is reset so the first test can prove that the download sets it
        // again.
        SpHelper.Companion.getInstance().saveHasDownloadApk(false);
        Thread.sleep(300);
        app = RuntimeEnvironment.getApplication();
        // Any file left from an earlier test is deleted, so the existence and size checks only see
        // this run's download.
        apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "cd_metro_3.0.2.apk");
        apk.delete();
        // The installed app's own signer; archiveSignedBy chooses whether the downloaded archive
        // reports the same signer or a different one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("cafe01")};
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndOfferedForInstall() throws Exception {
        archiveSignedBy("cafe01");
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        Dialog dialog = checkAndGetUpdateDialog(activity);
        assertEquals(activity.getString(R.string.update_version, "3.0.2"),
                ((TextView) dialog.findViewById(R.id.tv_title_dialog_update_app)).getText().toString());
        dialog.findViewById(R.id.tv_update_dialog_update_app).performClick();
        // The dialog is already closed right after the click, before the download has finished.
        assertFalse(dialog.isShowing());

        Intent install = waitForInstall();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent carries a content URI under the app's FileProvider authority with
        // read permission granted, not a plain file path.
        assertEquals("cdmetro.my.provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(zip.getEntry("META-INF/version.txt") != null);
        }
        // the progress reached the whole length (the notification is then removed)
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The second value of the progress pair must equal the file's byte length; the extra sleep
        // and idle let the last progress update reach the main thread.
        assertEquals(apk.length(), (long) activity.getMViewModel().getMDownloadProgress().getValue().getSecond());
        // the flag is written on the io scheduler
        for (int i = 0; i < 20 && !SpHelper.Companion.getInstance().hasDownloadApk(); i++) Thread.sleep(100);
        assertTrue(SpHelper.Companion.getInstance().hasDownloadApk());
    }

    @Test
    public void packageSignedByAnotherIsDeletedInsteadOfInstalled() throws Exception {
        archiveSignedBy("beef02");
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        checkAndGetUpdateDialog(activity).findViewById(R.id.tv_update_dialog_update_app).performClick();

        // A rejected archive starts no activity, so there is nothing to poll for; this is a fixed
        // wait of about three seconds.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        kotlin.Pair<Long, Long> progress = activity.getMViewModel().getMDownloadProgress().getValue();
        // The first value equals the second and is above zero, so the whole file arrived before it
        // was rejected and deleted.
        assertTrue(progress.getFirst() > 0 && progress.getFirst().equals(progress.getSecond()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(apk.exists());
    }

    private void archiveSignedBy(String signer) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature(signer)};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    /**
     * Clicks the version item, then polls up to 50 rounds of 100 ms. Any other dialogs are
     * skipped, and the first showing dialog that contains the update title view is returned. The
     * test fails if none appears.
     */
    private static Dialog checkAndGetUpdateDialog(AboutUsActivity activity) throws InterruptedException {
        activity.findViewById(R.id.item_current_version).performClick();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && shown.findViewById(R.id.tv_title_dialog_update_app) != null) return shown;
            }
        }
        throw new AssertionError("no update dialog shown");
    }

    /**
     * Polls up to 80 rounds of 100 ms; any started activity ends the wait, so the caller checks
     * its action and type.
     */
    private Intent waitForInstall() throws InterruptedException {
        for (int i = 0; i < 80; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
        }
        throw new AssertionError("no install intent");
    }
}
