/*
 * Submits a tell-us message as a logged-in user and checks the round trip. Setup logs the user in
 * on the StubServer and stores the token and mobile in shared preferences. The screen prefills the
 * phone field from that mobile. After submit, the test waits for the success toast and reads the
 * stored feedback back from the server state.
 */
package valvavik.cocc.cocc_cdids.activities.tellus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.NewsEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.config.AppStatusManager;
import valvavik.cocc.cocc_cdids.utils.SharedPreferencesUtils;

/** Older version: the tell-us message of a logged-in user, its phone prefilled, is stored by the server. */
@RunWith(RobolectricTestRunner.class)
public class TellUsActivityTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedInUser() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        AppStatusManager.getInstance().setAppStatus(2);
        String token = server.state.logIn("13800000032", "secret");
        SharedPreferencesUtils.SaveData(app, "Token_Key", token);
        SharedPreferencesUtils.SaveData(app, "UserId", "13800000032");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theMessageSentIsStoredByTheServer() throws Exception {
        TellUsActivity activity = Robolectric.buildActivity(TellUsActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.et_tel);
        // No text was typed into this field, so the value comes from setup.
        assertEquals("13800000032", phone.getText().toString());
        EditText content = activity.findViewById(R.id.et_content);
        content.setText("希望增加末班车提醒");
        activity.findViewById(R.id.btn_submit).performClick();
        // Polls up to 80 times, 100 ms apart (about 8 s), idling the main looper until the success
        // toast appears.
        for (int i = 0; i < 80 && !"提交成功!".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        // After a successful submit, the content box is cleared.
        assertEquals("", content.getText().toString());
        List<Map<String, Object>> stored = NewsEndpoints.feedback(server.state);
        // Exactly one entry, so the submit was sent once, with the typed content, the prefilled
        // mobile and source tellus.
        assertEquals(1, stored.size());
        assertEquals("希望增加末班车提醒", stored.get(0).get("content"));
        assertEquals("13800000032", stored.get(0).get("mobile"));
        assertEquals("tellus", stored.get(0).get("source"));
    }
}
