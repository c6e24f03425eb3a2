/*
 * Steps through the real-name entry screen with camera permission granted. It first submits with
 * no face collected, then starts collection. It builds the collecting screen from the intent the
 * entry screen started for a result. It checks that this screen closes with a cancelled result
 * when its face SDK setup fails.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.app.SpHelper;
import valvavik.cocc.cocc_cdids.app.UserManager;
import valvavik.cocc.cocc_cdids.data.UserInfo;

/** Temperature-face real-name entry, started as its host would start it, up to the liveness SDK's licence refusal. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTypeInActivityTest {

    private StubServer server;

    @Before
    public void loggedInUser() throws Exception {
        server = StubServer.start();
        System.setProperty("metro.server", server.url());
        String token = server.state.logIn("13800000011", "pw");
        UserManager.Companion.getInstance().updateUser(new Gson().fromJson(new Gson().toJson(server.state.user(token)), UserInfo.class));
        SpHelper.Companion.getInstance().savePrivacyStatus(true);
        // Granted before any screen is built, so tapping the uncovered-face button goes on to
        // start the collector.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void collectsTheUncoveredFaceUpToTheLicenceRefusal() {
        Activity typeIn = Robolectric.buildActivity(RealNameTypeInActivity.class).setup().get();
        typeIn.findViewById(R.id.tv_face_ti_commit).performClick();
        // With no face collected yet, submitting only shows this toast.
        assertEquals("请先采集未遮挡的人脸", ShadowToast.getTextOfLatestToast());

        typeIn.findViewById(R.id.view_face_ti_uncover).performClick();
        // Idling runs anything queued by the click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(typeIn).getNextStartedActivityForResult();
        assertEquals(RealNameCollectActivity.class.getName(), started.intent.getComponent().getClassName());
        // The collector is started for a result with request code 0.
        assertEquals(0, started.requestCode);

        Activity collect = Robolectric.buildActivity(RealNameCollectActivity.class, started.intent).setup().get();
        // The collector finishes during setup itself, with RESULT_CANCELED and a failure toast,
        // before any face is taken.
        assertTrue(collect.isFinishing());
        assertEquals("人脸识别初始化失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(collect).getResultCode());
    }
}
