package valvavik.cocc.cocc_cdids.activities.trainlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.AppRunner;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.TrainLocationRecyclerAdapter;

/** The line list opens a line's train location screen, which shows the trains the server places by the time of day. */
@RunWith(RobolectricTestRunner.class)
public class TrainLocationActivityTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        // The app's start load (map, line stations, distances, station details), as MyApplication starts it.
        AppRunner.runStart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sleeps in 100 ms steps and runs the main looper's queued work after each, until millis have
     * passed; the loop needs at least one step to do anything.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void lineListOpensTheLineWithItsTrainsOnTheWay() throws Exception {
        // Mid-morning on the server, when trains run.
        server.state.clock = Clock.fixed(LocalDate.now().atTime(10, 3).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
        TrainListActivity list = Robolectric.buildActivity(TrainListActivity.class).setup().get();
        RecyclerView lines = list.findViewById(R.id.rcl_train_list);
        // Waits up to 50 rounds (about 5 s) for three line rows to be laid out; the count of 6
        // below is the adapter's, not the visible rows'.
        for (int i = 0; i < 50 && lines.getChildCount() < 3; i++) idle(100);
        assertEquals(6, lines.getAdapter().getItemCount());
        lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_lineinfo).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(TrainLocationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("01", opened.getStringExtra(TrainListActivity.StationNameKey));

        TrainLocationActivity location = Robolectric.buildActivity(TrainLocationActivity.class, opened).setup().get();
        RecyclerView rows = location.findViewById(R.id.rcl_location);
        // The loop below polls this list, so the test depends on the adapter filling this same
        // list object; a list swapped in later would leave it empty here.
        List<TrainLocationList.TrainLocationListItem> stations = ((TrainLocationRecyclerAdapter) rows.getAdapter()).getData();
        for (int i = 0; i < 50 && stations.isEmpty(); i++) idle(100);
        // After the stations appear, a further 300 ms lets the direction image and the time label
        // settle.
        idle(300);
        assertNotNull(((ImageView) location.findViewById(R.id.tv_up)).getDrawable());

        // Line 1's stations in order, 天府广场 marked as the transfer to line 2.
        assertEquals(8, stations.size());
        // getChildAt(0) is the first laid-out row, which is position 0 only while the list has not
        // been scrolled.
        assertEquals("升仙湖", ((TextView) rows.getChildAt(0).findViewById(R.id.train_location_station_name)).getText().toString());
        assertEquals("天府广场", stations.get(5).getStation_name_cn());
        assertEquals("02", stations.get(5).getTransferline());
        // The server's rule: trains leave both terminals from 06:30 to 22:30 and are on the line until their trip ends;
        // each is part of the way on from the station it stands at or left.
        Set<Integer> directions = new HashSet<>();
        for (TrainLocationList.TrainLocationListItem station : stations) {
            // A station with no train at it has a null list, not an empty one.
            if (station.getTrainLocation() == null) continue;
            for (TrainLocationList.TrainLocationListItem.TrainLocationBean train : station.getTrainLocation()) {
                directions.add(train.getDirection());
                // The ratio is the part of the way done: 0 at the station, never 1.
                assertTrue(train.getTravel_ratio() >= 0 && train.getTravel_ratio() < 1);
            }
        }
        String time = ((TextView) location.findViewById(R.id.time)).getText().toString();
        // At 10:03 trains run from both terminals, so both direction values must appear.
        assertEquals(Set.of(1, 2), directions);
        // Only the format is checked; the shown time comes from the device, not the server clock.
        assertTrue(time, time.matches("画面表示时刻:\\d\\d:\\d\\d:\\d\\d"));

        // Line 2 has 天府广场 and 春熙路 too, each marked as the transfer to the other line that stops there.
        lines.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_lineinfo).performClick();
        TrainLocationActivity line2 = Robolectric.buildActivity(TrainLocationActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        List<TrainLocationList.TrainLocationListItem> line2Stations = ((TrainLocationRecyclerAdapter) ((RecyclerView) line2.findViewById(R.id.rcl_location)).getAdapter()).getData();
        for (int i = 0; i < 50 && line2Stations.isEmpty(); i++) idle(100);
        assertEquals("天府广场", line2Stations.get(2).getStation_name_cn());
        assertEquals("01", line2Stations.get(2).getTransferline());
        assertEquals("春熙路", line2Stations.get(3).getStation_name_cn());
        assertEquals("03", line2Stations.get(3).getTransferline());

        // Out of service (half past eleven at night): the line without trains, and no time shown.
        server.state.clock = Clock.fixed(LocalDate.now().atTime(23, 30).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
        TrainLocationActivity night = Robolectric.buildActivity(TrainLocationActivity.class, opened).setup().get();
        List<TrainLocationList.TrainLocationListItem> nightStations = ((TrainLocationRecyclerAdapter) ((RecyclerView) night.findViewById(R.id.rcl_location)).getAdapter()).getData();
        for (int i = 0; i < 50 && nightStations.isEmpty(); i++) idle(100);
        idle(300);
        // The station list still loads in full; only the trains are gone.
        assertEquals(8, nightStations.size());
        for (TrainLocationList.TrainLocationListItem station : nightStations) {
            assertTrue(station.getTrainLocation() == null || station.getTrainLocation().isEmpty());
        }
        // Out of service the time label is left empty, not stamped.
        assertEquals("", ((TextView) night.findViewById(R.id.time)).getText().toString());
    }
}
