/*
 * Opens the member QR card for a logged-in user and checks what it shows against the stub server.
 * The image is read back with the bitmap and decode helpers of QrCodeCdTest. The server then maps
 * the decoded payload back to a user. The controller is kept in a field so teardown can close the
 * screen before the server stops. The Config qualifiers fix a Chinese locale and the screen size
 * and density for this layout.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static valvavik.cocc.cocc_cdids.mvvm.view.fragment.QrCodeCdTest.bitmap;
import static valvavik.cocc.cocc_cdids.mvvm.view.fragment.QrCodeCdTest.decode;
import static valvavik.cocc.cocc_cdids.AppRunner.waitFor;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import stubserver.RideCodeEndpoints;
import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;

/** The member QR card, as the me tab opens it, shows the user and the server's member code for that user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h780dp-xxhdpi")
public class QrCardActivityTest {

    private static final String MOBILE = "13800000025";
    private StubServer server;
    private ActivityController<QrCardActivity> started;

    @Before
    public void loggedInUser() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        String token = server.state.logIn(MOBILE, "pw");
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
    }

    @After
    public void stopServer() {
        // The screen goes, so that its timers and stores do not act in later tests.
        if (started != null) started.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void showsTheUserAndTheirMemberCode() throws Exception {
        // The controller is stored as the screen is built, so teardown reaches it even when an
        // assertion below throws.
        QrCardActivity activity = (started = Robolectric.buildActivity(QrCardActivity.class).setup()).get();
        ImageView code = activity.findViewById(R.id.iv_card_qr_code);
        TextView name = activity.findViewById(R.id.tv_user_name);
        // Both the image and the name may fill in later, so the test waits until the image holds a
        // bitmap and the name has text.
        waitFor(() -> bitmap(code) != null && name.getText().length() > 0);

        // ISO-8859-1 maps each byte to one char, so the decoded bytes become a String without loss
        // before the server looks them up.
        String text = new String(decode(bitmap(code)), StandardCharsets.ISO_8859_1);
        // cardCodeUser resolves the payload back to the user it was issued for, which must be this
        // test's number.
        assertEquals(MOBILE, RideCodeEndpoints.cardCodeUser(server.state, text));
        assertEquals("用户0025", name.getText().toString());
        assertEquals("138****0025", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
    }
}
