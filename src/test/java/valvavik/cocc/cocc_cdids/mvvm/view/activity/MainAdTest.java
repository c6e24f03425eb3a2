package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;
import valvavik.cocc.cocc_cdids.widget.AdviceDialog;

/** The main screen shows the server's current dialog ad (type 1) and floating ad (type 2). */
@RunWith(RobolectricTestRunner.class)
public class MainAdTest {

    private StubServer server;

    @Before
    public void loggedInUser() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        String token = server.state.logIn("13800000000", "pw");
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        // Privacy is marked as accepted before any screen is built.
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
        // SpHelper outlives a test: no ad seen or closed yet.
        SpHelper.Companion.getInstance().saveMainDialogAd("");
        SpHelper.Companion.getInstance().saveMainFloatAd("");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The showing dialog that holds the ad picture, or null when none shows.
     */
    private static Dialog adDialog() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.iv_pic_dialog_ad) != null) return shown;
        }
        return null;
    }

    /** Starts the main screen and waits until the server's dialog ad shows and the floating ad is inflated. */
    private static MainActivity mainWithAds() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 80 times at 100 ms (about 8 s) for both ads. The loop ends at the limit
        // without failing, so the later asserts report what is missing.
        for (int i = 0; i < 80 && (adDialog() == null || activity.findViewById(R.id.iv_main_ad_float) == null); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void showsTheServersDialogAdAndFloatingAd() throws Exception {
        MainActivity activity = mainWithAds();
        // The current dialog ad is 7 (5 has expired); showing it is remembered (rule 1: once a day).
        assertNotNull(adDialog());
        // The saved value begins with the ad's id and an underscore.
        assertTrue(SpHelper.Companion.getInstance().getMainDialogAd().startsWith("7_"));
        // The logged-in user also gets the floating ad 8.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_main_ad_float).getVisibility());
        adDialog().findViewById(R.id.iv_close_dialog_ad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(adDialog());
    }

    @Test
    public void aClosedFloatingAdStaysHidden() throws Exception {
        MainActivity activity = mainWithAds();
        adDialog().findViewById(R.id.iv_close_dialog_ad).performClick();
        activity.findViewById(R.id.view_cancel_float).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the floating ad saves its id, 8.
        assertEquals("8", SpHelper.Companion.getInstance().getMainFloatAd());
        boolean asked = false;
        // Closing the floating ad also shows an AdviceDialog.
        for (Dialog shown : ShadowDialog.getShownDialogs()) asked |= shown instanceof AdviceDialog && shown.isShowing();
        assertTrue(asked);
        activity.finish();

        // The next main screen gets the same ads from the server but leaves the closed floating ad out.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 80 && adDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further second after the dialog ad shows gives a floating ad time to be inflated.
        // Without this wait, the null check could pass before the screen got that far.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.findViewById(R.id.iv_main_ad_float));
    }
}
