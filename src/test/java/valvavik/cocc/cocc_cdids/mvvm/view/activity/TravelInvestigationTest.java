/*
 * Passes a two-leg planned trip as JSON to the trip-check screen, picks an arrival time and checks
 * the departure, transfer and arrival times shown on the recommendation screen. The check screen
 * starts the recommendation screen asynchronously, so the test polls for the started intent and
 * builds the next screen from it. Expected times count back from the arrival time using each leg's
 * time field plus a 5-minute allowance for changing lines.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;

/** The trip check of a planned trip (as the page bridge passes it) gives the latest departure for the arrival picked. */
@RunWith(RobolectricTestRunner.class)
public class TravelInvestigationTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anArrivalTimeGivesTheDepartureAndTransferTimes() throws Exception {
        // 升仙湖 to 天府广场 on line 1 (5 stops), change, 天府广场 to 春熙路 on line 2 (1 stop).
        String plan = "[{\"startStationName\":\"升仙湖\",\"endStationName\":\"天府广场\",\"lineNo\":\"1\",\"time\":15},"
                + "{\"startStationName\":\"天府广场\",\"endStationName\":\"春熙路\",\"lineNo\":\"2\",\"time\":3}]";
        TravelInvestigationActivity check = Robolectric.buildActivity(TravelInvestigationActivity.class,
                new Intent().putExtra("data", plan)).setup().get();
        check.findViewById(R.id.tv_travel_investigation_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 8:30 on the dialog and confirms it; the label must show the time zero-padded as
        // 08:30.
        picker.updateTime(8, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("08:30", ((TextView) check.findViewById(R.id.tv_travel_investigation_time)).getText().toString());
        check.findViewById(R.id.tv_travel_investigation_ensure).performClick();

        Intent next = null;
        // Polls up to 80 rounds of 100 ms, about 8 s, idling the main looper until the
        // recommendation screen is started.
        for (int i = 0; i < 80 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(check).getNextStartedActivity();
        }
        assertEquals(TravelRecommendActivity.class.getName(), next.getComponent().getClassName());
        TravelRecommendActivity plan2 = Robolectric.buildActivity(TravelRecommendActivity.class, next).setup().get();
        // 5 stops and 1 stop at 3 minutes each, and 5 minutes to change: 23 minutes before 08:30.
        assertEquals("08:07", ((TextView) plan2.findViewById(R.id.tv_travel_recommend_start)).getText().toString());
        // The rows follow the order of travel: start, exchange, end, and each kind has its own
        // title and time view ids.
        ViewGroup stations = plan2.findViewById(R.id.ll_travel_recommend);
        assertEquals("升仙湖", ((TextView) stations.getChildAt(0).findViewById(R.id.tv_recommend_start_title)).getText().toString());
        assertEquals("08:07", ((TextView) stations.getChildAt(0).findViewById(R.id.tv_recommend_start_time)).getText().toString());
        assertEquals("天府广场", ((TextView) stations.getChildAt(1).findViewById(R.id.tv_recommend_exchange_title)).getText().toString());
        // The transfer time is the departure plus the first leg: 08:07 plus 15 minutes gives
        // 08:22.
        assertEquals("08:22", ((TextView) stations.getChildAt(1).findViewById(R.id.tv_recommend_exchange_time)).getText().toString());
        assertEquals("春熙路", ((TextView) stations.getChildAt(2).findViewById(R.id.tv_recommend_end_title)).getText().toString());
        // The arrival is the transfer plus 5 minutes to change and the second leg's 3: 08:22 plus
        // 8 minutes gives 08:30, the time picked.
        assertEquals("08:30", ((TextView) stations.getChildAt(2).findViewById(R.id.tv_recommend_end_time)).getText().toString());
    }
}
