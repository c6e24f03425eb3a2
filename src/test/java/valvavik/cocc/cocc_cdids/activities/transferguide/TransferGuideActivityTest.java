/*
 * Drives the transfer-guide flow under Robolectric against a stub HTTP server. The train line list
 * is started with extras naming the guide activity as its target. A click on the first line row
 * yields the started intent, which is fed to a newly built guide activity whose web view is
 * checked for the page URL of each direction. setUp must run before the list is built, since it
 * points the app at the server and runs the start load that supplies the terminal names the radio
 * buttons show.
 */
package valvavik.cocc.cocc_cdids.activities.transferguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
import valvavik.cocc.cocc_cdids.activities.trainlocation.TrainListActivity;

/** The line list, started for the transfer guide, opens a line's guide page towards a terminal. */
@RunWith(RobolectricTestRunner.class)
public class TransferGuideActivityTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // The app reads its server base from this system property, so it is set before
        // AppRunner.runStart and before any activity asks for data.
        System.setProperty("metro.server", server.url());
        // The app's start load (map, directions of the lines), as MyApplication starts it.
        AppRunner.runStart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for about millis milliseconds, sleeping 100 ms and then running every queued
     * main-looper task each round, so replies posted from background threads get delivered; with
     * millis of 100 it does a single round.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void lineListOpensTheGuideOfTheLineTowardsATerminal() throws Exception {
        Intent host = new Intent(app, TrainListActivity.class)
                .putExtra(TrainListActivity.TargetActivityClassName, TransferGuideActivity.class.getName())
                .putExtra(TrainListActivity.TitleName, "换乘指引").putExtra(TrainListActivity.TitleIcon, R.mipmap.transfer_guide_icon);
        TrainListActivity list = Robolectric.buildActivity(TrainListActivity.class, host).setup().get();
        assertEquals("换乘指引", ((TextView) list.findViewById(R.id.tv_header)).getText().toString());
        RecyclerView lines = list.findViewById(R.id.rcl_train_list);
        // Waits up to 50 rounds for at least three line rows to be bound; without this, position 0
        // could have no view holder yet and the click below would fail.
        for (int i = 0; i < 50 && lines.getChildCount() < 3; i++) idle(100);
        lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_lineinfo).performClick();
        // Robolectric does not launch the target activity, so the started intent is read back from
        // the shadow and used to build the guide by hand.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(TransferGuideActivity.class.getName(), opened.getComponent().getClassName());

        TransferGuideActivity guide = Robolectric.buildActivity(TransferGuideActivity.class, opened).setup().get();
        WebView page = guide.findViewById(R.id.webview);
        RadioButton towardsFirst = guide.findViewById(R.id.tv_zhengxiang), towardsLast = guide.findViewById(R.id.tv_fanxiang);
        assertEquals("升仙湖", towardsFirst.getText().toString());
        assertEquals("华西坝", towardsLast.getText().toString());
        // The page towards the first terminal is loaded as soon as the guide opens, before any
        // radio button is touched.
        assertEquals(server.url() + "api/TransferGuidance/1_shengxianhu.html", shadowOf(page).getLastLoadedUrl());

        towardsLast.performClick();
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(server.url() + "api/TransferGuidance/1_huaxiba.html", url);
        // The shadow web view records the URL but renders nothing, so the page body is fetched
        // straight from the stub server to check its content.
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html.contains("1号线 开往 华西坝"));
        assertTrue(html.contains("<h3>天府广场</h3><p>换乘2号线：往中医大省医院方向，往成都东客站方向</p>"));
    }
}
