/*
 * Opens three article pages against the StubServer and checks the URL each WebView loads. It then
 * fetches that URL directly to check the server's HTML, because Robolectric's WebView records the
 * URL without loading the page. The encyclopedia page also checks when the home button shows, by
 * feeding page-finished events to its WebViewClient. The ticket page's first image is fetched to
 * check that it is a PNG.
 */
package valvavik.cocc.cocc_cdids.activities.subwaybaike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.passengerintrauction.PassengerIntrauctionActivity;
import valvavik.cocc.cocc_cdids.activities.ticketintroduce.TicketIntroduceActivity;
import valvavik.cocc.cocc_cdids.config.AppStatusManager;

/** Older version: the encyclopedia, passenger information and ticket pages show their article columns of the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class OlderArticlePagesTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        AppStatusManager.getInstance().setAppStatus(2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the whole response body as UTF-8 text; try-with-resources closes the stream.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void eachPageShowsItsColumn() throws Exception {
        Activity baike = Robolectric.buildActivity(SubWayBaikeActivity.class).setup().get();
        WebView page = baike.findViewById(R.id.webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(server.url() + "api/article/point/list?colId=subway_encyclopedia", url);
        String html = fetch(url);
        assertTrue(html.contains("<h3>第三轨与接触网</h3>"));
        // Text from another column must not appear, so the list is filtered by its colId.
        assertFalse(html.contains("乘客守则"));
        // The start page hides the home button; a page opened from it shows it.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals(View.INVISIBLE, baike.findViewById(R.id.iv_home).getVisibility());
        // Any other loaded URL, here an article detail, counts as a page opened from the start
        // page.
        shadowOf(page).getWebViewClient().onPageFinished(page, server.url() + "api/article/point/detail?id=1");
        assertEquals(View.VISIBLE, baike.findViewById(R.id.iv_home).getVisibility());

        Activity passenger = Robolectric.buildActivity(PassengerIntrauctionActivity.class).setup().get();
        url = shadowOf((WebView) passenger.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(server.url() + "api/article/point/list?colId=passenger_info", url);
        assertTrue(fetch(url).contains("<h3>禁止携带物品</h3>"));

        Activity tickets = Robolectric.buildActivity(TicketIntroduceActivity.class).setup().get();
        url = shadowOf((WebView) tickets.findViewById(R.id.wb_ticket_introduce)).getLastLoadedUrl();
        assertEquals(server.url() + "api/article/image/list?colId=ticket_introduction", url);
        html = fetch(url);
        assertTrue(html.contains("<h3>天府通卡</h3>"));
        // Takes the first src attribute that starts with a slash: +6 skips the six characters of
        // src="/ so the path has no leading slash and joins server.url(), which ends in one. Then
        // &amp; is turned back into & for the query string.
        String image = html.substring(html.indexOf("src=\"/") + 6, html.indexOf('"', html.indexOf("src=\"/") + 6)).replace("&amp;", "&");
        try (InputStream in = new URL(server.url() + image).openStream()) {
            // 0x89 is the first byte of the PNG signature.
            assertEquals(0x89, in.read());
        }
    }
}
