/*
 * Drives the ride-rights recovery screen for a logged-in user whose ticket is on the stub server's
 * gray list, and checks that recovery needs both the full reading countdown and the exact promise
 * text. Setup logs in on the stub, loads that user into UserManager and replaces RxJava's
 * computation scheduler with a test clock, so the countdown moves only when the test advances it.
 * The test reads the commit button at two points in simulated time, submits a wrong promise and
 * then the right one, and checks the stub's gray list after each.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import stubserver.MeEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;

/** Recovering the ride rights of a gray-listed ticket, as the ride-code tab opens it with the ticket's id. */
@RunWith(RobolectricTestRunner.class)
public class RecoverRightActivityTest {

    private static final String MOBILE = "13800000010";
    private StubServer server;
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void loggedInUserWithAGrayListedTicket() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        String token = server.state.logIn(MOBILE, "pw");
        // Round-trips the stub's user record through JSON to get the app's UserInfo type, so
        // UserManager holds the user the token was issued for.
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
        MeEndpoints.grayTickets(server.state, MOBILE).add("T20240001");
        // The reading countdown runs on this clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void stopServer() {
        // Restores the default schedulers before the stub stops, so the test clock does not carry
        // over into other test classes.
        RxJavaPlugins.reset();
        server.stop();
    }

    @Test
    public void recoversAfterReadingAndTypingThePromise() throws Exception {
        Intent intent = new Intent().putExtra("ticketId", "T20240001");
        Activity activity = Robolectric.buildActivity(RecoverRightActivity.class, intent).setup().get();
        TextView commit = activity.findViewById(R.id.tv_recover_commit);
        // After 10 simulated seconds the button must still be disabled and read 49s; idling the
        // main looper delivers the ticks the clock released.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(commit.isEnabled());
        assertEquals("请仔细阅读（49s）", commit.getText().toString());

        clock.advanceTimeBy(50, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(commit.isEnabled());
        EditText promise = activity.findViewById(R.id.et_recover);
        promise.setText("我已知晓");
        commit.performClick();
        // A shorter promise text is refused: the error line shows and the ticket stays
        // gray-listed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_recover_error).getVisibility());
        assertTrue(MeEndpoints.grayTickets(server.state, MOBILE).contains("T20240001"));

        promise.setText("我已知晓并承诺规范乘车");
        commit.performClick();
        // Gives the real request up to 60 rounds of 100 ms, about 6 s, idling the main looper each
        // round so the response can finish the activity.
        for (int i = 0; i < 60 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(MeEndpoints.grayTickets(server.state, MOBILE).contains("T20240001"));
    }
}
