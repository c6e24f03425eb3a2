/*
 * Plans a trip on the drawn map: picks a start and an end in the station picker, waits for the
 * server's route, then checks the route panel, the route drawn on the map and the recent-trips
 * table. The map data is loaded before each test. startMapLine builds the screen in steps so the
 * map's surface callbacks can be fired by hand between create and start. The public helpers idle,
 * loadMapData and startMapLine are also used by ActivityCollectionTest.
 */
package valvavik.cocc.cocc_cdids.activities.maplines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.AppRunner;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.maplines.stationselect.StationSelectActivity;
import valvavik.cocc.cocc_cdids.config.AppStatusConstant;
import valvavik.cocc.cocc_cdids.config.AppStatusManager;
import valvavik.cocc.cocc_cdids.database.bean.RecentPath;
import valvavik.cocc.cocc_cdids.database.dao.PathRecentDao;
import valvavik.cocc.cocc_cdids.views.sunwaymap.MapView;

/** Trip planning on the drawn map, its start and end picked in the station picker, planned by the server. */
@RunWith(RobolectricTestRunner.class)
public class MapLineActivityTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        // Loads the map data the map screen and station picker read, before either is built.
        loadMapData(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sleeps in 100 ms steps and runs the main looper's tasks after each, so background replies
     * get time to arrive and their posted results run.
     */
    public static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The app's start: the map-data service that MyApplication starts, run to its end (the status as a new process has it first). */
    public static void loadMapData(Application app) throws Exception {
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_FORCE_KILLED);
        AppRunner.runStart();
    }

    /** The map screen as its host starts it, its surface made (as a device makes it on the first layout) and its map loaded. */
    public static MapLineActivity startMapLine(Intent intent) throws Exception {
        // Only create runs here, so the surface callbacks the map registered can be fired before
        // the screen starts.
        ActivityController<MapLineActivity> controller = Robolectric.buildActivity(MapLineActivity.class, intent).create();
        MapView map = controller.get().findViewById(R.id.mapview);
        // Robolectric's fake holder never makes a surface by itself, so each registered callback
        // is told by hand that one was created.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(map).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // postCreate gets null, as for a first start with no saved state.
        MapLineActivity activity = controller.start().postCreate(null).resume().visible().get();
        // Polls up to 5 s for the map to finish loading its layers; the assertion fails the test
        // if it does not.
        for (int i = 0; i < 50 && !map.isMapLoadFinish(); i++) idle(100);
        assertTrue(map.isMapLoadFinish());
        return activity;
    }

    /** Taps a station field, picks the station in the picker it opens and hands the pick back. */
    private static void pick(MapLineActivity activity, int field, String station) throws Exception {
        activity.findViewById(field).performClick();
        // The same intent is used to build the picker and to hand its result back, so the result
        // matches the request.
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StationSelectActivity.class.getName(), opened.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(StationSelectActivity.class, opened).setup().get();
        RecyclerView list = picker.findViewById(R.id.station_select_all_station_list);
        // Measured with no size limits and laid out very tall, so that rows far down the station
        // list are created too.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches on a substring of the row's joined texts, and the first matching row wins,
            // so a name contained in a longer one (for example "春熙" in "春熙路") picks whichever row
            // comes first.
            if (texts(row).contains(station)) {
                row.performClick();
                break;
            }
        }
        // The tapped row must finish the picker; if no row matched, nothing was tapped and this
        // fails.
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Collects a view's text recursively: a TextView gives its own text, a group gives each
     * child's texts followed by '|', and any other view gives an empty string.
     */
    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) all.append(texts(((android.view.ViewGroup) view).getChildAt(i))).append('|');
        }
        return all.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedStationsArePlannedByTheServerShownInThePanelAndKeptAsRecent() throws Exception {
        MapLineActivity activity = startMapLine(new Intent(app, MapLineActivity.class));
        pick(activity, R.id.tv_station_start, "升仙湖");
        pick(activity, R.id.tv_station_end, "新南门");
        // The route panel shows only after the server's plan arrives, so the test polls up to 5 s
        // for it.
        for (int i = 0; i < 50 && activity.findViewById(R.id.route_detail_panel).getVisibility() != View.VISIBLE; i++) idle(100);

        // Line 1 to 天府广场, line 2 to 春熙路, line 3 to 新南门: 7 stops, 2 transfers; the rides' and walks' minutes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.route_detail_panel).getVisibility());
        assertEquals("7", text(activity, R.id.route_list_text_station_num));
        assertEquals("2", text(activity, R.id.route_list_text_transfer));
        assertEquals("27分钟", text(activity, R.id.route_list_text_time));
        assertEquals("9.1KM", text(activity, R.id.route_list_text_distance));
        assertEquals("￥4", text(activity, R.id.route_list_text_price));
        MapView map = activity.findViewById(R.id.mapview);
        for (int i = 0; i < 50 && !map.isShowRoute(); i++) idle(100);
        // The lines the route passes through, as two-digit codes joined by commas.
        assertEquals("01,02,03", map.getRoutePathData().getViaLine());
        // The fewest-transfers choice: the server's one route between the two is that one too.
        activity.findViewById(R.id.route_list_radio_little_transfer).performClick();
        assertEquals("2", text(activity, R.id.route_list_text_transfer));

        // The planned trip is saved as a recent path; its first entry holds the start and end
        // picked above.
        List<RecentPath> recent = new PathRecentDao(app).queryAll();
        assertEquals("升仙湖", recent.get(0).getStartName());
        assertEquals("新南门", recent.get(0).getEndName());
    }
}
