/*
 * Checks that the facility screen first loads the article list of one column into its web view. It
 * then checks that tapping the safety-equipment tab selects that tab, clears the guide tab and
 * loads the safety column's list from the stub server. Robolectric's web view records the URL but
 * fetches nothing, so the test reads that URL from the stub itself to check the served HTML.
 */
package valvavik.cocc.cocc_cdids.activities.facilityinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.config.AppStatusManager;

/** The facility pages, one article column of the server replacement per tab. */
@RunWith(RobolectricTestRunner.class)
public class FacilityInfoActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        // The status is set before the activity is built, so the screen's creation already sees
        // it.
        AppStatusManager.getInstance().setAppStatus(2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachTabShowsTheArticlesOfItsColumn() throws Exception {
        FacilityInfoActivity facilities = Robolectric.buildActivity(FacilityInfoActivity.class).setup().get();
        WebView page = facilities.findViewById(R.id.webview);
        // The shadow records the last URL handed to the WebView; comparing it to the server's URL
        // plus the path checks the column id per tab.
        assertEquals(server.url() + "api/article/list?colId=oriented_facility", shadowOf(page).getLastLoadedUrl());

        facilities.findViewById(R.id.tv_safe_equipment).performClick();
        assertTrue(facilities.findViewById(R.id.tv_safe_equipment).isSelected());
        assertFalse(facilities.findViewById(R.id.tv_guid).isSelected());
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(server.url() + "api/article/list?colId=safety_facility", url);
        String html;
        // Fetches the same URL straight from the stub as UTF-8 text; try-with-resources closes the
        // stream even if reading fails.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html.contains("<h3>站台门</h3>"));
        // The absence of this article name shows that only the chosen column's articles are
        // served, not every facility article.
        assertFalse(html.contains("自动售票机"));
    }
}
