/*
 * Tests ticket choice on the ride-code tab against the stub server. The setup logs a user in
 * through a QrCodeCdTest helper. countCard and trip add entries to the server's card and trip
 * lists for this mobile, and each test calls them before openTab builds MainActivity. openTab
 * keeps the activity controller, so the teardown can pause and stop the screen. pickCountTicket
 * drives the ticket-type picker, and the checks of the shown code use QrCodeCdTest helpers.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static valvavik.cocc.cocc_cdids.mvvm.view.fragment.HomeFragmentTest.texts;
import static valvavik.cocc.cocc_cdids.mvvm.view.fragment.QrCodeCdTest.checkCode;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.RideCodeEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.mvvm.view.activity.MainActivity;

/** Picking the ticket on the ride-code tab (count card), the in-trip check, the unpaid warning, and an expired card's refusal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h780dp-xxhdpi")
public class QrCodeTicketTest {

    static final String MOBILE = "13800000022";
    StubServer server;
    /**
     * Set by openTab; it stays null in a test that never opens the tab, hence the null check in
     * the teardown.
     */
    ActivityController<MainActivity> started;

    @Before
    public void loggedInUserPayingByAlipay() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        QrCodeCdTest.logInPayingByAlipay(server, MOBILE);
    }

    @After
    public void stopServer() {
        // The screen is left (stopped), so that its timers and observers do not act in later tests.
        if (started != null) started.pause().stop();
        server.stop();
    }

    /** A count card of the user, as a purchase leaves it. */
    Map<String, Object> countCard(long expireTime) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("cardType", "C10");
        card.put("tradeNo", "T20260001");
        card.put("title", "10次票");
        card.put("type", 1);
        card.put("value", 10);
        card.put("remain", 8);
        card.put("expireTime", expireTime);
        RideCodeEndpoints.cards(server.state, MOBILE).add(card);
        return card;
    }

    /**
     * The tests use status "00" for a trip still in progress and "02" for one waiting for repair.
     * deviceTime is now minus 600 s, ten minutes ago in seconds, and recordId takes nanoTime so
     * that each call gets its own id.
     */
    Map<String, Object> trip(String status) {
        Map<String, Object> trip = new LinkedHashMap<>();
        trip.put("recordId", "R" + System.nanoTime());
        trip.put("stationName", "天府广场");
        trip.put("deviceTime", System.currentTimeMillis() / 1000 - 600);
        trip.put("ticket", "00");
        trip.put("actionSrc", "qrcode");
        trip.put("status", status);
        RideCodeEndpoints.trips(server.state, MOBILE).add(trip);
        return trip;
    }

    MainActivity openTab() throws Exception {
        // The controller is stored in started before get(), so the teardown can still stop the
        // screen if a later step fails.
        MainActivity activity = (started = Robolectric.buildActivity(MainActivity.class).setup()).get();
        activity.findViewById(R.id.nav_qr_code).performClick();
        return activity;
    }

    QrCodeFragment fragment(MainActivity activity) {
        return QrCodeCdTest.tab(activity);
    }

    static View screen(MainActivity activity) {
        return QrCodeCdTest.tab(activity).requireView();
    }

    /** Taps the ticket type and picks the count ticket in the picker. */
    void pickCountTicket(MainActivity activity) throws Exception {
        TextView type = screen(activity).findViewById(R.id.tv_ticket_type);
        // The type label is clicked only once it is enabled; a click before that would not open
        // the picker.
        waitFor(type::isEnabled);
        type.performClick();
        DialogFragment[] picker = new DialogFragment[1];
        waitFor(() -> (picker[0] = (DialogFragment) fragment(activity).getChildFragmentManager().findFragmentByTag("select_ticket")) != null
                && picker[0].getDialog() != null && picker[0].getDialog().isShowing());
        View list = picker[0].getDialog().findViewById(R.id.ll_ticket);
        // The picker must list exactly these two entries, in this order, before the count ticket
        // is clicked.
        assertEquals(java.util.List.of("单程票", "次票"), texts(list));
        for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
            TextView item = (TextView) ((android.view.ViewGroup) list).getChildAt(i);
            if (item.getText().toString().equals("次票")) item.performClick();
        }
    }

    @Test
    public void picksTheCountCardAndShowsItsCode() throws Exception {
        // 30 × 24 × 3600 = 2,592,000 s, so the card stays valid for thirty days.
        countCard(System.currentTimeMillis() / 1000 + 30 * 24 * 3600);
        MainActivity activity = openTab();
        ImageView code = screen(activity).findViewById(R.id.iv_qr_code);
        // The default ticket's ("00") code is read before the switch, so the next code read is
        // known to come after it.
        QrCodeCdTest.codeOf(code, server.state, MOBILE, "00");
        pickCountTicket(activity);

        checkCode(QrCodeCdTest.codeOf(code, server.state, MOBILE, "T20260001"), "80", server.state, MOBILE, "T20260001");
        TextView info = screen(activity).findViewById(R.id.tv_ticket_available_info);
        waitFor(() -> info.getText().toString().contains("剩余"));
        assertEquals("次票", ((TextView) screen(activity).findViewById(R.id.tv_ticket_type)).getText().toString());
        assertEquals("10次票", ((TextView) screen(activity).findViewById(R.id.tv_ticket_name)).getText().toString());
        // The remain value 8 and the value 10 from countCard come out as this text.
        assertEquals("剩余8次 / 共10次", info.getText().toString());
    }

    @Test
    public void anExpiredCardsCodeIsRefused() throws Exception {
        // Expires 6 s from now: long enough to open the tab and get one code for the card.
        Map<String, Object> card = countCard(System.currentTimeMillis() / 1000 + 6);
        MainActivity activity = openTab();
        ImageView code = screen(activity).findViewById(R.id.iv_qr_code);
        QrCodeCdTest.codeOf(code, server.state, MOBILE, "00");
        pickCountTicket(activity);
        QrCodeCdTest.codeOf(code, server.state, MOBILE, "T20260001");

        // The card runs out while its seed is on the phone: the next code is refused by the app itself, the
        // server not asked.
        while (System.currentTimeMillis() / 1000 <= (long) card.get("expireTime")) {
            Thread.sleep(200);
        }
        // The seed count taken before the refresh; an equal count afterwards shows that no new
        // seed was fetched.
        int seeds = RideCodeEndpoints.seeds(server.state, MOBILE, "T20260001").size();
        screen(activity).findViewById(R.id.tv_refresh).performClick();
        waitFor(() -> screen(activity).findViewById(R.id.cl_normal_error).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen(activity).findViewById(R.id.cl_normal_error).getVisibility());
        assertEquals("您还没有可用的车票，请先购票", ((TextView) screen(activity).findViewById(R.id.tv_login_notice)).getText().toString());
        assertEquals("去购票", ((TextView) screen(activity).findViewById(R.id.btn_login)).getText().toString());
        assertEquals(seeds, RideCodeEndpoints.seeds(server.state, MOBILE, "T20260001").size());
    }

    @Test
    public void theTicketCannotBeChangedDuringATrip() throws Exception {
        countCard(System.currentTimeMillis() / 1000 + 30 * 24 * 3600);
        trip("00");
        MainActivity activity = openTab();
        TextView type = screen(activity).findViewById(R.id.tv_ticket_type);
        waitFor(type::isEnabled);
        type.performClick();
        QrCodeCdTest.shownDialog("您当前有未完成的行程，请出站后再操作");
        // The trip warning appears instead of the picker, so the picker fragment is never added.
        assertEquals(null, fragment(activity).getChildFragmentManager().findFragmentByTag("select_ticket"));
    }

    @Test
    public void aTripWaitingForRepairIsWarnedAndStopsTheCode() throws Exception {
        // No card is added in this test; the empty seed list for "00" shows that the code was
        // never requested.
        trip("02");
        MainActivity activity = openTab();
        Dialog shown = QrCodeCdTest.shownDialog("您有待补登的行程，请处理后再乘车");
        assertNotNull(shown.findViewById(R.id.tv_content_dialog_check_unpaid));
        waitFor(() -> screen(activity).findViewById(R.id.cl_normal_error).getVisibility() == View.VISIBLE);
        assertEquals("您有待补登的行程，请处理后再乘车", ((TextView) screen(activity).findViewById(R.id.tv_login_notice)).getText().toString());
        assertTrue(RideCodeEndpoints.seeds(server.state, MOBILE, "00").isEmpty());
    }
}
