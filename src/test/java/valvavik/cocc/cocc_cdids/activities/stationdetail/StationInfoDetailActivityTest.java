package valvavik.cocc.cocc_cdids.activities.stationdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvavik.cocc.cocc_cdids.AppRunner.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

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
import valvavik.cocc.cocc_cdids.mvvm.view.activity.BigImageActivity;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Stations;

/** The older station screen, started with the map's station as its hosts start it, filled by the server. */
@RunWith(RobolectricTestRunner.class)
public class StationInfoDetailActivityTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // metro.server is set before runStart, so the start loads from this stub.
        System.setProperty("metro.server", server.url());
        // The app's start loads the map data (the stations, TimeFL) that the older screens read.
        AppRunner.runStart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheStationsTrainsLimitsGuideShopsExitsPhotoAndKeepsItAsFavourite() throws Exception {
        Intent intent = new Intent(app, StationInfoDetailActivity.class).putExtra("station", Stations.getInstance().getStationByName("天府广场"));
        // Each time awaited is a 06:30 or 22:30 terminal start plus the ride. For example, 华西坝方向
        // 06:44 = 06:30 + 14 min, and 成都东客站方向 06:35 = 06:30 + 5 min.
        Activity activity = Robolectric.buildActivity(StationInfoDetailActivity.class, intent).setup().get();

        // Inside: first and last trains of lines 1 and 2 each way (06:30/22:30 from the terminals plus the ride), the
        // regular limits, the platform guide towards each end of line 1; outside: the exits and their bus stops.
        await(activity, "天府广场|", "华西坝方向|06:44|22:44|", "升仙湖方向|06:34|22:34|", "成都东客站方向|06:35|22:35|",
                "常态限流|07:30~09:30|(工作日)|", "往升仙湖|", "左侧车门开启|", "换乘2号线|",
                "A口|人民南路一段；天府广场|", "天府广场东|189m|16路,55路|");

        // Its line, and the other line that stops there.
        assertEquals("1", ((TextView) activity.findViewById(R.id.line_num)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.station_num)).getText().toString());

        activity.findViewById(R.id.tv_facilitiy_guid).performClick();
        await(activity, "站厅A口通道|");
        activity.findViewById(R.id.tv_shopinfo).performClick();
        await(activity, "A|便利店|", "B|书店|");

        // Kept as a favourite (the older collections list reads it).
        activity.findViewById(R.id.tv_collect).performClick();
        // The station is saved as its name in quotes inside the stored text.
        assertTrue(app.getSharedPreferences("stationCollection", 0).getString("stationCollectionTag", "").contains("\"天府广场\""));

        // A tap on the station's photo opens it large, served by the photo host.
        ViewGroup photos = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.iv_3d)).getChildAt(0);
        // The first child of iv_3d holds the photos, and this taps the first one.
        photos.getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), opened.getComponent().getClassName());
        String url = opened.getStringExtra("url");
        // The base URL is quoted, so its dots and colon match literally. Any of the photos 1 to 4
        // is accepted.
        assertTrue(url, url.matches(java.util.regex.Pattern.quote(server.url()) + "file/getimage/3DPhoto/tianfuguangchang_big_[1-4]\\.png"));
        // Checks that the stub really serves the URL as a PNG.
        HttpURLConnection photo = (HttpURLConnection) new URL(url).openConnection();
        assertEquals("image/png", photo.getContentType());
    }
}
