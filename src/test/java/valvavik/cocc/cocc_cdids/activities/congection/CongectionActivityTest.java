package valvavik.cocc.cocc_cdids.activities.congection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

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
import valvavik.cocc.cocc_cdids.net.response.RealDmyjdQueryBean;
import valvavik.cocc.cocc_cdids.net.response.StationLimitBean;
import valvavik.cocc.cocc_cdids.views.sunwaymap.MapView;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.congestion.Congestions;

/** The congestion map, started by its host once the app's start has loaded the map data. */
@RunWith(RobolectricTestRunner.class)
public class CongectionActivityTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        // Loads the map data the congestion map draws on. It must run before the activity is
        // built.
        AppRunner.runStart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sleeps in 100 ms steps and drains the main looper after each step, so results posted back
     * from other threads get delivered. It runs at least once and can overshoot by up to 100 ms.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the map view holds a congestion model other than the one given and has rebuilt its layers; returns the model. */
    private static Congestions<StationLimitBean, RealDmyjdQueryBean.ReturnDataBean> shown(MapView map, Object before) throws InterruptedException {
        // Compares by identity with before: an equal but newly built model still counts as new.
        // Waits at most 100 rounds.
        for (int i = 0; i < 100 && (map.getCongectionData() == null || map.getCongectionData() == before); i++) idle(100);
        // The map rebuilds its layers around the new model.
        idle(300);
        // Returns the model even if the layers never finish within 50 rounds; the caller's
        // assertions then decide.
        for (int i = 0; i < 50 && !map.isMapLoadFinish(); i++) idle(100);
        return map.getCongectionData();
    }

    @Test
    public void congestionOfEverySectionBothWaysWithLimitedStations() throws Exception {
        CongectionActivity activity = Robolectric.buildActivity(CongectionActivity.class).setup().get();
        // Android makes the map's surface once the window shows; the map then loads its layers.
        MapView map = activity.findViewById(R.id.mapview);
        SurfaceHolder holder = map.getHolder();
        // The holder callbacks are called by hand in the order Android uses: created, changed,
        // then redraw needed.
        map.surfaceCreated(holder);
        map.surfaceChanged(holder, PixelFormat.RGBA_8888, map.getWidth(), map.getHeight());
        map.surfaceRedrawNeeded(holder);

        Congestions<StationLimitBean, RealDmyjdQueryBean.ReturnDataBean> congestions = shown(map, null);
        assertNotNull(congestions);
        // The seed's lines have 7, 6, 6, 4, 3 and 3 sections, each drawn on its up and its down track.
        assertEquals(58, congestions.size());
        for (RealDmyjdQueryBean.ReturnDataBean section : congestions) {
            assertNotNull(section.getRelateSection());
            assertEquals(section.getBeginCode(), section.getRelateSection().getBeginCode());
            // The server's rule: comfortable in service hours, moderate at peak, one more next to a transfer station.
            String[] hm = section.getStartTimeHM().split(":");
            // For example, "07:30" gives 7 * 60 + 30 = 450 minutes.
            int minute = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
            // The peaks are 07:00 to 09:00 (420 to 540) and 17:00 to 19:00 (1020 to 1140), with
            // each end bound excluded.
            boolean peak = minute >= 420 && minute < 540 || minute >= 1020 && minute < 1140;
            boolean transfer = section.getSectionName().matches(".*(天府广场|春熙路).*");
            // Before 06:00 or from 23:00 the level is 0. For example, 08:00 next to 春熙路 gives 3 +
            // 1 = 4, and min keeps it at 4 or below.
            int level = minute < 360 || minute >= 1380 ? 0 : Math.min(4, (peak ? 3 : 1) + (transfer ? 1 : 0));
            // A delta of 0 demands an exact match. The section name is the failure message.
            assertEquals(section.getSectionName(), level, section.getDmyjd(), 0f);
        }
        assertEquals("画面表示时间:" + congestions.get(0).getEndTime(), ((TextView) activity.findViewById(R.id.time)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.map_legend).getVisibility());
        Map<String, Integer> limited = new HashMap<>();
        for (Congestions<StationLimitBean, RealDmyjdQueryBean.ReturnDataBean>.LimitStation limit : congestions.getStationLimitList()) {
            limited.put(limit.getStation().getName(), limit.getEventType());
        }
        // Map equality ignores order, so the limit list may come in any order. It must have
        // exactly these three stations.
        assertEquals(Map.of("春熙路", 20, "天府广场", 10, "火车北站", 10), limited);

        // A line's radio masks the other lines.
        activity.findViewById(R.id.radio_lin2).performClick();
        assertEquals(MapView.MapMode.CongestionMask, map.getCurrentMapMode());
        assertEquals(2, map.getCongestionLayerMaskLineId());

        // A limit notice of the notice service refreshes the map.
        app.sendBroadcast(new Intent("com.push.ShowNotifyReceiver").putExtra("type", "limit").putExtra("content", "限流消息：春熙路站限流"));
        // Waits for a model that is not the same object as the one before the notice.
        assertNotSame(congestions, shown(map, congestions));
    }
}
