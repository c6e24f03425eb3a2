/*
 * Rides one trip on the stub server, takes the push payload from the exit pass's answer, and
 * delivers it to the app's own package as a notification-opened broadcast. The screen this opens
 * must show both stations and a points message, and must hide the route picker. The share screen
 * it leads to must show the stations and the user's invite code. Tapping the chat share must not
 * produce the share-failed toast within about three seconds.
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
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;

/** The push of a trip the exit gate closed opens the journey-finished screen, which shares the trip. */
@RunWith(RobolectricTestRunner.class)
public class JourneyFinishedActivityTest {

    static final String MOBILE = "13800000042";
    StubServer server;

    @Before
    public void loggedInUserPayingByAlipay() throws Exception {
        // The journey test's helper starts the server and logs this mobile in.
        server = MyJourneyActivityTest.startWithUser(MOBILE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void thePushOfAClosedTripShowsItAndSharesIt() throws Exception {
        MyJourneyActivityTest.pass(server, "升仙湖", false);
        // The exit pass's answer carries the payload the push service would deliver for the closed
        // trip.
        String push = MyJourneyActivityTest.pass(server, "春熙路", true).get("push").getAsString();
        // The push service hands the tapped notification to the app's receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1).putExtra(JPushInterface.EXTRA_EXTRA, push));
        // Runs the receiver and the activity start it posts.
        shadowOf(Looper.getMainLooper()).idle();

        Activity finished = MyJourneyActivityTest.started(JourneyFinishedActivity.class);
        assertEquals("升仙湖", ((TextView) finished.findViewById(R.id.tv_start_name)).getText().toString());
        assertEquals("春熙路", ((TextView) finished.findViewById(R.id.tv_end_name)).getText().toString());
        // Only the prefix is checked, because the points earned follow it.
        assertTrue(((TextView) finished.findViewById(R.id.tv_integral_msg)).getText().toString().startsWith("本次乘车获得"));
        // One route joins the two stations: nothing to pick.
        valvavik.cocc.cocc_cdids.AppRunner.waitFor(() -> finished.findViewById(R.id.ll_route).getVisibility() == View.GONE);

        finished.findViewById(R.id.tv_share_journey).performClick();
        Activity share = MyJourneyActivityTest.started(JourneyShareActivity.class);
        assertEquals("升仙湖", ((TextView) share.findViewById(R.id.start_station_journey_share)).getText().toString());
        assertEquals("春熙路", ((TextView) share.findViewById(R.id.end_station_journey_share)).getText().toString());
        // The invite code is read from the server's user record, whatever value the stub
        // generated.
        assertEquals(server.state.users.get(MOBILE).get("inviteCode"), ((TextView) share.findViewById(R.id.tv_invite_code_journey_share)).getText().toString());
        share.findViewById(R.id.iv_share_invite_chat).performClick();
        // A fixed three seconds of idling, because the check is for a toast that must never appear
        // and there is nothing to wait for.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ShadowToast.showedToast(share.getString(R.string.share_failed)));
    }
}
