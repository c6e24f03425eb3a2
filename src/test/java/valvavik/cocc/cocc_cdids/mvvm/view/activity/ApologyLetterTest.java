/*
 * Opens the apology-letter screen against the stub server. It checks that the pager holds only the
 * letters still within their download time and that their text is shown. It then clicks download
 * on the metro letter and expects exactly one non-empty jpg in the public DCIM folder. The write
 * permission is granted and DCIM is created before the activity starts, so the save has a place to
 * go.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;

/** The apology letters still downloadable, newest first; one saved as a picture in DCIM. */
@RunWith(RobolectricTestRunner.class)
public class ApologyLetterTest {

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

    /**
     * One polling step: a 100 ms sleep, then a main-looper idle so that callbacks from network
     * threads run.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheLettersAndSavesOneAsAPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        assertTrue(dcim.isDirectory() || dcim.mkdirs());
        ApologyLetterActivity activity = Robolectric.buildActivity(ApologyLetterActivity.class).setup().get();
        // Polls up to 80 steps until the pager view can be found, since it may not exist right
        // after setup.
        for (int i = 0; i < 80 && activity.findViewById(R.id.vp_apology_letter) == null; i++) idle();
        ViewPager pager = activity.findViewById(R.id.vp_apology_letter);
        // The letter past its download time is not given.
        assertEquals(2, pager.getAdapter().getCount());
        TextView content = pager.findViewById(R.id.tv_apology_metro_content);
        assertTrue(content.getText().toString(), content.getText().toString().contains("2号线因设备故障晚点"));
        assertEquals("有轨电车晚点致歉", ((TextView) pager.findViewById(R.id.tv_apology_tram_title)).getText().toString());

        pager.findViewById(R.id.tv_apology_metro_download).performClick();
        // The toast is what signals that the save has ended, so its text is polled rather than the
        // folder.
        for (int i = 0; i < 80 && ShadowToast.getTextOfLatestToast() == null; i++) idle();
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        // Only files with the letter prefix and the jpg ending are counted, so other DCIM content
        // cannot change the expected count of one.
        File[] saved = dcim.listFiles((dir, name) -> name.startsWith("道歉信-") && name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }
}
