/*
 * Checks the first and last train screen after the app's start load. Each line's directions and
 * per-station times appear as text, and switching the line radio buttons swaps the timetable.
 * Tapping a station row opens the station detail with that station passed in.
 */
package valvavik.cocc.cocc_cdids.activities.timetable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.AppRunner.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import valvavik.cocc.cocc_cdids.activities.stationdetail.StationInfoDetailActivity;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;

/** The older first/last train screen, each line's directions from the start load's TimeFL, timetables from the server. */
@RunWith(RobolectricTestRunner.class)
public class FLbusActivityTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        AppRunner.runStart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The timetable row of a station shown on the current page. */
    private static View row(View view, String station) {
        // Depth-first search for a shown ll_item row whose station name matches; rows that are not
        // shown, such as those on other pages, are skipped.
        if (view.getId() == R.id.ll_item && view.isShown() && station.contentEquals(((TextView) view.findViewById(R.id.tv_station_name)).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), station);
                if (found != null) return found;
            }
        }
        // Null when no shown row matches.
        return null;
    }

    @Test
    public void showsEachLinesTimetableAndOpensAStation() throws Exception {
        // Worked times: 天府广场 at 06:44 is 06:30 plus 14 minutes from 升仙湖, and 华西坝 at 06:50 is the
        // full 20 minute trip.
        Activity activity = Robolectric.buildActivity(FLbusActivity.class).setup().get();

        // Line 1 towards 华西坝: 06:30/22:30 from 升仙湖, each station reached after the ride and the stops before it.
        await(activity, "升仙湖-华西坝|", "华西坝-升仙湖|", "1号线（升仙湖—华西坝）两端首班车06:30、末班车22:30发车，全程约20分钟|",
                "升仙湖|06:30|22:30|", "天府广场|06:44|22:44|", "华西坝|06:50|22:50|");

        activity.findViewById(R.id.radio_lin4).performClick();
        await(activity, "西南财大-万年场|", "4号线（西南财大—万年场）", "西南财大|06:30|22:30|");

        activity.findViewById(R.id.radio_lin2).performClick();
        await(activity, "中医大省医院-成都东客站|", "2号线（中医大省医院—成都东客站）");

        View tianfu = row(activity.getWindow().getDecorView(), "天府广场");
        tianfu.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(StationInfoDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The station travels as a Parcelable extra named station, the same key
        // StationInfoDetailActivity is started with elsewhere in these tests.
        assertEquals("天府广场", ((Station) opened.getParcelableExtra("station")).getName());
    }
}
