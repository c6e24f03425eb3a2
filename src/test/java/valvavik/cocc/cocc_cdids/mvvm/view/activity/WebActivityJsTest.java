/*
 * Opens a station page in WebActivity through WebArgs and checks the loaded URL and the title. It
 * then fetches the same page from the stub server and replays the page's to-here bridge message
 * through the JsInteraction object registered on the WebView. Because Robolectric's WebView runs
 * no script, the test extracts the message from the page markup and calls h5ToAppWithData itself.
 * It then checks that the route search opens with the station name in its sport extra.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.args.WebArgs;
import valvavik.cocc.cocc_cdids.data.JsInteraction;

/**
 * WebActivity started with WebArgs loads the page; the page's "去这里" bridge message (read from the page
 * the server serves) handed to JsInteraction as window.android.h5ToAppWithData would hand it. Robolectric's
 * WebView runs no script.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityJsTest {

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

    @Test
    public void stationPageLoadsAndItsToHereMessageOpensTheRouteSearch() throws Exception {
        String url = server.url() + "op/page/station?stationNo=0203";
        Intent intent = new WebArgs(url, "春熙路", false, null, false, false, false, false).intent(RuntimeEnvironment.getApplication());
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        WebView web = activity.findViewById(R.id.wb_content);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The URL already has a query string, so the activity is expected to append its language
        // parameter with an ampersand.
        assertTrue(loaded, loaded.startsWith(url + "&language="));
        assertEquals("春熙路", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        String page;
        // Reads the page over HTTP from the stub as UTF-8, at the same address the WebView was
        // given.
        try (InputStream in = new URL(loaded).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures the single-quoted data-message attribute of the to-here element; the character
        // class excludes the single quote, so the message cannot contain one.
        Matcher toHere = Pattern.compile("id=\"to-here\" data-message='([^']*)'").matcher(page);
        assertTrue(page, toHere.find());

        JsInteraction bridge = (JsInteraction) shadowOf(web).getJavascriptInterface("android");
        // The bridge answers synchronously with code 200 and empty data; the navigation it
        // triggers becomes visible only after the main looper is idled.
        assertEquals("{\"code\":200,\"data\":{}}", bridge.h5ToAppWithData(toHere.group(1)));
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("春熙路", next.getStringExtra("sport"));
    }
}
