/*
 * Robolectric tests that start SplashActivity from a reset state and check where it goes next. The
 * setup logs out, clears the privacy consent and the last-use time, and sleeps so those background
 * writes land. Each test then stores a user with a chosen last-use time (or none), builds the
 * activity, and polls the main looper until a dialog shows or an activity is started. The
 * device-id test wipes both the in-memory and the saved id between two calls, so the second call
 * has nothing to reuse.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.OpConfig;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;
import valvavik.cocc.cocc_cdids.extentions.StringExKt;

/** The privacy consent, then the 7-day session rule choosing the login pick or the main screen; the id a new install makes. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * One day in seconds (86400), because the last-use times are compared against
     * System.currentTimeMillis() / 1000.
     */
    private static final long DAY = 24 * 60 * 60;

    @Before
    public void freshInstall() throws InterruptedException {
        // Granted before every test so the activity starts with the storage permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Removes any stored user so each test begins without a session; storeUser adds one back
        // where a test needs it.
        UserManager.Companion.getInstance().logOut();
        // The preferences are written on the io scheduler: let the logout's clean-up land first.
        Thread.sleep(500);
        // With consent cleared, a fresh start shows the privacy dialog, and a use time of 0 stands
        // for no earlier use.
        SpHelper.Companion.getInstance().savePrivacyStatus(false);
        SpHelper.Companion.getInstance().updateUseTime(0);
        // Gives these two preference writes the same time to land as the logout's.
        Thread.sleep(300);
    }

    @Test
    public void newUserAgreesToPrivacyThenGetsTheLoginPick() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Consent has to be given in the dialog before the splash moves on.
        Dialog privacy = waitForDialog();
        privacy.findViewById(R.id.tv_privacy_agree).performClick();

        // With no stored user, agreeing leads to the login pick, and the consent flag must now
        // read as saved.
        assertEquals(LoginPickActivity.class.getName(), waitForNextActivity().getComponent().getClassName());
        assertTrue(SpHelper.Companion.getInstance().getPrivacyStatus());
    }

    @Test
    public void storedUserWithinSevenDaysGoesToTheMainScreen() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Six days back stays inside the seven-day window; for example, now = 1,000,000 gives a
        // last use of 481,600.
        storeUser(now - 6 * DAY);

        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(MainActivity.class.getName(), waitForNextActivity().getComponent().getClassName());
        assertTrue(UserManager.Companion.getInstance().isLogIn());
        Thread.sleep(300); // the use time is written on the io scheduler
        // A value at or after the start time shows the splash stored a fresh use time on its way
        // to the main screen.
        assertTrue(SpHelper.Companion.getInstance().getLastUseTime() >= now);
    }

    @Test
    public void storedUserUnusedForMoreThanSevenDaysIsLoggedOut() throws Exception {
        // Eight days back is past the seven-day window, so the stored session must be dropped.
        storeUser(System.currentTimeMillis() / 1000 - 8 * DAY);

        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(LoginPickActivity.class.getName(), waitForNextActivity().getComponent().getClassName());
        assertFalse(UserManager.Companion.getInstance().isLogIn());
    }

    @Test
    public void installsOnTwoDevicesOfOneModelGetDifferentDeviceIds() throws Exception {
        // Clearing the in-memory id makes getDeviceUUID create or load one instead of returning a
        // cached value.
        OpConfig.INSTANCE.setMDeId("");
        String first = StringExKt.getDeviceUUID();
        Thread.sleep(300); // the id is saved on the io scheduler
        // The second device has nothing in memory and nothing saved.
        OpConfig.INSTANCE.setMDeId("");
        // The saved copy is cleared too, so the second call cannot reuse the first id and has to
        // make a new one.
        SpHelper.Companion.getInstance().saveDeviceId("");
        Thread.sleep(300);

        assertNotEquals(first, StringExKt.getDeviceUUID());
    }

    private static void storeUser(long lastUse) {
        // A minimal user with an id and a token, parsed by Gson straight into UserInfo.
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson("{\"userId\":\"u1\",\"nickname\":\"Rider\",\"gender\":\"1\",\"mobile\":\"13800000000\",\"currentPayway\":\"\",\"token\":\"t1\",\"inviteCode\":\"\"}", UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
        SpHelper.Companion.getInstance().updateUseTime(lastUse);
        // The sleep is wrapped because this helper declares no checked exception; an interruption
        // becomes a test failure.
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The splash waits a second on a background timer before it decides. */
    private static Dialog waitForDialog() throws InterruptedException {
        // Fifty tries 100 ms apart allow about five seconds, well past the one-second timer.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            // Runs the tasks posted to the main thread so the timer's callback can show the
            // dialog.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog can be an older one that was already dismissed, so it must also be
            // showing.
            if (dialog != null && dialog.isShowing()) return dialog;
        }
        throw new AssertionError("no dialog shown");
    }

    private static Intent waitForNextActivity() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric hands back the intent and removes it, so each started activity is seen
            // only once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
        }
        throw new AssertionError("no activity started");
    }
}
