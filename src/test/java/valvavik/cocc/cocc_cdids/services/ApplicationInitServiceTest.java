/*
 * Starts a stub server and sets the system property metro.server to its URL, then takes the
 * service intent the application started at launch, builds that service with Robolectric and runs
 * its onHandleIntent on a separate thread while the test keeps the main looper moving. Once the
 * worker ends, it checks what the load left behind: the map file in the files directory, the Lines
 * and Stations singletons, the app status, and data stored in shared preferences and through
 * SerializUtils. The server is stopped in finally, so it stops even when an assertion fails.
 */
package valvavik.cocc.cocc_cdids.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.config.AppStatusManager;
import valvavik.cocc.cocc_cdids.net.response.AtsStationResult;
import valvavik.cocc.cocc_cdids.net.response.StationsQueryBean;
import valvavik.cocc.cocc_cdids.net.response.TimeFLResult;
import valvavik.cocc.cocc_cdids.utils.SerializUtils;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.linesbean.Lines;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

/** The older versions' load at start: the init service MyApplication starts fetches the map and line data, then parses the map. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationInitServiceTest {

    @Test
    public void downloadsTheMapAndLineDataAndParsesTheMap() throws Exception {
        StubServer server = StubServer.start();
        System.setProperty("metro.server", server.url());
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The application is created before the test body runs, so its startup has already
            // queued this intent; the next line asserts that the intent resolves to a service
            // declared in the manifest.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(app.getPackageManager().resolveService(started, 0));
            // create() runs only the service's onCreate; onHandleIntent is called by hand below.
            ApplicationInitService service = Robolectric.buildIntentService(ApplicationInitService.class, started).create().get();
            // onHandleIntent runs on the service's worker thread; the answers pass through the main looper.
            Thread worker = new Thread(() -> service.onHandleIntent(started));
            worker.start();
            // The loop allows up to 400 rounds of idling the main looper and then waiting 50 ms
            // for the worker, about 20 seconds in all (400 × 50 ms). If the worker is still alive
            // after that, the next assertion fails.
            for (int i = 0; i < 400 && worker.isAlive(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                worker.join(50);
            }
            assertFalse(worker.isAlive());

            assertTrue(new File(app.getFilesDir(), "subwaymap.xml").isFile());
            assertEquals(6, Lines.getInstance().getContainerLength());
            assertEquals(6, Lines.getInstance().getLineByLineID(2).getPrimary().getContainerLength());
            assertEquals("天府广场", Stations.getInstance().getStationByID(106).getName());
            assertEquals(33, Stations.getInstance().getContainerLength());
            assertEquals(2, AppStatusManager.getInstance().getAppStatus());

            // If the TimeFL key is missing, getString gives null and Gson turns null into a null
            // result. The test then fails with a NullPointerException on the next line rather than
            // on an assertion.
            TimeFLResult timeFL = new Gson().fromJson(app.getSharedPreferences("TimeFlPreference", 0).getString("TimeFL", null), TimeFLResult.class);
            // Takes the second return-data entry and its first direction.
            TimeFLResult.ReturnDataBean.DirectionsBean line2 = timeFL.getReturnData().get(1).getDirections().get(0);
            assertEquals("0206", line2.getDest_station_id());
            assertEquals(7, line2.getStations().size());
            assertEquals(58, app.getSharedPreferences("QuerySectionDistTime", 0).getAll().size());
            // Values in this preference are stored as strings. With the default of "0", a missing
            // key fails the > 0 check instead of throwing.
            assertTrue(Integer.parseInt(app.getSharedPreferences("QuerySectionDistTime", 0).getString("春熙路东门大桥", "0")) > 0);
            StationsQueryBean.ReturnDataBean chunxi = new SerializUtils(app, "Serializ").getObject("203", StationsQueryBean.ReturnDataBean.class);
            assertEquals("03", chunxi.getTransferline());
            // This store is a different one from the "Serializ" store above, and it is keyed by
            // "3". get(4) is the fifth train station.
            AtsStationResult.ReturnDataBean line3 = new SerializUtils(app, "AtsStation").getObject("3", AtsStationResult.ReturnDataBean.class);
            assertEquals("春熙路", line3.getTrainStations().get(4).getStation_name());
        } finally {
            server.stop();
        }
    }
}
