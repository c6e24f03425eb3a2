/*
 * Runs MainActivity for a user logged in on a local StubServer. The server's first notice appears
 * in the message dialog, the me tab switches the pager, and back needs two presses to finish. A
 * second test sends toggleAppTabBar messages through JsInteraction and checks that the bottom bar
 * moves out by the nav height and comes back.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.JsInteraction;
import valvavik.cocc.cocc_cdids.data.UserInfo;

/** The main screen of a logged-in user against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StubServer server;

    /**
     * Logs in on the server's state and turns its user object into UserInfo by a Gson round trip;
     * the privacy status is saved as accepted before any activity is built.
     */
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

    @Test
    public void showsTheImportantMessageSwitchesTabsAndExitsOnTheSecondBack() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Dialog message = null;
        // Polls up to 50 times at 100 ms for a showing dialog that holds the message text view,
        // draining the main looper each round so posted results are handled.
        for (int i = 0; i < 50 && message == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && shown.findViewById(R.id.tv_content_dialog_main_msg) != null) message = shown;
            }
        }
        // Expects the description of the server's first notice.
        assertEquals(server.state.notices.get(0).get("description").getAsString(),
                ((TextView) message.findViewById(R.id.tv_content_dialog_main_msg)).getText().toString());
        message.dismiss();

        activity.findViewById(R.id.nav_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.FRAGMENT_ME, ((ViewPager) activity.findViewById(R.id.vp_content)).getCurrentItem());

        // The first back only shows the press-again toast; the second, right after, finishes the
        // activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.press_2_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMapPageHidesAndShowsTheTabBar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bar = activity.findViewById(R.id.cl_bottom_nav);
        // Built with null as its second argument; only its data message entry point is used.
        JsInteraction page = new JsInteraction(activity, null);
        // Data false moves the bar down by nav_height; idling one second of looper time lets the
        // movement end before it is read.
        page.h5ToAppWithData("{\"type\":\"toggleAppTabBar\",\"data\":\"false\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A tolerance of one pixel absorbs any rounding of the dimension.
        assertEquals(activity.getResources().getDimension(R.dimen.nav_height), bar.getTranslationY(), 1f);
        page.h5ToAppWithData("{\"type\":\"toggleAppTabBar\",\"data\":\"true\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Data true returns the bar to zero translation, and it stays visible.
        assertEquals(0f, bar.getTranslationY(), 0f);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
