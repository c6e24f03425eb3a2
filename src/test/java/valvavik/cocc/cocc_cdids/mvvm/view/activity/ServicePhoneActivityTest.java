/*
 * Follows the hotline row of the about-us screen into the service-phone screen. It checks that the
 * numbers and hours shown match the config the stub server was seeded with, and that tapping a
 * number and confirming opens the dialer. The seeded helper reads the expected values from the
 * stub's appConfig list, so each expected text comes from the same data the screen loads.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;

/** About us → hotline, whose numbers and hours come from the server's dictionary, then a call to one of them. */
@RunWith(RobolectricTestRunner.class)
public class ServicePhoneActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns the content of the first appConfig entry whose key matches, or fails the test with
     * the key as the message if no entry matches.
     */
    private String seeded(String key) {
        for (com.google.gson.JsonElement entry : server.state.appConfig) {
            if (entry.getAsJsonObject().get("key").getAsString().equals(key)) return entry.getAsJsonObject().get("content").getAsString();
        }
        throw new AssertionError(key);
    }

    @Test
    public void aboutUsOpensTheHotlinesFromTheServerAndDialsOne() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Under Robolectric the click only records the started intent, so the test builds the next
        // activity from that intent itself.
        about.findViewById(R.id.item_hot_line).performClick();
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(ServicePhoneActivity.class.getName(), started.getComponent().getClassName());

        ServicePhoneActivity activity = Robolectric.buildActivity(ServicePhoneActivity.class, started).setup().get();
        TextView metro = activity.findViewById(R.id.tv_service_phone_metro);
        // Polls up to 50 rounds of 100 ms, about 5 s, idling the main looper until the metro
        // hotline arrives; contentEquals compares the String with the CharSequence the view holds.
        for (int i = 0; i < 50 && !seeded("cdmetroConsumerHotline").contentEquals(metro.getText()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(seeded("cdmetroConsumerHotline"), metro.getText().toString());
        assertEquals(seeded("qrcodeUsageHotline"), ((TextView) activity.findViewById(R.id.tv_service_phone_qr)).getText().toString());
        // The hours are checked through the same format string the screen uses, with the seeded
        // hours as its argument.
        assertEquals(activity.getString(R.string.hot_line_duration, seeded("cdmetroConsumerTime")),
                ((TextView) activity.findViewById(R.id.tv_service_phone_duration_metro)).getText().toString());

        activity.findViewById(R.id.view_service_phone_qr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(call.isShowing());
        // button1 is the dialog's positive button; the test expects it to start a dial intent, not
        // a call, with a tel: URI of the QR hotline.
        call.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + seeded("qrcodeUsageHotline"), dial.getDataString());
    }
}
