/*
 * Walks an invoice through its whole life on the stub server. Three trips are ridden by posting
 * gate passes. The first and third are picked on the invoice-journey screen, company details are
 * filled in and confirmed, and the server's invoice must list exactly those two trade numbers and
 * their summed fee. The test then follows the success screen into the history, the detail, the
 * parts list and the trip list, and red-flushes the invoice from the detail screen. The final
 * checks read the invoice and trip maps fetched earlier and expect the flush to show in them.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.MyJourneyActivityTest.pass;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.MyJourneyActivityTest.started;
import static valvavik.cocc.cocc_cdids.mvvm.view.activity.MyJourneyActivityTest.trip;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import stubserver.JourneyEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;

/** A company invoice of two of three paid trips, seen in the history with its parts and trips, then red-flushed. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceJourneyActivityTest {

    static final String MOBILE = "13800000043";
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

    /**
     * One ride is an entry pass followed by an exit pass; the exit answer carries the record id
     * used to look up the trip.
     */
    private String ride(String from, String to) {
        pass(server, from, false);
        return pass(server, to, true).get("recordId").getAsString();
    }

    /**
     * Counts only the children that contain a company-name view, so any other child in the
     * container is not counted.
     */
    private static int rows(ViewGroup container) {
        int rows = 0;
        for (int i = 0; i < container.getChildCount(); i++) if (container.getChildAt(i).findViewById(R.id.tv_invoice_company) != null) rows++;
        return rows;
    }

    @Test
    public void invoicesExactlyThePickedTripsAndARedFlushFreesThem() throws Exception {
        // The middle trip is ridden but never picked, so the invoice must leave it out.
        Map<String, Object> first = trip(server, MOBILE, ride("升仙湖", "春熙路"));
        ride("天府广场", "华西坝");
        Map<String, Object> third = trip(server, MOBILE, ride("红星桥", "磨子桥"));

        Activity pick = Robolectric.buildActivity(InvoiceJourneyActivity.class, new Intent()).setup().get();
        RecyclerView list = pick.findViewById(R.id.rlv_content);
        // Three rows, one for each ride.
        waitFor(() -> list.getChildCount() == 3);
        // Rows 0 and 2 are the outer rides, first and third in either list order; the middle row
        // stays unpicked.
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        // Fees are in fen. For example, 300 and 500 fen sum to 800, shown as ¥8.00 after dividing
        // by 100.
        long fen = ((Number) first.get("fee")).longValue() + ((Number) third.get("fee")).longValue();
        assertEquals(String.format("¥%.2f", fen / 100f), ((TextView) pick.findViewById(R.id.tv_invoice_journey_amount)).getText().toString());
        pick.findViewById(R.id.tv_invoice_journey_confirm).performClick();

        Activity info = started(InvoiceInfoActivity.class);
        // Switches the form to a company title before the title, number and phone are typed.
        info.findViewById(R.id.tv_invoice_info_company).performClick();
        ((EditText) info.findViewById(R.id.et_invoice_info_title)).setText("锦城科技有限公司");
        ((EditText) info.findViewById(R.id.et_invoice_info_number)).setText("91510100MA6C000001");
        ((EditText) info.findViewById(R.id.et_invoice_info_phone)).setText(MOBILE);
        info.findViewById(R.id.tv_invoice_info_commit).performClick();
        // Commit opens a confirmation; its positive button sends the invoice.
        info.findViewById(R.id.tv_invoice_ensure_positive).performClick();
        Activity success = started(InvoiceSuccessActivity.class);
        List<Map<String, Object>> invoices = JourneyEndpoints.invoices(server.state, MOBILE);
        // The server lists the third trip's trade number before the first's.
        assertEquals(List.of(third.get("tradeNo"), first.get("tradeNo")), invoices.get(0).get("tradeNos"));
        assertEquals(fen, ((Number) invoices.get(0).get("amount")).longValue());

        success.findViewById(R.id.tv_invoice_success_history).performClick();
        Activity history = started(InvoiceHistoryActivity.class);
        RecyclerView invoiceRows = history.findViewById(R.id.rlv_content);
        waitFor(() -> invoiceRows.getChildCount() == 1);
        invoiceRows.getChildAt(0).performClick();
        Activity detail = started(InvoiceDetailActivity.class);
        TextView amount = detail.findViewById(R.id.tv_invoice_detail_amount);
        // The amount loads asynchronously; once it matches the summed fee, the right invoice has
        // loaded.
        waitFor(() -> amount.getText().toString().equals(String.format("¥%.2f", fen / 100f)));

        detail.findViewById(R.id.view_invoice_detail_invoice_count_bg).performClick();
        Activity parts = started(InvoiceDetailCompanyActivity.class);
        ViewGroup issued = parts.findViewById(R.id.ll_invoice_company_container_success);
        // Two issued rows, one for each invoiced trip.
        waitFor(() -> rows(issued) == 2);
        // The trip list is opened from the same detail activity the test still holds.
        detail.findViewById(R.id.tv_invoice_detail_journey_count).performClick();
        Activity trips = started(InvoiceDetailJourneyListActivity.class);
        RecyclerView tripRows = trips.findViewById(R.id.rlv_content);
        waitFor(() -> tripRows.getChildCount() == 2);

        // The title bar's right button asks for a red flush, which the alert dialog confirms.
        detail.findViewById(R.id.right_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(InvoiceJourneyActivity.class);
        // The invoice map fetched before the flush must now show status 1.
        assertEquals(1, invoices.get(0).get("status"));
        // Both trips lose their invoice id after the flush.
        assertNull(first.get("invoiceId"));
        assertNull(third.get("invoiceId"));
    }
}
