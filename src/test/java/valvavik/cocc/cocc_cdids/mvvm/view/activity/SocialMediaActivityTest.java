/*
 * Follows the official WeChat row of the about-us screen into the social-media screen and checks
 * its two account names against the appAbout group of the stub server's config. The row is clicked
 * again each round until the started intent carries a qr_code extra, because that data arrives
 * asynchronously. The screen is then built from that intent.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;

/** About us → official WeChat accounts, whose names and QR codes come from the server's appAbout config. */
@RunWith(RobolectricTestRunner.class)
public class SocialMediaActivityTest {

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

    @Test
    public void aboutUsOpensTheWeChatAccountsOfTheServerConfig() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        Intent started = null;
        // Each round waits 100 ms, idles the main looper, clicks and reads the next started
        // intent, for up to 50 rounds; an intent started before the config arrives has no qr_code
        // extra and is passed over.
        for (int i = 0; i < 50 && (started == null || started.getSerializableExtra("qr_code") == null); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            about.findViewById(R.id.item_official_we_chat).performClick();
            started = shadowOf(about).getNextStartedActivity();
        }
        assertEquals(SocialMediaActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(started.getSerializableExtra("qr_code"));

        SocialMediaActivity activity = Robolectric.buildActivity(SocialMediaActivity.class, started).setup().get();
        JsonArray wechat = null;
        // Scans every config group for appAbout without stopping early, so the last such group
        // supplies the wechat array.
        for (JsonElement group : server.state.config) {
            if (group.getAsJsonObject().get("configType").getAsString().equals("appAbout")) {
                wechat = group.getAsJsonObject().getAsJsonObject("config").getAsJsonArray("wechat");
            }
        }
        // The first and second wechat entries fill the top and bottom links, each formatted
        // through the same we_chat_number string.
        assertEquals(activity.getString(R.string.we_chat_number, wechat.get(0).getAsJsonObject().get("name").getAsString()),
                ((TextView) activity.findViewById(R.id.tv_link_top)).getText().toString());
        assertEquals(activity.getString(R.string.we_chat_number, wechat.get(1).getAsJsonObject().get("name").getAsString()),
                ((TextView) activity.findViewById(R.id.tv_link_bottom)).getText().toString());
    }
}
