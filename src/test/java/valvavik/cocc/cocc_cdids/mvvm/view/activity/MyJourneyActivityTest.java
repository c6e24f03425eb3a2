/*
 * Creates trips on the stub server the way gates would, by scanning single-ride codes the app
 * itself generates. It then drives the journey screens: the list, a detail screen whose retry pays
 * an unpaid trip, and a repair screen that completes a trip recorded only at an exit. The static
 * helpers start the user, make and scan codes, find a trip by id and build whichever screen was
 * started. Every check of an outcome reads the server's own trip records.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubserver.JourneyEndpoints;
import stubserver.RideCodeEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.QrCodeData;
import valvavik.cocc.cocc_cdids.data.UserInfo;
import valvavik.cocc.cocc_cdids.http.HttpRepository;
import valvavik.cocc.cocc_cdids.mvvm.model.QrCodeGeneratorModel;

/** The journeys of a user whose trips the gates recorded; an unpaid one is re-deducted, a lone exit repaired. */
@RunWith(RobolectricTestRunner.class)
public class MyJourneyActivityTest {

    static final String MOBILE = "13800000041";
    StubServer server;

    @Before
    public void loggedInUserPayingByAlipay() throws Exception {
        // Each test gets a server with this number logged in and ready to pay.
        server = startWithUser(MOBILE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A server with a logged-in, certified user paying by password-free Alipay. */
    static StubServer startWithUser(String mobile) throws Exception {
        StubServer server = StubServer.start();
        System.setProperty("metro.server", server.url());
        String token = server.state.logIn(mobile, "pw");
        Map<String, Object> user = server.state.users.get(mobile);
        // Certified, with an open password-free contract (status 1) and pay way "01". These fields
        // are set before the record is copied, so the app's user has them too.
        user.put("isCertified", true);
        user.put("alipayFreePaymentStatus", 1);
        user.put("currentPayway", "01");
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
        return server;
    }

    /** The single-ride code the app makes: its seed through the app's client, the code by QrCodeGeneratorModel. */
    static byte[] code() {
        // Fetches a seed through the app's own API client with card type "00", blocking until the
        // first answer.
        QrCodeData seed = HttpRepository.Companion.getInstance().getApiClass().getQrCodeSeed(Map.of("cardType", "00")).blockingFirst().getData();
        // The generator's string is turned back into bytes as ISO-8859-1, which gives each char
        // from 0 to 255 the byte of that value.
        return new QrCodeGeneratorModel(new MutableLiveData<>()).generateQRCode(seed.getQrCode(), seed.getAppPrivatekey(), "80")
                .blockingFirst().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The code shown at a gate. */
    static JsonObject pass(StubServer server, String station, boolean exit) {
        // Makes a new code on every call; exit false records an entry, true an exit.
        return JourneyEndpoints.scan(server.state, code(), station, exit);
    }

    static Map<String, Object> trip(StubServer server, String mobile, String recordId) {
        // Linear search of the user's trips by recordId; an unknown id fails the test with that id
        // as the message.
        for (Map<String, Object> trip : RideCodeEndpoints.trips(server.state, mobile)) if (trip.get("recordId").equals(recordId)) return trip;
        throw new AssertionError(recordId);
    }

    static Activity started(Class<? extends Activity> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Reads the application's record of started intents, so a start made by any activity or
        // view is caught.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // Builds the started screen from its own intent and returns it ready for use.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    @Test
    public void listsTheTripsReDeductsAnUnpaidOneAndRepairsALoneExit() throws Exception {
        // Entry then exit makes one complete trip; the third scan leaves an entry open.
        pass(server, "升仙湖", false);
        pass(server, "春熙路", true);
        pass(server, "天府广场", false);
        // The code is made now, while the contract is open; it is scanned at the exit after the
        // contract is cancelled.
        byte[] code = code();
        // The contract is cancelled during the trip.
        Map<String, Object> user = server.state.users.get(MOBILE);
        user.put("alipayFreePaymentStatus", 2);
        // Status 2 closes the trip unpaid; its recordId is kept for the retry.
        String unpaid = JourneyEndpoints.scan(server.state, code, "华西坝", true).get("recordId").getAsString();
        assertEquals(false, trip(server, MOBILE, unpaid).get("paid"));
        // Signed again; the night's retry has passed, so the app offers its own.
        user.put("alipayFreePaymentStatus", 1);
        // Pay time is moved back two days: seconds now minus 2 × 86400.
        trip(server, MOBILE, unpaid).put("payTime", System.currentTimeMillis() / 1000 - 2 * 86400);
        // An exit with no open entry before it, since the last entry was already closed.
        String lone = pass(server, "磨子桥", true).get("recordId").getAsString();

        Activity journeys = Robolectric.buildActivity(MyJourneyActivity.class, new Intent()).setup().get();
        RecyclerView list = journeys.findViewById(R.id.rlv_content);
        ViewGroup uncompleted = journeys.findViewById(R.id.ll_my_journey_uncompleted);
        View warning = journeys.findViewById(R.id.tv_my_journey_repair_warning);
        // Expects two finished trips in the list, the lone exit under uncompleted, and the repair
        // warning shown.
        waitFor(() -> list.getChildCount() == 2 && uncompleted.getChildCount() == 1 && warning.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, warning.getVisibility());
        View newest = list.getChildAt(0);
        // The newest finished trip comes first.
        assertEquals("华西坝", ((TextView) newest.findViewById(R.id.tv_item_journey_end)).getText().toString());

        newest.performClick();
        Activity detail = started(MyJourneyDetailActivity.class);
        detail.findViewById(R.id.tv_journey_detail_retry).performClick();
        // The detail screen finishes with RESULT_OK once the retry has paid.
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(true, trip(server, MOBILE, unpaid).get("paid"));

        uncompleted.getChildAt(0).findViewById(R.id.tv_item_journey_uncompleted_repair).performClick();
        Activity repair = started(MyJourneyRepairActivity.class);
        ViewGroup labels = repair.findViewById(R.id.lv_journey_repair);
        // Station labels arrive from the server; the first one is picked and remembered.
        waitFor(() -> labels.getChildCount() > 0);
        String picked = ((TextView) labels.getChildAt(0)).getText().toString();
        labels.getChildAt(0).performClick();
        repair.findViewById(R.id.tv_journey_repair_ensure).performClick();
        waitFor(repair::isFinishing);
        Map<String, Object> repaired = trip(server, MOBILE, lone);
        // The repaired trip is complete (status "01"), starts at the picked station and now has a
        // positive fee.
        assertEquals("01", repaired.get("status"));
        assertEquals(picked, repaired.get("startStation"));
        assertTrue(((Number) repaired.get("fee")).intValue() > 0);
    }
}
