/*
 * Tests StationSelectActivity under Robolectric, with a local StubServer and map data loaded
 * before each test. One test stores the lines in the LinesInfo preference in a shuffled order and
 * checks that a row checks its own line's radio button. The other takes lines and stations from
 * the server and filters stations by line. It then follows an unmatched search into
 * SubwayAmapActivity, whose chosen station returns to the picker and becomes the picker's own
 * result. laidOut forces layout so that list rows exist as child views.
 */
package valvavik.cocc.cocc_cdids.activities.maplines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.activities.maplines.MapLineActivityTest.idle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.maplines.stationselect.StationSelectActivity;
import valvavik.cocc.cocc_cdids.activities.maplines.stationselect.SubwayAmapActivity;

/** The station picker as the trip planner starts it, its lines from the server; a search it cannot match goes to the map search. */
@RunWith(RobolectricTestRunner.class)
public class StationSelectActivityTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        // Reuses MapLineActivityTest's loader so the station data exists before the picker is
        // built.
        MapLineActivityTest.loadMapData(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A RecyclerView creates row views only during layout. The list is measured at 1080 wide and
     * up to 20000 tall and laid out before getChildAt or any text reading, which leaves room for
     * every row of these short lists.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    @Test
    public void aLineRowChecksItsOwnLineInWhateverOrderTheLinesCame() {
        app.getSharedPreferences("LinesInfo", 0).edit().putString("LinesInfo",
                "{\"returnData\":[{\"lineId\":\"03\",\"dir_desc\":\"三号线\"},{\"lineId\":\"02\",\"dir_desc\":\"二号线\"}]}").commit();
        StationSelectActivity picker = Robolectric.buildActivity(StationSelectActivity.class).setup().get();
        // button_next is the line list here; its first row is clicked once it is laid out.
        laidOut(picker.findViewById(R.id.button_next)).getChildAt(0).performClick();
        assertTrue(((RadioButton) picker.findViewById(R.id.radio_lin3)).isChecked());
    }

    @Test
    public void linesFromTheServerAndAnUnmatchedSearchPickedOnTheMapSearch() throws Exception {
        Intent opened = new Intent(app, StationSelectActivity.class)
                .putExtra(StationSelectActivity.Title, app.getString(R.string.trip_plan)).putExtra(StationSelectActivity.IconID, R.mipmap.traval);
        StationSelectActivity picker = Robolectric.buildActivity(StationSelectActivity.class, opened).setup().get();
        RecyclerView lines = picker.findViewById(R.id.button_next);
        // Waits up to about five seconds for the server's lines to fill the adapter.
        for (int i = 0; i < 50 && lines.getAdapter().getItemCount() == 0; i++) idle(100);
        // The stub server's data gives six lines and 35 stations in all, and row 1 shows that
        // line's direction text.
        assertEquals(6, lines.getAdapter().getItemCount());
        assertTrue(MapLineActivityTest.texts(laidOut(lines).getChildAt(1)).contains("中医大省医院—成都东客站"));
        assertEquals(35, picker.getAllStationList().size());

        // Each line lists its own stations, a transfer station on each of its lines.
        RecyclerView stations = picker.findViewById(R.id.station_select_all_station_list);
        ((RadioButton) picker.findViewById(R.id.radio_lin2)).setChecked(true);
        String line2 = MapLineActivityTest.texts(laidOut(stations));
        assertTrue(line2, line2.contains("天府广场") && line2.contains("春熙路") && !line2.contains("升仙湖"));
        ((RadioButton) picker.findViewById(R.id.radio_lin3)).setChecked(true);
        String line3 = MapLineActivityTest.texts(laidOut(stations));
        assertTrue(line3, line3.contains("春熙路") && !line3.contains("天府广场"));

        // No station's name holds the words: the map search opens with them.
        ((EditText) picker.findViewById(R.id.station_select_search)).setText("天府广场地铁站");
        // Gives the search time to find no station matching the words and to start
        // SubwayAmapActivity for a result.
        idle(500);
        Intent search = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(SubwayAmapActivity.class.getName(), search.getComponent().getClassName());

        // Its tip for the words, then the two metro stations nearest the tip, the first taken as start.
        Activity amap = Robolectric.buildActivity(SubwayAmapActivity.class, search).setup().get();
        PopupWindow tips = null;
        // Polls for the tip popup, which appears once the map search answers the typed words.
        for (int i = 0; i < 50 && (tips = shadowOf(app).getLatestPopupWindow()) == null; i++) idle(100);
        RecyclerView tipList = laidOut((RecyclerView) tips.getContentView());
        assertEquals(1, tipList.getAdapter().getItemCount());
        // Clicking the single tip loads the nearest stations into the bottom pager, which becomes
        // visible when they arrive.
        tipList.getChildAt(0).performClick();
        ViewPager pager = amap.findViewById(R.id.bottom_viewpager);
        for (int i = 0; i < 50 && pager.getVisibility() != View.VISIBLE; i++) idle(100);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager creates its page views only after measure and layout, so it is sized 1080 by
        // 400 before page 0 is read.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 400);
        View first = pager.getChildAt(0);
        assertEquals("地铁: 天府广场(地铁站)", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // Taking the first station as start ends the map search with a result.
        first.findViewById(R.id.start_btn_container).performClick();
        assertTrue(amap.isFinishing());

        // The picker hands the name on to the trip planner as the start (result 2, type 1).
        shadowOf(picker).receiveResult(search, shadowOf(amap).getResultCode(), shadowOf(amap).getResultIntent());
        assertTrue(picker.isFinishing());
        // The result code is Result_AMap_Station_Name. The name is bare: the map title's prefix
        // and bracketed suffix are gone.
        assertEquals(StationSelectActivity.Result_AMap_Station_Name, shadowOf(picker).getResultCode());
        assertEquals("天府广场", shadowOf(picker).getResultIntent().getStringExtra(StationSelectActivity.STATION_RESULT_KEY));
        assertEquals(1, shadowOf(picker).getResultIntent().getIntExtra(StationSelectActivity.Amap_STATION_RESULT_Type, -1));
    }
}
