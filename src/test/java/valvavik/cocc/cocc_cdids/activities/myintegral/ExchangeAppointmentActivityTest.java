/*
 * Drives the gift booking screen against a local StubServer. Setup starts the server, points the
 * app at it through the metro.server property, logs a user in on the server, gives that user 25
 * points, and stores the returned token and mobile in shared preferences. The test opens the
 * screen with gift id 1, waits for the station list, picks the second station and submits. It then
 * checks the result handed back to the caller and the points the server kept.
 */
package valvavik.cocc.cocc_cdids.activities.myintegral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.config.AppStatusManager;
import valvavik.cocc.cocc_cdids.net.response.ExchangeRecordResult;
import valvavik.cocc.cocc_cdids.utils.SharedPreferencesUtils;

/** Older version: the gift appointment, as its host starts it with the gift's id, spends the user's points. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeAppointmentActivityTest {

    private static final String MOBILE = "13800000017";
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedInUserWithPoints() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        AppStatusManager.getInstance().setAppStatus(2);
        // The token is issued by the server's own login and saved under Token_Key below, so the
        // app's requests carry a token this server knows.
        String token = server.state.logIn(MOBILE, "pw");
        // The user has 25 points before booking; the final check expects 15, so this gift costs
        // 10.
        server.state.users.get(MOBILE).put("integral", 25);
        SharedPreferencesUtils.SaveData(app, "Token_Key", token);
        SharedPreferencesUtils.SaveData(app, "UserId", MOBILE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void booksTheGiftAtTheChosenStation() throws Exception {
        Activity activity = Robolectric.buildActivity(ExchangeAppointmentActivity.class, new Intent().putExtra("giftId", "1")).setup().get();
        RecyclerView stations = activity.findViewById(R.id.rcl_select_station_appointment);
        // Polls up to 50 times, 100 ms apart (about 5 s), idling the main looper so callbacks
        // posted by the network reply run; it stops early once two rows are shown.
        for (int i = 0; i < 50 && stations.getChildCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, stations.getChildCount());
        // Row 1 is the second station; the result's station name checks that this choice reached
        // the booking.
        stations.getChildAt(1).findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.btn_submit).performClick();
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ExchangeRecordResult.ReturnDataBean gift = (ExchangeRecordResult.ReturnDataBean) shadowOf(activity).getResultIntent().getSerializableExtra("giftInfo");
        assertEquals("地铁纪念徽章", gift.getGiftName());
        assertEquals("春熙路", gift.getStationName());
        // 25 − 10 = 15, read from the server's state rather than from the screen.
        assertEquals(15, ((Number) server.state.users.get(MOBILE).get("integral")).intValue());
    }
}
