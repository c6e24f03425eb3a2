/*
 * Checks that the collection screen lists a station saved in shared preferences and a route kept
 * with the trip planner's favourite box, and that tapping the kept route reopens the planner with
 * its start and end. Before each test, a fresh stub server is started and its address is handed to
 * the app through the "metro.server" system property. The map data is then loaded so that stations
 * can be looked up by name; the server is stopped after each test. The row helper lays a list out
 * so that its row views exist before they are read.
 */
package valvavik.cocc.cocc_cdids.activities.collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.maplines.MapLineActivity;
import valvavik.cocc.cocc_cdids.activities.maplines.MapLineActivityTest;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

/** The local collections, a station kept by the station page and a route kept on the trip planner. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCollectionTest {

    /**
     * A new stub server is created for each test in setUp and stopped in tearDown, so no state
     * carries from one test to the next.
     */
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        // The station lookup by name in the test reads the map data that this start loads, so it
        // has to run before the lookup.
        MapLineActivityTest.loadMapData(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A RecyclerView creates its row views only when it is measured and laid out. This measures
     * the list at exactly 1080 px wide and at most 2000 px tall, lays it out at that size, and
     * returns the child at the index, or null if fewer rows were laid out.
     */
    private static View row(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 2000);
        return list.getChildAt(index);
    }

    @Test
    public void keptStationAndKeptRouteAreListedAndTheRouteReopensThePlanner() throws Exception {
        // The station page keeps a station as a JSON list of map stations.
        app.getSharedPreferences("stationCollection", 0).edit()
                .putString("stationCollectionTag", new Gson().toJson(Collections.singletonList(Stations.getInstance().getStationByName("春熙路")))).commit();
        // The planner, started with two names, plans them; its favourite box keeps the route.
        MapLineActivity planner = MapLineActivityTest.startMapLine(new Intent(app, MapLineActivity.class)
                .putExtra("START_STAION_NAME", "人民公园").putExtra("STOP_STAION_NAME", "磨子桥"));
        CheckBox keep = planner.findViewById(R.id.collection_path);
        // Polls up to 50 times, 100 ms each (about 5 s), until the box is visible. The box is
        // clicked whether or not it showed in time; if it did not, the route assertions below
        // fail.
        for (int i = 0; i < 50 && keep.getVisibility() != View.VISIBLE; i++) MapLineActivityTest.idle(100);
        keep.performClick();

        ActivityCollection collection = Robolectric.buildActivity(ActivityCollection.class).setup().get();
        // Runs the work posted to the main looper during the screen's setup before the station
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView stations = collection.findViewById(R.id.recycler_view);
        assertEquals("春熙路", ((TextView) row(stations, 0).findViewById(R.id.textView)).getText().toString());

        // The route tab reuses the same list view id, so the list is looked up again and laid out
        // afresh before its rows are read.
        collection.findViewById(R.id.tv_outside).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView routes = collection.findViewById(R.id.recycler_view);
        assertEquals(1, routes.getAdapter().getItemCount());
        TextView route = row(routes, 0).findViewById(R.id.textView);
        assertEquals("人民公园-磨子桥", route.getText().toString());
        route.performClick();
        // Returns the intent that the route's click started, which carries the two station names
        // as extras.
        Intent reopened = shadowOf(collection).getNextStartedActivity();
        assertEquals(MapLineActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("人民公园", reopened.getStringExtra("START_STAION_NAME"));
        assertEquals("磨子桥", reopened.getStringExtra("STOP_STAION_NAME"));
    }
}
